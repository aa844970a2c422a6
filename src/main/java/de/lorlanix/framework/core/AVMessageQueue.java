package de.lorlanix.framework.core;

import java.util.LinkedList;

/**
 * Base of the message queues of the message bus.
 * */
public abstract class AVMessageQueue {

	/**
	 * Subclasses lock on this list itself for every access, so that lock guards all reads and
	 * writes.
	 */
	protected static final int MAX_MESSAGES = 10000;

	protected LinkedList queue = new LinkedList();
}
