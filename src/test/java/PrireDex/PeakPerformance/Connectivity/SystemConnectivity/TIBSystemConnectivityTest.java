/*
 * Tests TIBSystemConnectivity through the com.tibco.tibrv classes, whose transport hands each
 * TibrvMsg to every listener in the JVM with a matching send subject, via that listener's queue
 * and dispatcher thread. Setup starts the shared server channel and a connectivity on subject
 * TIB.IN. It also creates a test transport with a listener on TIB.REPLY that collects the DATA
 * field of each reply into replies. Routing, replies on the reply subject, start from the
 * configuration file, and send and sendWait over the server channel are each checked.
 */
package PrireDex.PeakPerformance.Connectivity.SystemConnectivity;

import static org.junit.Assert.assertEquals;

import PrireDex.PeakPerformance.API.AbstractObjectMessage;
import PrireDex.PeakPerformance.Connectivity.AbstractQueueItem;
import PrireDex.PeakPerformance.TestSupport;

import com.tibco.tibrv.TibrvDispatcher;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgCallback;
import com.tibco.tibrv.TibrvQueue;
import com.tibco.tibrv.TibrvRvdTransport;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.BeforeClass;
import org.junit.Test;

public class TIBSystemConnectivityTest {

	private static TIBSystemConnectivity connectivity = null;
	private static TibrvRvdTransport transport = null;
	/**
	 * The dispatcher thread fills this queue and the test drains it with take, which lets the test
	 * wait for asynchronous replies.
	 */
	private static BlockingQueue<Object> replies = new LinkedBlockingQueue<Object>();

	@BeforeClass
	public static void start() throws Exception {
		TestSupport.startServer();
		connectivity = new TIBSystemConnectivity();
		// The service, network and daemon attributes match the transport made below, although
		// TibrvRvdTransport ignores them.
		connectivity.initialize("<custom subjectName=\"TIB.IN\" service=\"7500\" network=\"\" daemon=\"\"/>");
		connectivity.startListener();
		transport = new TibrvRvdTransport("7500", "", "");
		TibrvQueue l_queue = new TibrvQueue();
		new TibrvListener(l_queue, new TibrvMsgCallback() {
			public void onMsg(TibrvListener p_listener, TibrvMsg p_msg) {
				try {
					// A reply without a DATA field makes get throw TibrvException; adding the
					// exception keeps take from waiting forever and makes the assertEquals fail
					// instead.
					replies.add(p_msg.get("DATA"));
				}
				catch (Exception e) {
					replies.add(e);
				}
			}
		}, transport, "TIB.REPLY", null);
		// The dispatcher is a daemon thread that starts itself in its constructor and runs each
		// queued callback, so no reference to it needs keeping.
		new TibrvDispatcher(l_queue);
	}

	/**
	 * Sends p_data (no DATA field when null) on p_subject, with p_replySubject.
	 */
	private static void send(String p_subject, String p_data, String p_replySubject) throws Exception {
		TibrvMsg l_msg = new TibrvMsg();
		l_msg.setSendSubject(p_subject);
		// With a null reply subject, a reply sent through sendReply gets a null send subject,
		// which equals no listener's subject, so it reaches no one.
		l_msg.setReplySubject(p_replySubject);
		// With null data the message has no DATA field, which the routing test uses for a message
		// the connectivity must drop.
		if (p_data != null) l_msg.update("DATA", p_data);
		transport.send(l_msg);
	}

	/**
	 * A message without DATA is dropped too. Replies go to the reply subject, and nowhere without
	 * one.
	 */
	@Test
	public void queuesByRoutingRulesAndRepliesToReplySubject() throws Exception {
		// The message without data and the DROPPED texts go first, so takeRouted fails if any of
		// them was queued.
		send("TIB.IN", null, null);
		for (String l_text : TestSupport.DROPPED) send("TIB.IN", l_text, null);
		send("TIB.IN", TestSupport.TABLE, null);
		send("TIB.IN", TestSupport.OBJECT, "TIB.REPLY");
		send("TIB.IN", TestSupport.MONITOR, "TIB.REPLY");
		AbstractQueueItem[] l_items = TestSupport.takeRouted(connectivity);
		// The table item has no reply subject, so its reply never reaches TIB.REPLY, and the first
		// take below yields the object reply.
		l_items[0].reply("none");
		l_items[1].reply(l_items[1].getObjectMessage());
		l_items[2].reply("pong");
		// take blocks until the dispatcher has delivered a reply.
		assertEquals(TestSupport.OBJECT_REPLY, replies.take());
		assertEquals("pong", replies.take());
	}

	@Test
	public void initializesFromConfigFile() throws Exception {
		TIBSystemConnectivity l_connectivity = new TIBSystemConnectivity();
		// A null argument makes the connectivity load its settings from the configuration file;
		// the test expects it to listen on TEST.START.
		l_connectivity.initialize(null);
		l_connectivity.startListener();
		// The static send uses the shared test transport, which reaches the listeners of any
		// connectivity in the JVM, so this connectivity gets the message.
		send("TEST.START", TestSupport.TABLE, null);
		assertEquals(TestSupport.TABLE, l_connectivity.getMessage().getObjectMessage().getMessage());
		l_connectivity.stopListener();
	}

	@Test
	public void sendsAndWaitsForReplyOverServerChannel() throws Exception {
		// send does not wait; takeFromServer shows that the same text reached the server channel.
		connectivity.send(TestSupport.TABLE);
		assertEquals(TestSupport.TABLE, TestSupport.takeFromServer().getObjectMessage().getMessage());
		TestSupport.replyToNext("done", false);
		assertEquals("done", ((AbstractObjectMessage) connectivity.sendWait(TestSupport.TABLE, 5000)).getMessage());
	}
}
