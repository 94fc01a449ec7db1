/*
 * Connects the framework to an ActiveMQ topic. initialize reads the broker address, topic name and
 * credentials and builds an outgoing sender. startListener then opens the connection and registers
 * this object as the topic's message listener. Each incoming message body goes through the
 * inherited messageParse, and accepted ones are wrapped in AMQQueueItem objects that carry a reply
 * producer and are handed to putMessage. send and sendWait never use the topic; they delegate to
 * the sender built from the FAILOVER.SERVER_CHANNEL config. initialize must run before
 * startListener, and startListener before stopListener, because each relies on fields the earlier
 * call sets.
 */
package PrireDex.PeakPerformance.Connectivity.SystemConnectivity;

import PrireDex.PeakPerformance.API.AbstractObjectMessage;
import PrireDex.PeakPerformance.API.DefaultObjectMessage;
import PrireDex.PeakPerformance.Connectivity.AbstractQueueItem;
import PrireDex.PeakPerformance.Connectivity.AbstractSystemConnectivity;
import PrireDex.PeakPerformance.Exception.TimeOutException;
import PrireDex.PeakPerformance.Framework.Config.ConnectivityConfig;
import PrireDex.PeakPerformance.Framework.Config.GeneralConfig;
import PrireDex.PeakPerformance.Framework.Config.PeakPerformanceConfig;
import PrireDex.PeakPerformance.Message.EquipmentModel;
import PrireDex.PeakPerformance.Supervisor.API.ISender;
import PrireDex.PeakPerformance.Supervisor.Connectivity.ConnectivityFactoryProvider;
import PrireDex.PeakPerformance.Supervisor.Connectivity.IChannelFactory;
import PrireDex.PeakPerformance.Utility.DateHandler;
import PrireDex.PeakPerformance.Utility.StringHandler;
import PrireDex.PeakPerformance.Utility.Xml.XmlReader;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQTopic;
import org.w3c.dom.Node;

/**
 * @see AbstractSystemConnectivity
 */
public class AMQSystemConnectivity extends AbstractSystemConnectivity implements MessageListener {

	/**
	 * Set by startListener and closed by stopListener in consumer, session, connection order.
	 * onMessage also uses session to create a reply producer and response message for each
	 * incoming message.
	 */
	private Connection			connection		= null;
	private Session				session			= null;
	private MessageConsumer 	consumer		= null;
	
	/**
	 * Filled by initialize: daemon is the broker URL given to ActiveMQConnectionFactory,
	 * destinationName is the topic name, and the user and password are passed to createConnection.
	 */
	private String 				daemon			= null;
	private String				activemqUser	= null;
	private String				activemqPassword= null;
	private String				destinationName = null;

	private String 				loggerName 		= "";

	/**
	 * Outgoing channel created from the FAILOVER.SERVER_CHANNEL config, and every send and
	 * sendWait overload delegates to it.
	 */
	private ISender				sender			= null;

	/**
	 * Cached by initialize. onMessage uses config to check that appName has an application config,
	 * and eqpModel to check target equipment names.
	 */
	private PeakPerformanceConfig config = null ;
	private	EquipmentModel		eqpModel		= null;

	/**
	 * Default Constructor.
	 */
	public AMQSystemConnectivity() {}
	
	/* (non-Javadoc)
	 * @see PrireDex.PeakPerformance.Connectivity.ISystemConnectivity#initialize(java.lang.String)
	 */
	public void initialize(String p_config) {
		GeneralConfig l_serverChannelConfig;
		IChannelFactory l_serverFactory;
		try {
			// An inline XML config gives the daemon, subject, user and password as attributes of its
			// /custom node. Without one, they come from the system connectivity config.
			if (p_config != null) {
				XmlReader l_reader = new XmlReader(p_config);
				Node l_node = l_reader.getNode("/custom");
				daemon = l_reader.getAttribute(l_node,"daemon");
				destinationName = l_reader.getAttribute(l_node,"subject");
				activemqUser = l_reader.getAttribute(l_node,"user");
				activemqPassword = l_reader.getAttribute(l_node,"password");
			}
			else {
				ConnectivityConfig connConfig = PeakPerformanceConfig.getInstance().getSystemConfig().getSystemConnectivityConfig();
				daemon = connConfig.get("DAEMON");
				destinationName = connConfig.get("SUBJECT");
				activemqUser = connConfig.get("USER");
				activemqPassword = connConfig.get("PASSWORD");
			}
			
            // The sender is built from the same FAILOVER.SERVER_CHANNEL config whichever source
            // supplied the connection details.
            l_serverChannelConfig = PeakPerformanceConfig.getInstance().getConfig("FAILOVER.SERVER_CHANNEL");
            l_serverFactory = ConnectivityFactoryProvider.getChannelFactory(l_serverChannelConfig);
	        sender = l_serverFactory.createSender(l_serverChannelConfig);
	        sender.initialize(l_serverChannelConfig);

			config = PeakPerformanceConfig.getInstance() ;
			eqpModel		= EquipmentModel.getInstance();
			writeLog("AMQSystemConnectivity", "initialize", "initilized " + loggerName, (short) 10);
		} 
		catch (Exception e) {
			// Any exception from reading config or building the sender is logged with its stack
			// trace and rethrown as IllegalStateException. Fields assigned before the failure keep
			// their values.
			writeLog("AMQSystemConnectivity", "initialize", "Failed to initialize AMQSystemConnectivity\n" + StringHandler.getStackTrace(e), (short) 10);
			System.err.println("Failed to initialize AMQSystemConnectivity");
			throw new IllegalStateException("Failed to initialize AMQSystemConnectivity", e);
		}
		
		writeLog("AMQSystemConnectivity", "initialize", "initilized " + this.getName(), (short) 10);
	}
	
