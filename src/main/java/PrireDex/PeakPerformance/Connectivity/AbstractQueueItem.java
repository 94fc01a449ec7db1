package PrireDex.PeakPerformance.Connectivity;

import PrireDex.PeakPerformance.API.AbstractObjectMessage;
import PrireDex.PeakPerformance.Trace;
import PrireDex.PeakPerformance.Utility.Xml.XmlReader;

import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One received message as the application takes it from a system connectivity, with the means to
 * reply to its sender.
 */
public abstract class AbstractQueueItem {

	private String					tid				= null;
	private String					applicationName	= null;
	private String					eqpId			= null;
	private String					message			= null;
	private AbstractObjectMessage	objectMessage	= null;

	/**
	 * Replies to the sender with a text.
	 * @param p_message reply text
	 */
	public abstract void reply(String p_message);

	/**
	 * Replies to the sender with an object message.
	 * @param p_objMessage reply message
	 */
	public abstract void reply(AbstractObjectMessage p_objMessage);

	public String getTid() {
		return tid;
	}

	public void setTid(String p_tid) {
		tid = p_tid;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String p_applicationName) {
		applicationName = p_applicationName;
	}

	public String getEqpId() {
		return eqpId;
	}

	public void setEqpId(String p_eqpId) {
		eqpId = p_eqpId;
	}

	/**
	 * @return the raw message text, set for @MONITOR and @SYSTEM messages
	 */
	public String getMessage() {
		return message;
	}

	public void setMessage(String p_message) {
		message = p_message;
	}

	public AbstractObjectMessage getObjectMessage() {
		return objectMessage;
	}

	public void setObjectMessage(AbstractObjectMessage p_objectMessage) {
		objectMessage = p_objectMessage;
	}

	/**
	 * Writes an object message as a message node:
	 * &lt;message application=".." target=".." tid=".."&gt;&lt;data name=".."&gt;..&lt;/data&gt;&lt;body&gt;..&lt;/body&gt;&lt;/message&gt;
	 * @param p_message the object message
	 * @param p_withHeader whether to write this item's application, target and tid attributes
	 * @return the message node as XML text
	 */
	public String buildMessageNode(AbstractObjectMessage p_message, boolean p_withHeader) {
		Document l_document;
		try {
			l_document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
		Element l_root = l_document.createElement("message");
		if (p_withHeader) {
			if (applicationName != null) l_root.setAttribute("application", applicationName);
			if (eqpId != null) l_root.setAttribute("target", eqpId);
			if (tid != null) l_root.setAttribute("tid", tid);
		}
		for (Map.Entry<String, Object> l_entry : p_message.getData().entrySet()) {
			Element l_data = l_document.createElement("data");
			l_data.setAttribute("name", l_entry.getKey());
			l_data.setTextContent(String.valueOf(l_entry.getValue()));
			l_root.appendChild(l_data);
		}
		if (p_message.getMessage() != null) {
			Element l_body = l_document.createElement("body");
			l_body.setTextContent(p_message.getMessage());
			l_root.appendChild(l_body);
		}
		return XmlReader.toString(l_root);
	}

	/**
	 * Writes one log line.
	 */
	public void writeLog(String p_class, String p_method, String p_text, short p_level) {
		Trace.writeLog(p_class, p_method, p_text, p_level);
	}
}
