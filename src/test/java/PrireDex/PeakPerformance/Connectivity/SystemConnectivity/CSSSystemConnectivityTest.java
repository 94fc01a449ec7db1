/*
 * Tests CSSSystemConnectivity, which reads frames from a TCP socket and replies on it. Setup
 * starts the shared server channel and a connectivity on port 17601 with subject CSS.IN. The write
 * and assertReply helpers build and read one frame each: a fixed TEST string, the subject, the
 * reply name, a synchronous flag, the body length and the UTF-8 body. Routed items reply on the
 * same socket, while send and sendWait go over the server channel. A second connectivity, set up
 * from the configuration file on port 17600, shows that stopListener closes both the open
 * connection and the listening port.
 */
package PrireDex.PeakPerformance.Connectivity.SystemConnectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import PrireDex.PeakPerformance.API.AbstractObjectMessage;
import PrireDex.PeakPerformance.Connectivity.AbstractQueueItem;
import PrireDex.PeakPerformance.TestSupport;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

public class CSSSystemConnectivityTest {

	private static CSSSystemConnectivity connectivity = null;

	@BeforeClass
	public static void start() throws Exception {
		TestSupport.startServer();
		connectivity = new CSSSystemConnectivity();
		// Only frames whose subject equals CSS.IN are routed, as the OTHER frame in the routing
		// test shows; the port comes from the nested config element.
		connectivity.initialize("<custom subjectName=\"CSS.IN\"><config port=\"17601\"/></custom>");
		connectivity.startListener();
	}

	/**
	 * Writes one frame; a request with a reply name is synchronous.
	 */
	private static void write(DataOutputStream p_out, String p_subject, String p_replyName, String p_body) throws Exception {
		byte[] l_body = p_body.getBytes(StandardCharsets.UTF_8);
		p_out.writeUTF("TEST");
		p_out.writeUTF(p_subject);
		p_out.writeUTF(p_replyName);
		// The flag is derived from the reply name: "R1" gives true, and "" gives false.
		p_out.writeBoolean(!p_replyName.equals(""));
		// The length is the UTF-8 byte count, which for non-ASCII text differs from
		// p_body.length().
		p_out.writeInt(l_body.length);
		p_out.write(l_body);
		// Flushing puts the whole frame on the socket before the test goes on to wait for queued
		// items.
		p_out.flush();
	}

	/**
	 * Reads one reply frame in the same layout as write and checks only the reply name and the
	 * body; the first string, the third string and the flag are read just to advance the stream.
	 */
	private static void assertReply(DataInputStream p_in, String p_replyName, String p_body) throws Exception {
		p_in.readUTF();
		assertEquals(p_replyName, p_in.readUTF());
		p_in.readUTF();
		p_in.readBoolean();
		// The int gives the exact body size, and readFully waits for all of those bytes, throwing
		// EOFException if the connection closes first.
		byte[] l_body = new byte[p_in.readInt()];
		p_in.readFully(l_body);
		assertEquals(p_body, new String(l_body, StandardCharsets.UTF_8));
	}

	/**
	 * Each reply is one frame to the reply name on the request's connection; without a reply name
	 * nothing is sent.
	 */
	@Test
	public void queuesByRoutingRulesAndRepliesOnTheConnection() throws Exception {
		Socket l_socket = new Socket("localhost", 17601);
		DataOutputStream l_out = new DataOutputStream(l_socket.getOutputStream());
		// The dropped texts and the OTHER frame come before the three routed frames, so takeRouted
		// would see and reject any of them that got queued.
		for (String l_text : TestSupport.DROPPED) write(l_out, "CSS.IN", "", l_text);
		write(l_out, "OTHER", "", TestSupport.TABLE);
		write(l_out, "CSS.IN", "", TestSupport.TABLE);
		write(l_out, "CSS.IN", "R1", TestSupport.OBJECT);
		write(l_out, "CSS.IN", "R2", TestSupport.MONITOR);
		AbstractQueueItem[] l_items = TestSupport.takeRouted(connectivity);
		// The table frame has no reply name, so this reply must write nothing; otherwise the first
		// assertReply would read it instead of R1.
		l_items[0].reply("none");
		// Replying with the item's own object message writes back OBJECT_REPLY, a message node
		// without the header attributes.
		l_items[1].reply(l_items[1].getObjectMessage());
		l_items[2].reply("pong");
		// Replies are read in order from the same socket the requests came in on.
		DataInputStream l_in = new DataInputStream(l_socket.getInputStream());
		assertReply(l_in, "R1", TestSupport.OBJECT_REPLY);
		assertReply(l_in, "R2", "pong");
		l_socket.close();
	}

	@Test
	public void initializesFromConfigFileAndStops() throws Exception {
		CSSSystemConnectivity l_connectivity = new CSSSystemConnectivity();
		// A null argument makes the connectivity load its settings from the configuration file;
		// the test expects port 17600 and subject TEST.START from it.
		l_connectivity.initialize(null);
		l_connectivity.startListener();
		Socket l_socket = new Socket("localhost", 17600);
		write(new DataOutputStream(l_socket.getOutputStream()), "TEST.START", "", TestSupport.TABLE);
		assertEquals(TestSupport.TABLE, l_connectivity.getMessage().getObjectMessage().getMessage());
		l_connectivity.stopListener();
		// read returns -1 at end of stream, so stopListener must close the accepted connection and
		// not only the listening socket.
		assertEquals(-1, l_socket.getInputStream().read());
		try {
			// A refused connect shows the port is closed; a successful one fails the test.
			new Socket("localhost", 17600);
			fail("still listening");
		}
		catch (ConnectException e) {
			// Closed.
		}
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
