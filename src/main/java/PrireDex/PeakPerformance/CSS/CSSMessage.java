package PrireDex.PeakPerformance.CSS;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A CSS message. On the wire: writeUTF(name), writeUTF(subject), writeUTF(reply name, "" for
 * none), writeBoolean(sync), writeInt(body length), the body in UTF-8.
 */
public class CSSMessage {

	private String		name		= null;
	String				subject		= null;
	private String		replyName	= null;
	private boolean		sync		= false;
	private byte[]		body		= null;

	/** The connection that this message came from, where its reply goes. */
	DataOutputStream	connection	= null;

	/**
	 * Reads one message from a connection.
	 */
	static CSSMessage read(DataInputStream p_in, DataOutputStream p_connection) throws IOException {
		CSSMessage l_message = new CSSMessage();
		l_message.name = p_in.readUTF();
		l_message.subject = p_in.readUTF();
		l_message.replyName = p_in.readUTF();
		l_message.sync = p_in.readBoolean();
		l_message.body = new byte[p_in.readInt()];
		p_in.readFully(l_message.body);
		l_message.connection = p_connection;
		return l_message;
	}

	/**
	 * Writes this message, under the given subject and with no reply name.
	 */
	void write(DataOutputStream p_out, String p_subject) throws IOException {
		p_out.writeUTF(name);
		p_out.writeUTF(p_subject);
		p_out.writeUTF("");
		p_out.writeBoolean(sync);
		p_out.writeInt(body.length);
		p_out.write(body);
		p_out.flush();
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the subject a reply goes to, or null when the sender wants none
	 */
	public String getReplyName() {
		return replyName.equals("") ? null : replyName;
	}

	/**
	 * @return whether the sender waits for a reply
	 */
	public boolean getSync() {
		return sync;
	}

	public String getStringBody() {
		return new String(body, StandardCharsets.UTF_8);
	}

	public void setBody(String p_body) {
		body = p_body.getBytes(StandardCharsets.UTF_8);
	}
}
