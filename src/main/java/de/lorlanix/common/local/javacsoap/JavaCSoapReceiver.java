package de.lorlanix.common.local.javacsoap;

/**
 * Receiver of the InterThreadCom socket
 * 
 */
public interface JavaCSoapReceiver {
	/**
	 * Data received from the socket.
	 * 
	 * @param obj
	 *            The object
	 */
	public void dataReceived(Object obj);
}
