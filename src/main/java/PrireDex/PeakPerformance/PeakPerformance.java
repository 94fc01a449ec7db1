/*
 * Builds the connectivity that the config file's SystemConnectivity element names by CLASS, starts
 * it, and logs each queued item until the JVM stops. initialize(null) makes it take its settings
 * from the config file, and a shutdown hook calls stopListener.
 */
package PrireDex.PeakPerformance;

import PrireDex.PeakPerformance.Connectivity.AbstractQueueItem;
import PrireDex.PeakPerformance.Connectivity.AbstractSystemConnectivity;
import PrireDex.PeakPerformance.Framework.Config.ConnectivityConfig;
import PrireDex.PeakPerformance.Framework.Config.PeakPerformanceConfig;
import PrireDex.PeakPerformance.Utility.StringHandler;

/**
 * The start: runs the system connectivity of the config file and logs each message it queues.
 */
public class PeakPerformance {

	public static void main(String[] p_args) throws Exception {
		ConnectivityConfig l_config = PeakPerformanceConfig.getInstance().getSystemConfig().getSystemConnectivityConfig();
		final AbstractSystemConnectivity l_connectivity = (AbstractSystemConnectivity) Class.forName(l_config.get("CLASS")).getDeclaredConstructor().newInstance();
		l_connectivity.setName(l_config.get("NAME"));
		l_connectivity.initialize(null);
		l_connectivity.startListener();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				try {
					l_connectivity.stopListener();
				}
				catch (Exception e) {
					Trace.writeLog("PeakPerformance", "stopListener", StringHandler.getStackTrace(e), (short) 10);
				}
			}
		});
		while (true) {
			AbstractQueueItem l_item = l_connectivity.getMessage();
			// An object message's body is logged when one was parsed; otherwise the raw text is
			// logged, as for a table message, whose node is null.
			String l_text = l_item.getObjectMessage() != null ? l_item.getObjectMessage().getMessage() : l_item.getMessage();
			// The tid is passed as both tid and parent tid.
			Trace.writeLog(System.getProperty("MID"), l_item.getTid(), l_item.getTid(), l_item.getApplicationName(), l_item.getEqpId(),
					"INFO", "PeakPerformance", "main", (short) 10, "queued " + l_text);
		}
	}
}
