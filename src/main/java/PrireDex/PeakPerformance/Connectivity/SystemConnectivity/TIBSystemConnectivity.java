/*
 * Receives Rendezvous messages on a configured subject and turns each accepted one into a
 * TIBQueueItem placed on the inherited queue, while outgoing traffic goes through a separate
 * sender built from the failover server channel settings. initialize must run before
 * startListener, since it fills the service, network, daemon and subject used to build the
 * transport and listener, and sets config and eqpModel, which onMsg reads. startListener wires a
 * queue, listener and dispatcher so onMsg runs on the dispatcher's thread, and stopListener tears
 * them down.
 */
package PrireDex.PeakPerformance.Connectivity.SystemConnectivity;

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
import PrireDex.PeakPerformance.Trace;
import PrireDex.PeakPerformance.Utility.StringHandler;
import PrireDex.PeakPerformance.Utility.Xml.XmlReader;

import com.tibco.tibrv.Tibrv;
import com.tibco.tibrv.TibrvDispatcher;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgCallback;
import com.tibco.tibrv.TibrvQueue;
import com.tibco.tibrv.TibrvRvdTransport;

import org.w3c.dom.Node;

public class TIBSystemConnectivity extends AbstractSystemConnectivity implements TibrvMsgCallback
{
	
	/**
	 * Transport parameters and subject, filled by initialize and passed unchanged to the transport
	 * and listener in startListener.
	 */
	private String             service       = null;
	private String             network       = null;
	private String             daemon        = null;
	private String             subjectName   = ""  ;

	/**
	 * Created in startListener and destroyed in stopListener; onMsg also attaches transport to
	 * items whose message carries a reply subject.
	 */
	private TibrvRvdTransport  transport     = null;
	private TibrvListener      tibListener   = null;
	private TibrvQueue         tibQueue      = null;

	private String             loggerName    = ""  ;
	/**
	 * Outbound channel that every send and sendWait overload delegates to, so those calls need
	 * initialize to have run first.
	 */
	private ISender            sender        = null;
	
	private PeakPerformanceConfig config   = null;
	private EquipmentModel        eqpModel = null;


	/**
	 * definition --> 컴포넌트를 초기화 하기 위해 정의한다.
	 * @param p_config[in] 현재 컴포넌트가 사용되어질 때 관련 설정 정보를 가져 올 수 있게 된다.
	 */	
	public void initialize(String p_config)
	{
		// An XML string takes precedence and is read from its /custom element; otherwise the
		// values come from the system connectivity config keys SUBJECT, SERVICE, NETWORK and
		// DAEMON.
		if(p_config != null)
		{
			XmlReader l_reader = new XmlReader(p_config);
			Node      l_node = l_reader.getNode("/custom");

			this.subjectName = l_reader.getAttribute(l_node         , "subjectName");
			this.service     = l_reader.getAttribute(l_node         , "service"    );
			this.network     = l_reader.getAttribute(l_node         , "network"    );
			this.daemon      = l_reader.getAttribute(l_node         , "daemon"     );
		}
		else
		{
			ConnectivityConfig l_config = PeakPerformanceConfig.getInstance().getSystemConfig().getSystemConnectivityConfig();

			this.subjectName = l_config.get("SUBJECT");
			this.service     = l_config.get("SERVICE");
			this.network     = l_config.get("NETWORK");
			this.daemon      = l_config.get("DAEMON" );
		}
		
			
		// create sender
		GeneralConfig l_info    = PeakPerformanceConfig.getInstance().getConfig("FAILOVER.SERVER_CHANNEL");
		// The sender is built from FAILOVER.SERVER_CHANNEL no matter which source supplied the
		// listening parameters.
		IChannelFactory l_serverChannelFactory   = ConnectivityFactoryProvider.getChannelFactory(l_info);

		sender = l_serverChannelFactory.createSender(l_info);
		sender.initialize(l_info);
		
		config   = PeakPerformanceConfig.getInstance(); 
		eqpModel = EquipmentModel.getInstance();

	    writeLog("TIBSystemConnectivity" , "initialize" , "initilized "  + this.loggerName, (short) 10);
	}

	
	/**
	 * definition --> Opens Rendezvous and starts listening on the subject.
	 */	
	public void startListener() throws Exception
	{
		  // Rendezvous is opened before any transport is created, because the transport
		  // constructor needs an open environment.
		  Tibrv.open(2);
		  // A failure here is logged and rethrown to the caller.
		  try {
			transport = new TibrvRvdTransport(this.service, this.network, this.daemon);
			
			tibQueue	= new TibrvQueue();
			// Passing this as the callback routes each message on the subject to onMsg; the final
			// null is the listener closure.
			tibListener	= new TibrvListener(tibQueue, this, transport, this.subjectName, null);
			
			// The dispatcher is not kept; it runs on its own thread, dispatching tibQueue events
			// until the queue is destroyed.
			new TibrvDispatcher(tibQueue);
			
		  } catch (Exception e) {
			  Trace.writeLog("TIBSystemConnectivity" , "startListener" , StringHandler.getStackTrace(e), (short) 10);
			  throw e;
		  }
	}
	
	public void stopListener() throws Exception
	{
		// The listener is destroyed first so no new messages arrive while the queue and transport
		// go away; calling this before startListener hits null fields.
		tibListener.destroy();
		// Destroying the queue ends its dispatcher thread.
		tibQueue.destroy();
		transport.destroy();
	}
	
