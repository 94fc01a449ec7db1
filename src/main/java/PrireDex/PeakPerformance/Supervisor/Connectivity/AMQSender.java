package PrireDex.PeakPerformance.Supervisor.Connectivity;

import PrireDex.PeakPerformance.Exception.TimeOutException;
import PrireDex.PeakPerformance.Framework.Config.GeneralConfig;
import PrireDex.PeakPerformance.Supervisor.API.ISender;
import PrireDex.PeakPerformance.Trace;
import PrireDex.PeakPerformance.Utility.StringHandler;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TemporaryQueue;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQTopic;

/**
 * A server channel over ActiveMQ: publishes to the topic SUBJECT of the broker URL DAEMON.
 */
public class AMQSender implements ISender {

	private Connection		connection	= null;
	private ActiveMQTopic	topic		= null;

	/* (non-Javadoc)
	 * @see PrireDex.PeakPerformance.Supervisor.API.ISender#initialize(PrireDex.PeakPerformance.Framework.Config.GeneralConfig)
	 */
	public void initialize(GeneralConfig p_config) {
		try {
			connection = new ActiveMQConnectionFactory(p_config.get("DAEMON")).createConnection();
			connection.start();
			topic = new ActiveMQTopic(p_config.get("SUBJECT"));
		}
		catch (JMSException e) {
			throw new IllegalStateException("Failed to connect to " + p_config.get("DAEMON"), e);
		}
	}

	/* (non-Javadoc)
	 * @see PrireDex.PeakPerformance.Supervisor.API.ISender#send(java.lang.String)
	 */
	public void send(String p_message) {
		try {
			Session l_session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			l_session.createProducer(topic).send(l_session.createTextMessage(p_message));
			l_session.close();
		}
		catch (JMSException e) {
			Trace.writeLog("AMQSender", "send", StringHandler.getStackTrace(e), (short) 10);
		}
	}

	/**
	 * Publishes the request with a temporary queue as JMSReplyTo and waits for the message whose
	 * JMSCorrelationID is the request's JMSMessageID.
	 * @return the reply text, or null when the broker fails
	 * @throws TimeOutException when no reply comes within p_timeOut ms
	 */
	public Object sendWait(Object p_message, long p_timeOut) throws TimeOutException {
		try {
			Session l_session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			TemporaryQueue l_replyQueue = l_session.createTemporaryQueue();
			TextMessage l_request = l_session.createTextMessage((String) p_message);
			l_request.setJMSReplyTo(l_replyQueue);
			l_session.createProducer(topic).send(l_request);
			MessageConsumer l_consumer = l_session.createConsumer(l_replyQueue, "JMSCorrelationID = '" + l_request.getJMSMessageID() + "'");
			Message l_reply = l_consumer.receive(p_timeOut);
			l_consumer.close();
			l_replyQueue.delete();
			l_session.close();
			if (l_reply == null) throw new TimeOutException("No reply within " + p_timeOut + " ms on " + topic.getTopicName());
			return ((TextMessage) l_reply).getText();
		}
		catch (JMSException e) {
			Trace.writeLog("AMQSender", "sendWait", StringHandler.getStackTrace(e), (short) 10);
			return null;
		}
	}
}
