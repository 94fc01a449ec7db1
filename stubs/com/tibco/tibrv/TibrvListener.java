/*
 * Stand-in for the TIBCO Rendezvous library, which no registry here serves: written from the
 * calls of TIBSystemConnectivity and TIBQueueItem. Messages travel inside one JVM; no daemon.
 */
package com.tibco.tibrv;

/**
 * Puts each message sent on its subject, as an event, on its queue.
 */
public class TibrvListener {

	private TibrvQueue			queue		= null;
	private TibrvMsgCallback	callback	= null;
	String						subject		= null;

	public TibrvListener(TibrvQueue p_queue, TibrvMsgCallback p_callback, TibrvNetTransport p_transport, String p_subject, Object p_closure) {
		queue = p_queue;
		callback = p_callback;
		subject = p_subject;
		TibrvNetTransport.listeners.add(this);
	}

	void deliver(final TibrvMsg p_msg) {
		final TibrvListener l_listener = this;
		queue.events.add(new Runnable() {
			public void run() {
				callback.onMsg(l_listener, p_msg);
			}
		});
	}

	public void destroy() {
		TibrvNetTransport.listeners.remove(this);
	}
}
