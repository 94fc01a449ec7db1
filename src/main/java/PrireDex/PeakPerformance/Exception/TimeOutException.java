package PrireDex.PeakPerformance.Exception;

/**
 * Thrown when no reply comes within the time given.
 */
public class TimeOutException extends Exception {

	public TimeOutException(String p_message) {
		super(p_message);
	}
}
