/*
 * Connects the framework to the CSS messaging layer. initialize reads a subject name and a CSS
 * configuration, builds the outgoing sender and creates a CSSReceiver. startListener then opens
 * that receiver on the subject with this object as its event handler. Each incoming body goes
 * through the inherited messageParse, and accepted messages are wrapped in CSSQueueItem objects
 * and handed to putMessage. send and sendWait delegate to the sender built from
 * FAILOVER.SERVER_CHANNEL. initialize must run before startListener or stopListener, since both
 * use the receiver it creates.
 */
package PrireDex.PeakPerformance.Connectivity.SystemConnectivity;

import PrireDex.PeakPerformance.API.DefaultObjectMessage;
import PrireDex.PeakPerformance.CSS.CSSConfiguration;
import PrireDex.PeakPerformance.CSS.CSSMessage;
import PrireDex.PeakPerformance.CSS.CSSReceiver;
import PrireDex.PeakPerformance.CSS.ICSSEvent;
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
import PrireDex.PeakPerformance.Utility.Xml.XmlReader;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * @see AbstractSystemConnectivity
 */
public class CSSSystemConnectivity extends AbstractSystemConnectivity implements ICSSEvent {

	/**
	 * Created and init()ed by initialize, opened by startListener and closed by stopListener. It
	 * is also passed to queue items so they can reply.
	 */
	private CSSReceiver receiver = null;
	private String subjectName = null;

	private PeakPerformanceConfig config = null;
	private EquipmentModel eqpModel = null;

	private ISender sender = null;

	private String loggerName = "";

	public CSSSystemConnectivity() {
	}

	/* (non-Javadoc)
	 * @see PrireDex.PeakPerformance.Connectivity.ISystemConnectivity#initialize(java.lang.String)
	 */
	public void initialize(String p_config) {
		GeneralConfig l_serverChannelConfig;
		IChannelFactory l_serverFactory;

		if (p_config != null) {
			XmlReader l_reader = new XmlReader(p_config);
			Node l_node = l_reader.getNode("/custom");
			// subjectName is read with the single-argument getAttribute rather than against
			// l_node. The config child of /custom is then serialized back to text for the
			// CSSConfiguration singleton to parse.
			subjectName = l_reader.getAttribute("subjectName");
			l_node = l_reader.getNode(l_node, "config");
			CSSConfiguration.getInstance().parse(XmlReader.toString((Element) l_node));
		}
		else {
			ConnectivityConfig connConfig = PeakPerformanceConfig.getInstance().getSystemConfig().getSystemConnectivityConfig();
			subjectName = connConfig.get("SUBJECT");
			// Without inline XML, the CUSTOM entry of the system connectivity config supplies the
			// CSS configuration text.
			CSSConfiguration.getInstance().parse(connConfig.get("CUSTOM"));
		}
		l_serverChannelConfig = PeakPerformanceConfig.getInstance().getConfig("FAILOVER.SERVER_CHANNEL");
		l_serverFactory = ConnectivityFactoryProvider.getChannelFactory(l_serverChannelConfig);
		sender = l_serverFactory.createSender(l_serverChannelConfig);
		sender.initialize(l_serverChannelConfig);

		// Nothing here is caught, so any failure reaches the caller.
		receiver = new CSSReceiver();
		receiver.init();
		config = PeakPerformanceConfig.getInstance();
		eqpModel = EquipmentModel.getInstance();
		writeLog("CSSSystemConnectivity", "initialize", "initilized " + loggerName, (short) 10);
	}

	/* (non-Javadoc)
	 * @see PrireDex.PeakPerformance.Connectivity.ISystemConnectivity#startListener()
	 */
	public void startListener() throws Exception {
		// Registers this object as the ICSSEvent callback, so onMessage is invoked for messages on
		// subjectName.
		receiver.open(subjectName, this);
	}

	/* (non-Javadoc)
	 * @see PrireDex.PeakPerformance.Connectivity.ISystemConnectivity#stopListener()
	 */
	public void stopListener() throws Exception {
		receiver.close();
	}

	/* (non-Javadoc)
	 * @see PrireDex.PeakPerformance.Connectivity.AbstractSystemConnectivity#createQueueItem()
	 */
	public AbstractQueueItem createQueueItem() {
		return new CSSQueueItem();
	}

