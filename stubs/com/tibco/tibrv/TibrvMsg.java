/*
 * Stand-in for the TIBCO Rendezvous library, which no registry here serves: written from the
 * calls of TIBSystemConnectivity and TIBQueueItem. Messages travel inside one JVM; no daemon.
 */
package com.tibco.tibrv;

import java.util.HashMap;
import java.util.Map;

/**
 * Named fields, a send subject and a reply subject.
 */
public class TibrvMsg {

	private Map<String, Object>	fields			= new HashMap<String, Object>();
	private String				sendSubject		= null;
	private String				replySubject	= null;

	public void update(String p_field, Object p_value) throws TibrvException {
		fields.put(p_field, p_value);
	}

	/**
	 * @throws TibrvException when the message has no such field
	 */
	public Object get(String p_field) throws TibrvException {
		if (!fields.containsKey(p_field)) throw new TibrvException("No field " + p_field);
		return fields.get(p_field);
	}

	public String getSendSubject() {
		return sendSubject;
	}

	public void setSendSubject(String p_subject) {
		sendSubject = p_subject;
	}

	public String getReplySubject() {
		return replySubject;
	}

	public void setReplySubject(String p_subject) {
		replySubject = p_subject;
	}
}