	/* (non-Javadoc)
	 * @see PrireDex.PeakPerformance.Connectivity.ISystemConnectivity#startListener()
	 */
	public void startListener() throws Exception {
		// Create a ConnectionFactory
		ActiveMQConnectionFactory connectionFactory = null;
		try {
			// connection.start() must run before the consumer delivers anything. The session is
			// non-transacted with AUTO_ACKNOWLEDGE, so each message is acknowledged once onMessage
			// returns normally.
			connectionFactory = new ActiveMQConnectionFactory(daemon);
			connection = connectionFactory.createConnection(activemqUser, activemqPassword);
			connection.start();
			session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);

			// Create the destination based on the name that we need to listen on.
			Destination destination = new ActiveMQTopic(destinationName);
					
			// Create the consumer and set message listener.
			consumer = session.createConsumer(destination);
			// From here the provider calls onMessage for each message published to the topic.
			consumer.setMessageListener(this);
		} 
		catch (JMSException e) {
			writeLog("AMQSystemConnectivity", "startListener", "Failed to startListener, Daemon info : " + daemon + "\n" + StringHandler.getStackTrace(e), (short) 10);
			// The new exception carries only the daemon text; the original stack trace goes only
			// to the log.
			throw new JMSException("Failed to startListener, Daemon info : " + daemon);
		}
	}

	/* (non-Javadoc)
	 * @see PrireDex.PeakPerformance.Connectivity.ISystemConnectivity#stopListener()
	 */
	public void stopListener() throws Exception {
		// Relies on startListener having succeeded; if it never ran, consumer is null and this
		// line throws NullPointerException.
		consumer.close();
		session.close();
		connection.close();
	}
	
	/* (non-Javadoc)
	 * @see PrireDex.PeakPerformance.Connectivity.AbstractSystemConnectivity#createQueueItem()
	 */
	public AbstractQueueItem createQueueItem() {
		return new AMQQueueItem();
	}

	/* (non-Javadoc)
	 * @see PrireDex.PeakPerformance.Connectivity.ISystemConnectivity#getQueueSize()
	 */
	public String getQueueSize() {
		// Always reports a size of zero, as getName() followed by "=0", because this class keeps
		// no queue of its own.
		return this.getName() + "=" + 0;
	}

	/* (non-Javadoc)
	 * @see javax.jms.MessageListener#onMessage(javax.jms.Message)
	 */
	public void onMessage(Message message) {
			String localMessage = null;
			boolean isTarget = false;
			AMQQueueItem amqQueueItem = null;
			boolean isSend = false;
			MessageProducer responseProducer = null ;
			TextMessage responseMessage = null ;

		try {
			// Only a text message yields a body and a reply channel. For any other type,
			// localMessage and responseProducer are still null when messageParse runs.
			if (message instanceof TextMessage) {
				TextMessage textMessage = (TextMessage) message;
				localMessage = textMessage.getText();
				Destination destination = textMessage.getJMSReplyTo() ;
				// The producer and empty response message exist only when the sender set
				// JMSReplyTo. The queue item's reply later fills in the text, sets the correlation
				// ID to this message's JMS ID, sends the message and closes the producer.
				if ( destination != null ) {
					responseProducer = session.createProducer(destination) ;
					responseMessage = session.createTextMessage(); 
				}
			}
			
			// After a true result, the branches below read the inherited objectMsg, appName and
			// target fields. A false result only closes any reply producer.
			isSend = messageParse(localMessage);
			if (isSend) {
				if (objectMsg == null) {
					//table
					amqQueueItem = new AMQQueueItem();
					// Table messages need an application config for appName. The raw text is
					// wrapped in a DefaultObjectMessage whose connectivityTime entry holds the
					// receive time in yyyy-MM-dd HH:mm:ss.SSS form.
					if ( config.getApplicationConfig(appName) != null) { 
						amqQueueItem.setProducer(responseProducer);
						amqQueueItem.setResponseMessage(responseMessage);
						amqQueueItem.setReceiveMessage(message);
						//check Actual Equipment Name
							if (target != null && !target.equals("")) {
							isTarget = eqpModel.getEquipmentName(target);
							if (isTarget) {
								DefaultObjectMessage l_objectMessage = null;
								l_objectMessage = new DefaultObjectMessage();
								l_objectMessage.setMessage(localMessage);
								l_objectMessage.setData("connectivityTime",DateHandler.getDateString("yyyy-MM-dd HH:mm:ss.SSS"));
								amqQueueItem.setObjectMessage(l_objectMessage);
								putMessage(amqQueueItem);
							}
							else {
								amqQueueItem.close();
							}
						}
						else {
							DefaultObjectMessage l_objectMessage = null;
							l_objectMessage = new DefaultObjectMessage();
							l_objectMessage.setMessage(localMessage);
							l_objectMessage.setData("connectivityTime",DateHandler.getDateString("yyyy-MM-dd HH:mm:ss.SSS"));
							amqQueueItem.setObjectMessage(l_objectMessage);
							putMessage(amqQueueItem);
						}
					}
					else if("@MONITOR".equals(appName) || "@SYSTEM".equals(appName)) {
						amqQueueItem.setProducer(responseProducer);
						amqQueueItem.setResponseMessage(responseMessage);
						amqQueueItem.setReceiveMessage(message);
						amqQueueItem.setMessage(localMessage);
						putMessage(amqQueueItem);
					}
					else {
						// Any other unconfigured appName is dropped; closing the item releases its
						// reply producer.
						amqQueueItem.setProducer(responseProducer);
						amqQueueItem.close();
					}
				}
				else {
					//Object
					amqQueueItem = new AMQQueueItem();
					// Object messages skip the application config check and go straight to the
					// same target check.
					amqQueueItem.setObjectMessage(objectMsg);

						amqQueueItem.setProducer(responseProducer);
						amqQueueItem.setResponseMessage(responseMessage);
						amqQueueItem.setReceiveMessage(message);

					//check Actual Equipment Name
					if (target != null && !target.equals("")) {
							isTarget = eqpModel.getEquipmentName(target);
						if (isTarget) {
							putMessage(amqQueueItem);
						}
						else {
							amqQueueItem.close();
						}
					}
					else {
						putMessage(amqQueueItem);
					}
				}
			}
			else {
				if ( responseProducer != null ) responseProducer.close() ;  
			}
		}
		catch (JMSException e) {
			// Only JMSException is caught and logged, together with the message text. Any other
			// exception leaves onMessage uncaught.
			writeLog(
					System.getProperty("MID"),
					"",
					"",
					"",
					"",
					"ERROR",
					"ActiveMQSystemConnectivity",
					"onMessage",
					(short) 10,
					localMessage + "\n" + StringHandler.getStackTrace(e));
		}
	}

	/* (non-Javadoc)
	 * @see PrireDex.PeakPerformance.Supervisor.API.ISender#send(java.lang.Object, java.lang.Object)
	 */
	public void send(Object p_target, Object p_message) {
		// The target is ignored, and p_message must be a String or the cast throws
		// ClassCastException.
		send((String)p_message);
	}

	/* (non-Javadoc)
	 * @see PrireDex.PeakPerformance.Supervisor.API.ISender#send(java.lang.String)
	 */
	public void send(String p_message) {
		sender.send(p_message);
	}

	/* (non-Javadoc)
	 * @see PrireDex.PeakPerformance.Supervisor.API.ISender#sendWait(java.lang.Object)
	 */
	public Object sendWait(String p_message) throws TimeOutException {
		// Uses a fixed timeout of 10000 and returns the sender's raw reply without replyParse.
		return sender.sendWait(p_message, 10000);
	}

	/* (non-Javadoc)
	 * @see PrireDex.PeakPerformance.Supervisor.API.ISender#sendWait(java.lang.Object, long)
	 */
	public Object sendWait(Object p_message, long p_timeOut) throws TimeOutException {
		String l_reply = null;
		AbstractObjectMessage l_result = null;
		// A null reply yields null; otherwise replyParse turns the reply text into an object
		// message.
		l_reply = (String)sender.sendWait((String)p_message, p_timeOut);
		if (l_reply != null) l_result = replyParse(l_reply);
		return l_result;
	}

	/* (non-Javadoc)
	 * @see PrireDex.PeakPerformance.Supervisor.API.ISender#sendWait(java.lang.Object, java.lang.Object, long)
	 */
	public Object sendWait(Object p_target, Object p_message, long p_timeOut) throws TimeOutException {
		// The target is ignored.
		return sendWait(p_message, p_timeOut);
	}
	
}
