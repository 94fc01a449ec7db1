/*
 * Stand-in for the TIBCO Rendezvous library, which no registry here serves: written from the
 * calls of TIBSystemConnectivity and TIBQueueItem. Messages travel inside one JVM; no daemon.
 */
package com.tibco.tibrv;

/**
 * The service, network and daemon are not used inside one JVM.
 */
public class TibrvRvdTransport extends TibrvNetTransport {

	public TibrvRvdTransport(String p_service, String p_network, String p_daemon) throws TibrvException {
	}
}
