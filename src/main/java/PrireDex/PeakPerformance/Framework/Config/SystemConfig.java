package PrireDex.PeakPerformance.Framework.Config;

/**
 * The system part of the config file.
 */
public class SystemConfig {

	private ConnectivityConfig systemConnectivityConfig = null;

	public SystemConfig(ConnectivityConfig p_systemConnectivityConfig) {
		systemConnectivityConfig = p_systemConnectivityConfig;
	}

	/**
	 * @return the settings of the SystemConnectivity element
	 */
	public ConnectivityConfig getSystemConnectivityConfig() {
		return systemConnectivityConfig;
	}
}
