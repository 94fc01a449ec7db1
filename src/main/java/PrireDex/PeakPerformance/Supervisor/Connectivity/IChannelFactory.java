package PrireDex.PeakPerformance.Supervisor.Connectivity;

import PrireDex.PeakPerformance.Framework.Config.GeneralConfig;
import PrireDex.PeakPerformance.Supervisor.API.ISender;

/**
 * Creates the senders of one kind of channel.
 */
public interface IChannelFactory {

	public ISender createSender(GeneralConfig p_config);
}
