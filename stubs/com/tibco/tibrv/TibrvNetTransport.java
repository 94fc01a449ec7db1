/*
 * Stand-in for the TIBCO Rendezvous library, which no registry here serves: written from the
 * calls of TIBSystemConnectivity and TIBQueueItem. Messages travel inside one JVM; no daemon.
 */
package com.tibco.tibrv;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends to every listener of this JVM on the message's send subject.
 */
public class TibrvNetTransport {

	static List<TibrvListener> listeners = new CopyOnWriteArrayList<TibrvListener>();

	public void send(TibrvMsg p_msg) throws TibrvException {
		for (TibrvListener l_listener : listeners) {
			if (l_listener.subject.equals(p_msg.getSendSubject())) l_listener.deliver(p_msg);
		}
	}

	/**
	 * Sends p_reply to the reply subject of p_request.
	 */
	public void sendReply(TibrvMsg p_reply, TibrvMsg p_request) throws TibrvException {
		p_reply.setSendSubject(p_request.getReplySubject());
		send(p_reply);
	}

	/**
	 * Nothing is held per transport inside one JVM.
	 */
	public void destroy() {
	}
}