	public AbstractQueueItem createQueueItem()
	{
		return new TIBQueueItem();
	}
	
	
	
	public String getQueueSize()
	{
		return "0";
	}
	
	
	/**
	 * definition --> This method, Defined in the TibrvMsgCallback interface,
	 *                is called by Rendezvous when the Listener receives a message.
	 * @param TibrvListener : An object consisting of event class information related
	 *                        to the message (TibrvMsgCallback)
	 * @param TibrvMsg      : The received MESSAGE
	 */	
	public void onMsg(TibrvListener p_tibListener, TibrvMsg p_tibMsg)
	{
		String               l_message       = null;
		boolean              l_isTarget      = false;
		DefaultObjectMessage l_objectMessage = null;
		TIBQueueItem         l_tibQueueItem  = null;
		boolean              l_isSend        = false;
		
			try {
				// The payload is read from the DATA field; on failure the error is logged and
				// l_message stays null going into parsing.
				l_message = p_tibMsg.get("DATA").toString();
			} catch (TibrvException e) {
				Trace.writeLog(System.getProperty("MID"), "", "", "", "", "ERROR", "TIBSystemConnectivity", "onMsg", (short) 10, l_message+"\n"+StringHandler.getStackTrace(e));
			}
			
			// Only a true result leads to queuing; objectMsg, appName and target, read below, are
			// inherited state consulted after this call.
			l_isSend = messageParse(l_message); // message parsing
		
			/*
			 * OBJECT MESSAGE가 Setting 되지 않았으므로 
			 * OBJECT MESSAGE를 세팅 한다.
			 * Q에 PUT하는 객체는 TIBQueueItem 이다.
			 */
			
			if(l_isSend == true)
			{
				if(objectMsg == null)
				{
					l_tibQueueItem  = new TIBQueueItem();
					
					// For a configured application the item gets an object message and is filtered
					// by target; for @MONITOR or @SYSTEM the raw text is set instead, with no
					// filtering; any other appName drops the message.
					if(config.getApplicationConfig(appName) != null)
					{
						if ( p_tibMsg.getReplySubject() != null ) {
							l_tibQueueItem.setTransport(transport);
							l_tibQueueItem.setTibrvMsg(p_tibMsg);
						}
						
						if(target != null && !target.equals(""))
						{
							// A non-empty target is queued only when the equipment model accepts
							// the name, so a target such as "EQP01" that the model rejects leaves
							// nothing queued.
							l_isTarget = eqpModel.getEquipmentName(target);
							
							if(l_isTarget == true)
							{
								l_objectMessage  = new DefaultObjectMessage();
								l_objectMessage.setMessage(l_message);
								l_tibQueueItem.setObjectMessage(l_objectMessage);
								
								this.putMessage(l_tibQueueItem); //-- ObjectMessage Q에 Put한다.
							}
						}
						else
						{
							l_objectMessage  = new DefaultObjectMessage();
							l_objectMessage.setMessage(l_message);
							l_tibQueueItem.setObjectMessage(l_objectMessage);
							
							this.putMessage(l_tibQueueItem);
						}
					}
					else if(("@MONITOR".equals(appName)) || ("@SYSTEM".equals(appName)))
					{
						if ( p_tibMsg.getReplySubject() != null ) {
							l_tibQueueItem.setTransport(transport);
							l_tibQueueItem.setTibrvMsg(p_tibMsg);
						}
						l_tibQueueItem.setMessage(l_message);
						
						this.putMessage(l_tibQueueItem);
					}
					
				}
				else
				{
					// An objectMsg that is already set is reused as is rather than wrapping
					// l_message, and on this path only configured applications are queued.
					l_tibQueueItem  = new TIBQueueItem();
					l_tibQueueItem.setObjectMessage(objectMsg);
					
					if(config.getApplicationConfig(appName) != null)
					{
						if ( p_tibMsg.getReplySubject() != null ) {
							l_tibQueueItem.setTransport(transport);
							l_tibQueueItem.setTibrvMsg(p_tibMsg);
						}
						
						if(target != null && !target.equals(""))
						{
							l_isTarget = eqpModel.getEquipmentName(target);
							
							if(l_isTarget == true)
							{
								this.putMessage(l_tibQueueItem); //-- ObjectMessage Q에 Put한다.
							}
						}
						else
						{
							this.putMessage(l_tibQueueItem);
						}
					}
				}
			}
		
	}

	public void send(Object p_target, Object p_message)
	{
		// The target is ignored, and the message must be a String or the cast throws
		// ClassCastException.
		this.send((String)p_message);
	}

	public void send(String p_message)
	{
		sender.send(p_message);
	}

	public Object sendWait(String p_message) throws TimeOutException
	{
		// Waits up to 10 * 1000 = 10000 ms and returns the raw reply without passing it through
		// replyParse.
		return sender.sendWait(p_message, 10 * 1000); // Time out 10s
	}

	public Object sendWait(Object p_message, long p_timeOut) throws TimeOutException
	{
		String l_reply = null;

		// The reply is cast to String and passed through replyParse, and p_message must also be a
		// String.
		l_reply = (String)sender.sendWait((String)p_message, p_timeOut);

		return replyParse(l_reply);
	}

	public Object sendWait(Object p_target, Object p_message, long p_timeOut) throws TimeOutException
	{
		// The target is ignored here, as it is in send.
		return this.sendWait(p_message, p_timeOut);
	}

}
