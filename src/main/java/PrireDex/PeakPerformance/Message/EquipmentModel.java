package PrireDex.PeakPerformance.Message;

import PrireDex.PeakPerformance.Framework.Config.PeakPerformanceConfig;

/**
 * The equipment known to this server: the Equipment elements of the config file.
 */
public class EquipmentModel {

	private static EquipmentModel instance = new EquipmentModel();

	public static EquipmentModel getInstance() {
		return instance;
	}

	/**
	 * @param p_name equipment name
	 * @return true when an Equipment element of the config has that NAME
	 */
	public boolean getEquipmentName(String p_name) {
		return PeakPerformanceConfig.getInstance().getEquipmentConfig(p_name) != null;
	}
}
