/*
 * Stand-in for the TIBCO Rendezvous library, which no registry here serves: written from the
 * calls of TIBSystemConnectivity and TIBQueueItem. Messages travel inside one JVM; no daemon.
 */
package com.tibco.tibrv;

public class Tibrv {

	/**
	 * Nothing to open inside one JVM.
	 */
	public static void open(int p_version) throws TibrvException {
	}
}
