/*
 * Holds the TIBCO Rendezvous reply path for one queued message: the incoming TibrvMsg and the
 * transport used to answer it. Both reply overloads put the answer text in the DATA field of a new
 * message and send it with sendReply against the original message. They do nothing when no message
 * was set.
 */
package PrireDex.PeakPerformance.Connectivity.SystemConnectivity;

import PrireDex.PeakPerformance.API.AbstractObjectMessage;
import PrireDex.PeakPerformance.Connectivity.AbstractQueueItem;
import PrireDex.PeakPerformance.Trace;
import PrireDex.PeakPerformance.Utility.StringHandler;

import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvNetTransport;

/**
 * @see AbstractQueueItem
 */
public class TIBQueueItem extends AbstractQueueItem {
	
	/**
	 * Package-private. transport must be set whenever rvMsg is, because reply uses it without a
	 * null check.
	 */
	TibrvMsg		rvMsg 		= null;
	TibrvNetTransport transport	= null;
	
	public TIBQueueItem() {
		super();
	}
	
	/* (non-Javadoc)
	 * @see PrireDex.PeakPerformance.Connectivity.IQueueItem#reply(PrireDex.PeakPerformance.API.AbstractObjectMessage)
	 */
	public void reply(AbstractObjectMessage p_objMessage) {
		if (rvMsg != null) {
			TibrvMsg reply = new TibrvMsg();
			try {
				// The object reply is serialized by the inherited buildMessageNode. Rendezvous
				// errors are logged, not thrown.
				reply.update("DATA",buildMessageNode(p_objMessage,false));
				transport.sendReply(reply,rvMsg);
			}
			catch (TibrvException e) {
				Trace.writeLog(System.getProperty("MID"), getTid(), getTid(), getApplicationName(), this.getEqpId(), "ERROR", "TIBQueueItem", "reply", (short)10, StringHandler.getStackTrace(e));
			}
		}
	}
	
	public void reply(String p_message) {
		if (rvMsg != null) {
			TibrvMsg reply = new TibrvMsg();
			try {
				reply.update("DATA",p_message);
				transport.sendReply(reply,rvMsg);
			}
			catch (TibrvException e) {
				Trace.writeLog(System.getProperty("MID"), getTid(), getTid(), getApplicationName(), this.getEqpId(), "ERROR", "TIBQueueItem", "reply", (short)10, StringHandler.getStackTrace(e));
			}
		}
	}

	/**
	 * @param p_transport The transport to set.
	 */
	public void setTransport(TibrvNetTransport p_transport) {
		transport = p_transport;
	}

	/**
	 * @param p_tibMsg The Msg to set.
	 */
	public void setTibrvMsg(TibrvMsg p_tibMsg) {
		rvMsg = p_tibMsg;
	}
}
