package de.lorlanix.framework.core;

/**
 * The queue of the messages a messenger posts; the message dispatcher drains it.
 * */
public final class AVOutgoingQueue extends AVMessageQueue {

	/**
	 * Appends at the tail while getNextMessage takes from the head, so messages leave in the order
	 * they were added.
	 */
	final public void addMessage(AVMessage msg) {
		synchronized (queue) {
			queue.add(msg);
		}
	}

	/**
	 * @return the oldest message, or <code>null</code> if the queue is empty
	 * */
	final protected AVMessage getNextMessage() {
		synchronized (queue) {
			return queue.isEmpty() ? null : (AVMessage) queue.removeFirst();
		}
	}

	public String toString() {
		return "AVOutgoingQueue";
	}
}
