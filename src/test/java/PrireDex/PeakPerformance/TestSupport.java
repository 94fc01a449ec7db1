package PrireDex.PeakPerformance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import PrireDex.PeakPerformance.API.AbstractObjectMessage;
import PrireDex.PeakPerformance.API.DefaultObjectMessage;
import PrireDex.PeakPerformance.Connectivity.AbstractQueueItem;
import PrireDex.PeakPerformance.Connectivity.AbstractSystemConnectivity;
import PrireDex.PeakPerformance.Connectivity.SystemConnectivity.AMQSystemConnectivity;
import PrireDex.PeakPerformance.Framework.Config.GeneralConfig;
import PrireDex.PeakPerformance.Supervisor.API.ISender;
import PrireDex.PeakPerformance.Supervisor.Connectivity.AMQSender;
import PrireDex.PeakPerformance.Utility.Xml.XmlReader;

import org.w3c.dom.Element;

/**
 * The tests' messages, and their end of FAILOVER.SERVER_CHANNEL (topic TEST.SERVER on the
 * embedded broker): an AMQSystemConnectivity that listens there, as the server would.
 */
public class TestSupport {

	public static final String BROKER = "vm://localhost?broker.persistent=false";

	public static final String TABLE = "<table application=\"APP1\" target=\"EQP01\">row</table>";
	public static final String OBJECT = "<message application=\"APP1\" target=\"EQP01\" tid=\"T1\"><data name=\"LOT\">L1</data><body>text</body></message>";
	/** OBJECT as a queue item replies it: a message node without header. */
	public static final String OBJECT_REPLY = "<message><data name=\"LOT\">L1</data><body>text</body></message>";
	public static final String MONITOR = "<ping application=\"@MONITOR\"/>";
	/** Not XML, an unknown application, an unknown target: each connectivity drops them. */
	public static final String[] DROPPED = { "not xml", "<table application=\"NOPE\"/>", "<table application=\"APP1\" target=\"NOPE\"/>" };

	private static AMQSystemConnectivity server = null;

	/**
	 * Takes the three items that DROPPED, TABLE, OBJECT and MONITOR, sent in that order, leave
	 * queued, and checks them.
	 * @return the table, object and monitor items
	 */
	public static AbstractQueueItem[] takeRouted(AbstractSystemConnectivity p_connectivity) throws Exception {
		AbstractQueueItem[] l_items = { p_connectivity.getMessage(), p_connectivity.getMessage(), p_connectivity.getMessage() };
		assertEquals(TABLE, l_items[0].getObjectMessage().getMessage());
		assertEquals("EQP01", l_items[0].getEqpId());
		assertEquals("L1", l_items[1].getObjectMessage().getData().get("LOT"));
		assertEquals("text", l_items[1].getObjectMessage().getMessage());
		assertEquals("T1", l_items[1].getTid());
		assertEquals(MONITOR, l_items[2].getMessage());
		assertNull(l_items[2].getObjectMessage());
		assertEquals("APP1", l_items[0].getApplicationName());
		return l_items;
	}

	/**
	 * @return a sender that publishes to p_subject on the embedded broker
	 */
	public static ISender sender(String p_subject) {
		ISender l_sender = new AMQSender();
		l_sender.initialize(new GeneralConfig((Element) new XmlReader("<c DAEMON='" + BROKER + "' SUBJECT='" + p_subject + "'/>").getNode("/c")));
		return l_sender;
	}

	/**
	 * Starts listening on the server channel, once.
	 */
	public static synchronized void startServer() throws Exception {
		if (server != null) return;
		server = new AMQSystemConnectivity();
		server.initialize("<custom daemon='" + BROKER + "' subject='TEST.SERVER'/>");
		server.startListener();
	}

	/**
	 * @return the next message queued on the server channel
	 */
	public static AbstractQueueItem takeFromServer() throws Exception {
		return server.getMessage();
	}

	/**
	 * Answers the next request on the server channel, in another thread, with p_body: as text
	 * when p_asText, else as the body of a message node.
	 */
	public static void replyToNext(final String p_body, final boolean p_asText) {
		new Thread() {
			public void run() {
				try {
					AbstractQueueItem l_item = takeFromServer();
					if (p_asText) l_item.reply(p_body);
					else {
						AbstractObjectMessage l_reply = new DefaultObjectMessage();
						l_reply.setMessage(p_body);
						l_item.reply(l_reply);
					}
				}
				catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		}.start();
	}
}
