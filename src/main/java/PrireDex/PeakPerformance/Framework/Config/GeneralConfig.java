package PrireDex.PeakPerformance.Framework.Config;

import org.w3c.dom.Element;

/**
 * The settings of one element of the config file: its attributes.
 */
public class GeneralConfig {

	protected Element element = null;

	public GeneralConfig(Element p_element) {
		element = p_element;
	}

	/**
	 * @param p_key attribute name
	 * @return its value, or null when the element has none
	 */
	public String get(String p_key) {
		return element.hasAttribute(p_key) ? element.getAttribute(p_key) : null;
	}
}
