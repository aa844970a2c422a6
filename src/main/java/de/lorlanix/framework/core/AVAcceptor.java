package de.lorlanix.framework.core;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Incoming connections are first accepted in this class and handed over
 * to a new <code>HandshakeManagerThread</code>.
 *
 */

public class AVAcceptor extends Thread {

  private SocketPacketFactory  	factory	    				= null;
  private ServerSocket          servSocket          = null;
  private boolean               bStop               = false;
	private Socket 								socket							= null;

  private final AVErrorHandler errHandler = AVErrorHandler.getHandler();

  /**
   * Constructor.
   */
  protected AVAcceptor(SocketPacketFactory factory, int port) throws IOException {
    super("AVAcceptor");
    this.factory                      = factory;
    init(port);
  }

  /**
   * Initialites Acceptor.
   */
  private void init(int port)  throws IOException {
    try {
      // Any failure here, runtime ones included, reaches the caller as an IOException carrying
      // only the message text.
      servSocket			= HandshakeManagerThread.getFakeInstance().getServerSocket(port,
      	factory.getNetworkMessenger().getNetworkManager().getBacklog());
    } catch (Exception e) {
    	throw new IOException(e.getMessage());
    }
  }

  /**
   * Runs the thread.
   */
  public void run() {

		while (!bStop) {
			// a failed accept or name look-up costs only this connection
			try {
			  // wait for connection and hand it over to a handshake thread
				socket    = HandshakeManagerThread.accept(servSocket);
				// A null socket is skipped and the loop accepts again.
				if (socket != null) {
          // The look-up key is the canonical host name plus the remote port; the name may need a
          // reverse DNS query, which blocks this loop.
          CPacket cp = null;

          // a CPacket exists for the connecting computer: hand over its computer
          if ((cp = factory.getNetworkMessenger().getCPacketSet().getCPacketForComputer(new AVComputer(socket.getInetAddress().getCanonicalHostName(), socket.getPort()))) != null) {
            new HandshakeManagerThread(socket, factory, cp.getComputer(), true).start();
          }

          // no CPacket for the connecting computer
          else {
            // Unknown peers still get a handshake thread, just without a stored computer.
            new HandshakeManagerThread(socket, factory, null, true).start();
          }
				}
			} catch (NoPasswordException e) {
				errHandler.postError(e);
			} catch (IOException e) {
			  errHandler.postError(e);
			} catch (Exception e) {
				errHandler.postError(e);
			}
		}
	}

	/**
	 * Method to get name of Object.
	 * @return  name of object in form of a String
	 */
	public String toString() {
		return "AVAcceptor";
	}
}
