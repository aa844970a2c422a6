package de.lorlanix.common.local.javacsoap;

/**
 * Requester of the InterThreadCom socket
 * 
 */
public interface JavaCSoapRequester {
	/**
	 * Request any information from the socket
	 * 
	 * @return request object
	 */
	public Object requestData();
}
