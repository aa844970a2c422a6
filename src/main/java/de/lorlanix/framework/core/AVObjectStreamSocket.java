package de.lorlanix.framework.core;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
 * A connection that carries messages as serialized objects: a
 * <code>StreamWriter</code> for the way out and a <code>StreamReader</code>
 * thread for the way in.
 * */
public class AVObjectStreamSocket extends AVSocket {

	private Socket socket = null;

	private StreamWriter writer = null;

	private HandshakeManagerThread hmt = null;

	protected AVObjectStreamSocket(CPacket cPacket, Socket socket, Boolean inbound) {
		super(cPacket);
		this.socket = socket;
	}

	protected void setHandshakeManager(HandshakeManagerThread hmt) {
		this.hmt = hmt;
	}

	/**
	 * Opens the streams (the out-going one first and flushed, or both ends
	 * block on the stream header) and starts reading.
	 * */
	protected boolean init() {
		try {
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			out.flush();
			ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
			// The writer is set only after both streams opened, so a failed init leaves it null.
			writer = new StreamWriter(out);
			new StreamReader(in, this).start();
			return true;
		} catch (IOException e) {
			// After a failed init, writeMessage returns false instead of writing.
			AVErrorHandler.getHandler().postError(e);
			return false;
		}
	}

	/**
	 * Synchronized so two threads cannot interleave objects on the one stream; false before init
	 * succeeded.
	 */
	protected synchronized boolean writeMessage(AVMessage message) {
		return writer != null && writer.writeMessage(message);
	}

	protected void close() {
		try {
			socket.close();
		} catch (IOException e) {
			AVErrorHandler.getHandler().postError(e);
		}
	}
}
