package PrireDex.PeakPerformance.CSS;

import PrireDex.PeakPerformance.Utility.Xml.XmlReader;

/**
 * The CSS settings, read from &lt;config port="N"/&gt;.
 */
public class CSSConfiguration {

	private static CSSConfiguration instance = new CSSConfiguration();

	private int port = 0;

	public static CSSConfiguration getInstance() {
		return instance;
	}

	/**
	 * @param p_xml the config element
	 */
	public void parse(String p_xml) {
		port = Integer.parseInt(new XmlReader(p_xml).getAttribute("port"));
	}

	/**
	 * @return the TCP port that the receiver listens on
	 */
	public int getPort() {
		return port;
	}
}
