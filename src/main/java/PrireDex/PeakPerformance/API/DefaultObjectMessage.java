package PrireDex.PeakPerformance.API;

/**
 * @see AbstractObjectMessage
 */
public class DefaultObjectMessage extends AbstractObjectMessage {
}
