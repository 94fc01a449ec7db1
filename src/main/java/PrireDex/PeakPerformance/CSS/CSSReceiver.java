package PrireDex.PeakPerformance.CSS;

import PrireDex.PeakPerformance.Trace;
import PrireDex.PeakPerformance.Utility.StringHandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens on the configured TCP port and hands each message on its subject to an ICSSEvent, one
 * at a time. Replies go back on the connection the request came from.
 */
public class CSSReceiver {

	private int				port		= 0;
	private String			subject		= null;
	private ICSSEvent		event		= null;
	private ServerSocket	server		= null;
	private Thread			acceptor	= null;
	private List<Socket>	connections	= new ArrayList<Socket>();

	/**
	 * Takes the port of CSSConfiguration.
	 */
	public void init() {
		port = CSSConfiguration.getInstance().getPort();
	}

	/**
	 * Starts listening: a thread accepts connections, and a thread for each reads its messages.
	 * @param p_subject the subject whose messages go to p_event
	 * @param p_event takes the messages
	 */
	public void open(String p_subject, ICSSEvent p_event) throws IOException {
		subject = p_subject;
		event = p_event;
		server = new ServerSocket(port);
		acceptor = new Thread("CSSReceiver:" + port) {
			public void run() {
				try {
					while (true) {
						final Socket l_socket = server.accept();
						synchronized (connections) {
							connections.add(l_socket);
						}
						new Thread("CSSReceiver:" + l_socket.getRemoteSocketAddress()) {
							public void run() {
								serve(l_socket);
							}
						}.start();
					}
				}
				catch (IOException e) {
					// The server socket was closed.
				}
			}
		};
		acceptor.start();
	}

	private void serve(Socket p_socket) {
		try {
			DataInputStream l_in = new DataInputStream(new BufferedInputStream(p_socket.getInputStream()));
			DataOutputStream l_out = new DataOutputStream(new BufferedOutputStream(p_socket.getOutputStream()));
			while (true) {
				CSSMessage l_message = CSSMessage.read(l_in, l_out);
				if (subject.equals(l_message.subject)) {
					synchronized (this) {
						event.onMessage(l_message);
					}
				}
			}
		}
		catch (IOException e) {
			// The peer or close() ended the connection.
		}
		catch (RuntimeException e) {
			Trace.writeLog("CSSReceiver", "serve", StringHandler.getStackTrace(e), (short) 10);
		}
		finally {
			close(p_socket);
		}
	}

	/**
	 * Writes a reply on the connection of its request, with the request's reply name as subject.
	 */
	public void reply(CSSMessage p_message) throws IOException {
		synchronized (p_message.connection) {
			p_message.write(p_message.connection, p_message.getReplyName());
		}
	}

	/**
	 * Stops listening and closes every connection. The port is free once the accepting thread has
	 * ended.
	 */
	public void close() throws IOException, InterruptedException {
		server.close();
		acceptor.join();
		synchronized (connections) {
			for (int i = connections.size() - 1; i >= 0; i--) close(connections.get(i));
		}
	}

	private void close(Socket p_socket) {
		synchronized (connections) {
			connections.remove(p_socket);
		}
		try {
			p_socket.close();
		}
		catch (IOException e) {
			// Already closed.
		}
	}
}
