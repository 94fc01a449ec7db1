/*
 * Stand-in for the TIBCO Rendezvous library, which no registry here serves: written from the
 * calls of TIBSystemConnectivity and TIBQueueItem. Messages travel inside one JVM; no daemon.
 */
package com.tibco.tibrv;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The events waiting for a dispatcher.
 */
public class TibrvQueue {

	BlockingQueue<Runnable> events = new LinkedBlockingQueue<Runnable>();

	/**
	 * Ends the dispatcher of this queue after the events already on it.
	 */
	public void destroy() {
		events.add(new Runnable() {
			public void run() {
				Thread.currentThread().interrupt();
			}
		});
	}
}
