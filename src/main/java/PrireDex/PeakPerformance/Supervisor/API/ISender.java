package PrireDex.PeakPerformance.Supervisor.API;

import PrireDex.PeakPerformance.Exception.TimeOutException;
import PrireDex.PeakPerformance.Framework.Config.GeneralConfig;

/**
 * A channel that sends messages out, and can wait for the reply to one.
 */
public interface ISender {

	/**
	 * @param p_config the channel's settings
	 */
	public void initialize(GeneralConfig p_config);

	public void send(String p_message);

	/**
	 * @param p_message the request
	 * @param p_timeOut how long to wait for the reply, in ms
	 * @return the reply
	 * @throws TimeOutException when no reply comes in time
	 */
	public Object sendWait(Object p_message, long p_timeOut) throws TimeOutException;
}
