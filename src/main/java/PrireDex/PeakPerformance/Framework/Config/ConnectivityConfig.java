package PrireDex.PeakPerformance.Framework.Config;

import PrireDex.PeakPerformance.Utility.Xml.XmlReader;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The settings of a SystemConnectivity element. CUSTOM is the XML text of its first child
 * element.
 */
public class ConnectivityConfig extends GeneralConfig {

	public ConnectivityConfig(Element p_element) {
		super(p_element);
	}

	/* (non-Javadoc)
	 * @see PrireDex.PeakPerformance.Framework.Config.GeneralConfig#get(java.lang.String)
	 */
	public String get(String p_key) {
		if (!"CUSTOM".equals(p_key)) return super.get(p_key);
		for (Node l_child = element.getFirstChild(); l_child != null; l_child = l_child.getNextSibling()) {
			if (l_child instanceof Element) return XmlReader.toString((Element) l_child);
		}
		return null;
	}
}
