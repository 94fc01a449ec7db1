package PrireDex.PeakPerformance.Supervisor.Connectivity;

import PrireDex.PeakPerformance.Framework.Config.GeneralConfig;

/**
 * Gives the channel factory for a channel's settings. Server channels go over ActiveMQ.
 */
public class ConnectivityFactoryProvider {

	public static IChannelFactory getChannelFactory(GeneralConfig p_config) {
		return new AMQChannelFactory();
	}
}
