package de.lorlanix.avguard.local;

import de.lorlanix.common.local.javacsoap.JavaCSoap;
import de.lorlanix.common.local.javacsoap.JavaCSoapReceiver;
import de.lorlanix.common.local.javacsoap.JavaCSoapRequester;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.Vector;

/**
 * The session with the guard daemon: each request is one line on a connection
 * of its own to the daemon's port, the answer is the lines the daemon writes back.
 *
 */
public class GuardJavaCSoap extends JavaCSoap {

	private String host = null;
	private int port = 0;

	/**
	 * @param host the computer of the daemon
	 * @param port the port the daemon answers on
	 */
	public GuardJavaCSoap(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * @param request the request line
	 * @return the lines of the answer
	 * @throws IOException if the daemon does not answer
	 */
	public Vector request(String request) throws IOException {
		// One connection per request. The answer ends when the daemon closes it, because reading
		// runs until end of stream.
		Socket socket = new Socket(host, port);
		try {
			// If the daemon is silent for 10 seconds, readLine throws SocketTimeoutException, an
			// IOException, so callers see no answer.
			socket.setSoTimeout(10000);
			Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
			out.write(request + "\n");
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			Vector lines = new Vector();
			String line;
			while ((line = in.readLine()) != null) {
				lines.add(line);
			}
			return lines;
		} finally {
			// Closed in every case, also when writing or reading fails.
			socket.close();
		}
	}

	/**
	 * The guard is asked directly, by <code>request</code>, not by a worker thread.
	 */
	protected JavaCSoapRequester getRequester() {
		return null;
	}

	protected JavaCSoapReceiver getReceiver() {
		return null;
	}
}
