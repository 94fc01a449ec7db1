package PrireDex.PeakPerformance.Connectivity;

import PrireDex.PeakPerformance.API.AbstractObjectMessage;
import PrireDex.PeakPerformance.API.DefaultObjectMessage;
import PrireDex.PeakPerformance.Trace;
import PrireDex.PeakPerformance.Utility.Xml.XmlReader;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A system connectivity listens on one transport, parses each message and puts it, as a queue
 * item, on its queue, from which the application takes it.
 */
public abstract class AbstractSystemConnectivity {

	/** Set by messageParse: the message node, or null for a table message. */
	protected AbstractObjectMessage	objectMsg	= null;
	/** Set by messageParse: the application attribute. */
	protected String				appName		= null;
	/** Set by messageParse: the target attribute, the equipment name. */
	protected String				target		= null;

	private String					tid			= null;
	private String					name		= null;
	private BlockingQueue<AbstractQueueItem> queue = new LinkedBlockingQueue<AbstractQueueItem>();

	/**
	 * @param p_config an inline &lt;custom .../&gt; XML, or null for the config file
	 */
	public abstract void initialize(String p_config);

	public abstract void startListener() throws Exception;

	public abstract void stopListener() throws Exception;

	/**
	 * @return an empty queue item of this connectivity's kind
	 */
	public abstract AbstractQueueItem createQueueItem();

	public abstract String getQueueSize();

	public String getName() {
		return name;
	}

	public void setName(String p_name) {
		name = p_name;
	}

	/**
	 * Reads objectMsg, appName and target (and the tid) from a message.
	 * @param p_message the message XML
	 * @return false for null, for text that is not XML and for a root without application
	 */
	protected boolean messageParse(String p_message) {
		XmlReader l_reader = null;
		objectMsg = null;
		appName = null;
		target = null;
		tid = null;
		try {
			l_reader = new XmlReader(p_message);
		}
		catch (IllegalArgumentException e) {
			writeLog("AbstractSystemConnectivity", "messageParse", "Dropped, not XML : " + p_message, (short) 10);
			return false;
		}
		appName = l_reader.getAttribute("application");
		if (appName == null) {
			writeLog("AbstractSystemConnectivity", "messageParse", "Dropped, no application : " + p_message, (short) 10);
			return false;
		}
		target = l_reader.getAttribute("target");
		tid = l_reader.getAttribute("tid");
		objectMsg = toObjectMessage(l_reader);
		return true;
	}

	/**
	 * @param p_message a reply
	 * @return the object message of a message node, or null for anything else
	 */
	protected AbstractObjectMessage replyParse(String p_message) {
		try {
			return toObjectMessage(new XmlReader(p_message));
		}
		catch (IllegalArgumentException e) {
			return null;
		}
	}

	private DefaultObjectMessage toObjectMessage(XmlReader p_reader) {
		Node l_root = p_reader.getNode("/message");
		if (l_root == null) return null;
		DefaultObjectMessage l_message = new DefaultObjectMessage();
		NodeList l_children = l_root.getChildNodes();
		for (int i = 0; i < l_children.getLength(); i++) {
			Node l_child = l_children.item(i);
			if ("data".equals(l_child.getNodeName())) l_message.setData(p_reader.getAttribute(l_child, "name"), l_child.getTextContent());
			else if ("body".equals(l_child.getNodeName())) l_message.setMessage(l_child.getTextContent());
		}
		return l_message;
	}

	/**
	 * Stamps the item with the application, target and tid of the last parsed message and queues
	 * it.
	 */
	protected void putMessage(AbstractQueueItem p_item) {
		p_item.setApplicationName(appName);
		p_item.setEqpId(target);
		p_item.setTid(tid);
		queue.add(p_item);
	}

	/**
	 * @return the next queued item, waiting for one
	 */
	public AbstractQueueItem getMessage() throws InterruptedException {
		return queue.take();
	}

	public void writeLog(String p_class, String p_method, String p_text, short p_level) {
		Trace.writeLog(p_class, p_method, p_text, p_level);
	}

	public void writeLog(String p_mid, String p_tid, String p_parentTid, String p_application, String p_equipment,
			String p_levelWord, String p_class, String p_method, short p_level, String p_text) {
		Trace.writeLog(p_mid, p_tid, p_parentTid, p_application, p_equipment, p_levelWord, p_class, p_method, p_level, p_text);
	}
}
