/*
 * Stand-in for the TIBCO Rendezvous library, which no registry here serves: written from the
 * calls of TIBSystemConnectivity and TIBQueueItem. Messages travel inside one JVM; no daemon.
 */
package com.tibco.tibrv;

/**
 * A daemon thread that dispatches the events of one queue.
 */
public class TibrvDispatcher extends Thread {

	private TibrvQueue queue = null;

	public TibrvDispatcher(TibrvQueue p_queue) {
		queue = p_queue;
		setDaemon(true);
		start();
	}

	public void run() {
		try {
			while (true) queue.events.take().run();
		}
		catch (InterruptedException e) {
			// Stopped.
		}
	}
}
