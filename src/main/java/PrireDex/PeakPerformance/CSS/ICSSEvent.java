package PrireDex.PeakPerformance.CSS;

/**
 * Takes the messages that a CSSReceiver receives on its subject.
 */
public interface ICSSEvent {

	public void onMessage(CSSMessage p_message);
}