	/* (non-Javadoc)
	 * @see PrireDex.PeakPerformance.Connectivity.ISystemConnectivity#getQueueSize()
	 */
	public String getQueueSize() {
		return this.getName() + "=" + 0;
	}
	
	/* (non-Javadoc)
	 * @see PrireDex.PeakPerformance.CSS.ICSSEvent#onMessage(PrireDex.PeakPerformance.CSS.CSSMessage)
	 */
	public void onMessage(CSSMessage p_message) {
		String 		l_message		= null;
		CSSQueueItem		l_cssQueueItem = null;
		boolean 	l_isTarget		= false;
		boolean		l_isSend		= false;
			
		// There is no type check and no try block here, so any exception from parsing or
		// enqueueing propagates to the receiver.
		l_message = p_message.getStringBody(); 		
		l_isSend = messageParse(l_message);
		if ( l_isSend ) {
			if (objectMsg == null) {
				//table
				l_cssQueueItem = new CSSQueueItem();
				if (config.getApplicationConfig( appName ) != null ) {
					// Reply wiring happens only when the message has a reply name; otherwise the
					// queued item's reply calls do nothing.
					if ( p_message.getReplyName() != null ) {
						l_cssQueueItem.setCssReceiver(receiver);
						l_cssQueueItem.setCssMessage(p_message);
					}					
					//check Actual Equipment Name
					if (target != null && !target.equals("")) {
						l_isTarget = eqpModel.getEquipmentName(target);
						if (l_isTarget) {
							DefaultObjectMessage  l_objectMessage = null;
							l_objectMessage = new DefaultObjectMessage();
							l_objectMessage.setMessage(l_message);						
							l_cssQueueItem.setObjectMessage(l_objectMessage);
							putMessage(l_cssQueueItem);
						}
					}
					else {
						DefaultObjectMessage  l_objectMessage = null;
						l_objectMessage = new DefaultObjectMessage();
						l_objectMessage.setMessage(l_message);						
						l_cssQueueItem.setObjectMessage(l_objectMessage);
						putMessage(l_cssQueueItem);
					}
				}
				else if ("@MONITOR".equals(appName) || "@SYSTEM".equals(appName)) {
					if ( p_message.getReplyName() != null ) {
						l_cssQueueItem.setCssReceiver(receiver);
						l_cssQueueItem.setCssMessage(p_message);
					}						
					l_cssQueueItem.setMessage(l_message);
					putMessage(l_cssQueueItem);
				}
			}
			else {
				//Object
				l_cssQueueItem = new CSSQueueItem();
				l_cssQueueItem.setObjectMessage(objectMsg);
				// Object messages also need an application config for appName here; without one
				// they are dropped.
				if (config.getApplicationConfig( appName ) != null ) {
					if ( p_message.getReplyName() != null ) {
						l_cssQueueItem.setCssReceiver(receiver);
						l_cssQueueItem.setCssMessage(p_message);
					}						
					//check Actual Equipment Name
					if (target != null && !target.equals("")) {
						l_isTarget = eqpModel.getEquipmentName(target);
						if (l_isTarget) {
							putMessage(l_cssQueueItem);
						}
					}
					else {
						putMessage(l_cssQueueItem);
					}
				}
			}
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
		// Fixed timeout of 10000, and the raw reply is returned unparsed.
		return sender.sendWait(p_message,10000);
	}

	/* (non-Javadoc)
	 * @see PrireDex.PeakPerformance.Supervisor.API.ISender#sendWait(java.lang.Object, long)
	 */
	public Object sendWait(Object p_message, long p_timeOut) throws TimeOutException {
		String l_reply = null;
		l_reply = (String)sender.sendWait((String)p_message, p_timeOut);
		// The reply goes to replyParse even when it is null.
		return replyParse(l_reply);
	}

	/* (non-Javadoc)
	 * @see PrireDex.PeakPerformance.Supervisor.API.ISender#sendWait(java.lang.Object, java.lang.Object, long)
	 */
	public Object sendWait(Object p_target, Object p_message, long p_timeOut) throws TimeOutException {
		return sendWait(p_message, p_timeOut);
	}

}
