/*
 * Stand-in for the TIBCO Rendezvous library, which no registry here serves: written from the
 * calls of TIBSystemConnectivity and TIBQueueItem. Messages travel inside one JVM; no daemon.
 */
package com.tibco.tibrv;

public interface TibrvMsgCallback {

	public void onMsg(TibrvListener p_listener, TibrvMsg p_msg);
}
