/*
 * Gives a new, uninitialized AMQSender on each call; p_config goes unused here, so initialize must
 * still be called.
 */
package PrireDex.PeakPerformance.Supervisor.Connectivity;

import PrireDex.PeakPerformance.Framework.Config.GeneralConfig;
import PrireDex.PeakPerformance.Supervisor.API.ISender;

/**
 * @see AMQSender
 */
public class AMQChannelFactory implements IChannelFactory {

	public ISender createSender(GeneralConfig p_config) {
		return new AMQSender();
	}
}
