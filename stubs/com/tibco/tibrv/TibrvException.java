/*
 * Stand-in for the TIBCO Rendezvous library, which no registry here serves: written from the
 * calls of TIBSystemConnectivity and TIBQueueItem. Messages travel inside one JVM; no daemon.
 */
package com.tibco.tibrv;

public class TibrvException extends Exception {

	public TibrvException(String p_message) {
		super(p_message);
	}
}
