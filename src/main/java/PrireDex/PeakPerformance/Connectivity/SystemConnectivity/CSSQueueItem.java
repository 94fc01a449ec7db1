/*
 * Holds the reply path for one CSS message. CSSSystemConnectivity sets the receiver and the
 * original message only when that message has a reply name. Both reply overloads write the answer
 * into the original message's body and hand it back through the receiver. Neither sends anything
 * unless the message is set and getSync() is true.
 */
package PrireDex.PeakPerformance.Connectivity.SystemConnectivity;

import PrireDex.PeakPerformance.API.AbstractObjectMessage;
import PrireDex.PeakPerformance.CSS.CSSMessage;
import PrireDex.PeakPerformance.CSS.CSSReceiver;
import PrireDex.PeakPerformance.Connectivity.AbstractQueueItem;
import PrireDex.PeakPerformance.Trace;
import PrireDex.PeakPerformance.Utility.StringHandler;

/**
 * @see AbstractQueueItem
 */
public class CSSQueueItem extends AbstractQueueItem {
	
	/**
	 * Both stay null when the incoming message had no reply name, so replies from such items do
	 * nothing.
	 */
	private CSSReceiver cssReceiver = null;
	private CSSMessage cssMessage = null;

	public CSSQueueItem() {
		super();
	}
	
	/* (non-Javadoc)
	 * @see PrireDex.PeakPerformance.Connectivity.IQueueItem#reply(PrireDex.PeakPerformance.API.AbstractObjectMessage)
	 */
	public void reply(AbstractObjectMessage p_objMessage) {
		try {
			
			if ( cssMessage != null && cssMessage.getSync() ) {
				// The object reply is serialized by the inherited buildMessageNode. Failures are
				// logged, not thrown.
				cssMessage.setBody(buildMessageNode(p_objMessage,false));
				cssReceiver.reply(cssMessage);
			}

		}
		catch (Exception e) {
			writeLog("CSSQueueItem", "reply", StringHandler.getStackTrace(e), (short) 10);
			Trace.writeLog( System.getProperty("MID"), "", "", cssMessage.getName(), "", 
					"EXCEPTION", "CSSQueueItem, WorkflowManager",
					"reply", (short) 10, "EXCEPTION : " + e.getStackTrace());			
		}
	}
	
	/**
	 * This method is a reply of message to CSSSystemConnectivity.
	 * @param p_message String message be reply
	 */
	public void reply(String p_message) {
		try {
			
			if ( cssMessage != null && cssMessage.getSync() ) {

				cssMessage.setBody(p_message);
				cssReceiver.reply(cssMessage);
			}
		}
		catch (Exception  e) {
			writeLog("CSSQueueItem", "reply", StringHandler.getStackTrace(e), (short) 10);
			Trace.writeLog( System.getProperty("MID"), "", "", cssMessage.getName(), "", 
					"EXCEPTION", "CSSQueueItem, WorkflowManager",
					"reply", (short) 10, "EXCEPTION : " + e.getStackTrace());
		}
	}

	public void setCssMessage(CSSMessage p_cssMessage) {
		cssMessage = p_cssMessage;
	}

	public void setCssReceiver(CSSReceiver p_cssReceiver) {
		cssReceiver = p_cssReceiver;
	}
	
}
