/*
 * Tests AMQSystemConnectivity against the embedded ActiveMQ broker named in TestSupport. The class
 * setup starts the server channel once, then one connectivity on topic TEST.AMQ that every test
 * shares through a static field. Messages are published with an AMQSender and taken back through
 * TestSupport.takeRouted, which checks the routing. The send and sendWait calls go to the server
 * channel, where replyToNext answers from another thread. A separate broker with simple
 * authentication checks that the user and password attributes let the listener connect.
 */
package PrireDex.PeakPerformance.Connectivity.SystemConnectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import PrireDex.PeakPerformance.API.AbstractObjectMessage;
import PrireDex.PeakPerformance.Connectivity.AbstractQueueItem;
import PrireDex.PeakPerformance.Exception.TimeOutException;
import PrireDex.PeakPerformance.Supervisor.API.ISender;
import PrireDex.PeakPerformance.TestSupport;

import java.util.Collections;

import org.apache.activemq.broker.BrokerPlugin;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.security.AuthenticationUser;
import org.apache.activemq.security.SimpleAuthenticationPlugin;
import org.junit.BeforeClass;
import org.junit.Test;

public class AMQSystemConnectivityTest {

	private static AMQSystemConnectivity connectivity = null;

	@BeforeClass
	public static void start() throws Exception {
		TestSupport.startServer();
		connectivity = new AMQSystemConnectivity();
		// The custom element gives the broker URL as daemon and the topic as subject; startServer
		// runs first so the server channel is listening before any test sends to it.
		connectivity.initialize("<custom daemon=\"" + TestSupport.BROKER + "\" subject=\"TEST.AMQ\"/>");
		connectivity.startListener();
	}

	@Test
	public void queuesByRoutingRulesAndDropsTheRest() throws Exception {
		ISender l_in = TestSupport.sender("TEST.AMQ");
		// The three DROPPED texts go first, and takeRouted expects the next three queued items to
		// be TABLE, OBJECT and MONITOR, so a dropped text that got queued would fail its checks.
		for (String l_text : TestSupport.DROPPED) l_in.send(l_text);
		l_in.send(TestSupport.TABLE);
		l_in.send(TestSupport.OBJECT);
		l_in.send(TestSupport.MONITOR);
		AbstractQueueItem[] l_items = TestSupport.takeRouted(connectivity);
		// The routed table item carries a connectivityTime entry in its message data.
		assertNotNull(l_items[0].getObjectMessage().getData().get("connectivityTime"));
	}

	/**
	 * The server channel's items reply, as message node and as text, to the JMSReplyTo of the
	 * connectivity's sendWait.
	 */
	@Test
	public void sendsAndWaitsForRepliesOverServerChannel() throws Exception {
		connectivity.send(TestSupport.TABLE);
		assertEquals(TestSupport.TABLE, TestSupport.takeFromServer().getObjectMessage().getMessage());
		// The reply thread blocks in takeFromServer until sendWait's request arrives; false makes
		// it answer with a message node, whose getMessage is compared.
		TestSupport.replyToNext("done", false);
		assertEquals("done", ((AbstractObjectMessage) connectivity.sendWait(TestSupport.TABLE, 5000)).getMessage());
		// With true the reply is raw text, and sendWait returns it as a String, not an
		// AbstractObjectMessage; this call uses the overload without a timeout.
		TestSupport.replyToNext("<raw/>", true);
		assertEquals("<raw/>", connectivity.sendWait(TestSupport.TABLE));
	}

	@Test
	public void connectsWithConfiguredLogin() throws Exception {
		BrokerService l_broker = new BrokerService();
		l_broker.setBrokerName("auth");
		l_broker.setPersistent(false);
		l_broker.setUseJmx(false);
		l_broker.setPlugins(new BrokerPlugin[] { new SimpleAuthenticationPlugin(Collections.singletonList(new AuthenticationUser("peak", "secret", "users"))) });
		l_broker.start();
		try {
			AMQSystemConnectivity l_connectivity = new AMQSystemConnectivity();
			l_connectivity.initialize("<custom daemon='vm://auth?create=false' subject='TEST.AUTH' user='peak' password='secret'/>");
			l_connectivity.startListener();
			// The test passes when startListener and stopListener throw nothing.
			l_connectivity.stopListener();
		}
		finally {
			// Stopping in finally keeps a failed connect from leaving the auth broker running for
			// later tests.
			l_broker.stop();
		}
	}

	/**
	 * The expected TimeOutException is the pass condition, and the 300 ms timeout keeps the wait
	 * short.
	 */
	@Test(expected = TimeOutException.class)
	public void sendWaitTimesOutWithoutReply() throws Exception {
		// The server channel drops an unknown application, so nothing answers.
		connectivity.sendWait(TestSupport.DROPPED[1], 300);
	}
}
