package PrireDex.PeakPerformance.Connectivity.SystemConnectivity;

import PrireDex.PeakPerformance.API.AbstractObjectMessage;
import PrireDex.PeakPerformance.Connectivity.AbstractQueueItem;
import PrireDex.PeakPerformance.Trace;
import PrireDex.PeakPerformance.Utility.StringHandler;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.TextMessage;

/**
 * @see AbstractQueueItem
 */
public class AMQQueueItem extends AbstractQueueItem {
	
	private MessageProducer producer = null;
	private Message receiveMessage = null;
	private TextMessage responseMessage = null;
	
	/**
	 * Default Constructor.
	 */
	public AMQQueueItem() {
		super();
	}
	
	/**
	 * This method is a reply of message to ActiveMQSystemConnectivity.
	 * @param p_message String message be reply
	 */
	public void reply(String p_message) {
		try {
			// Replies only when a producer was set, which onMessage does only for a TextMessage
			// with a JMSReplyTo destination; otherwise this call does nothing.
			if (producer != null && receiveMessage != null && receiveMessage instanceof TextMessage) {
				responseMessage.setText(p_message);
				// The correlation ID is the request's message ID, so the requester can match this
				// reply to its request.
				responseMessage.setJMSCorrelationID(receiveMessage.getJMSMessageID());
				
				producer.send(responseMessage);
				// The producer serves a single reply. It is closed and cleared, so any later reply
				// call on this item sends nothing.
				producer.close();
				producer = null;
			}
		}
		catch (JMSException e) {
			Trace.writeLog(System.getProperty("MID"), getTid(), getTid(), getApplicationName(), this.getEqpId(), "ERROR", "AMQQueueItem", "reply", (short)10, StringHandler.getStackTrace(e));
		}
	}
	
	/**
	 * Replies with the given object message built as a message node.
	 * @param p_objMessage object message be reply
	 */
	public void reply(AbstractObjectMessage p_objMessage) {
		try {
			if (producer != null && receiveMessage != null && receiveMessage instanceof TextMessage) {
				// Same rules as reply(String), but the text sent is the object message built as a
				// message node.
				responseMessage.setText(buildMessageNode(p_objMessage,false));
				responseMessage.setJMSCorrelationID(receiveMessage.getJMSMessageID());
				
				producer.send(responseMessage);
				producer.close();
				producer = null;
			}
		}
		catch (JMSException e) {
			Trace.writeLog(System.getProperty("MID"), getTid(), getTid(), getApplicationName(), this.getEqpId(), "ERROR", "AMQQueueItem", "reply", (short)10, StringHandler.getStackTrace(e));
		}
	}
	
	/**
	 * Set JMS Message Object.
	 * @param p_receiveMessage javax.jms.Message object.
	 */
	public void setReceiveMessage(Message p_receiveMessage) {
		receiveMessage = p_receiveMessage;
	}

	/**
	 * Set JMS MessageProducer Object
	 * @param p_producer javax.jms.MessageProducer object
	 */
	public void setProducer(MessageProducer p_producer) {
		producer = p_producer;
	}

	/**
	 * Set JMS TextMessage Object.
	 * @param p_textMessage javax.jms.TextMessage Object.
	 */
	public void setResponseMessage(TextMessage p_textMessage) {
		responseMessage = p_textMessage;
	}
	
	/**
	 * Close JMS MessageProducer.
	 */
	public void close() {
		try {
			// After a reply this does nothing, because reply has already cleared the producer.
			if (producer != null) {
				producer.close();
			}
		}
		catch (Exception e) {
			Trace.writeLog(System.getProperty("MID"), getTid(), getTid(), getApplicationName(), this.getEqpId(), "ERROR", "AMQQueueItem", "close", (short)10, StringHandler.getStackTrace(e));
		}
	}	
}
