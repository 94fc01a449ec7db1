package PrireDex.PeakPerformance.Framework.Config;

import PrireDex.PeakPerformance.Utility.Xml.XmlReader;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The config file, named by the system property CONFIG (default conf/PeakPerformance.xml), read
 * once.
 */
public class PeakPerformanceConfig {

	private static PeakPerformanceConfig instance = null;

	private Element root = null;
	private SystemConfig systemConfig = null;

	private PeakPerformanceConfig(String p_file) throws IOException {
		root = (Element) new XmlReader(new String(Files.readAllBytes(Paths.get(p_file)), StandardCharsets.UTF_8)).getNode("/*");
		systemConfig = new SystemConfig(new ConnectivityConfig((Element) root.getElementsByTagName("SystemConnectivity").item(0)));
	}

	/**
	 * @return the config, read from its file on the first call
	 */
	public static synchronized PeakPerformanceConfig getInstance() {
		if (instance == null) {
			String l_file = System.getProperty("CONFIG", "conf/PeakPerformance.xml");
			try {
				instance = new PeakPerformanceConfig(l_file);
			}
			catch (IOException e) {
				throw new IllegalStateException("Cannot read config file " + l_file, e);
			}
		}
		return instance;
	}

	public SystemConfig getSystemConfig() {
		return systemConfig;
	}

	/**
	 * @param p_name NAME of a Config element
	 * @return its settings, or null when there is none
	 */
	public GeneralConfig getConfig(String p_name) {
		return find("Config", p_name);
	}

	/**
	 * @param p_name NAME of an Application element
	 * @return its settings, or null when there is none
	 */
	public GeneralConfig getApplicationConfig(String p_name) {
		return find("Application", p_name);
	}

	/**
	 * @param p_name NAME of an Equipment element
	 * @return its settings, or null when there is none
	 */
	public GeneralConfig getEquipmentConfig(String p_name) {
		return find("Equipment", p_name);
	}

	private GeneralConfig find(String p_tag, String p_name) {
		NodeList l_nodes = root.getElementsByTagName(p_tag);
		for (int i = 0; i < l_nodes.getLength(); i++) {
			Element l_element = (Element) l_nodes.item(i);
			if (l_element.getAttribute("NAME").equals(p_name)) return new GeneralConfig(l_element);
		}
		return null;
	}
}
