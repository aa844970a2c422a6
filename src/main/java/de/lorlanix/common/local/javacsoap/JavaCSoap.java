package de.lorlanix.common.local.javacsoap;

import de.lorlanix.framework.core.AWTPoster;

/**
 * InterThreadCom Socket<br>
 * To request and receive messages between two threads
 * 
 */
public abstract class JavaCSoap {
	/**
	 * Separate WorkerThread, which requests the data and hands it to the receiver
	 * 
	 */
	private static class WorkerThread extends Thread {
		// The owning socket
		final JavaCSoap soap;
		// The receiver for the response
		private JavaCSoapReceiver recv = null;
		// The requester
		private JavaCSoapRequester req = null;
		// The poster, to send the object to the swing receiver
		private MyReceiverPoster myReceiverPoster = null;

		private WorkerThread(JavaCSoap soap, JavaCSoapReceiver recv, JavaCSoapRequester req) {
			this.soap = soap;
			this.recv = recv;
			this.req = req;
		}

		/**
		 * The poster is created on the worker thread. If there is no requester, the thread ends at
		 * once and nothing is delivered.
		 */
		public void run() {
			if (myReceiverPoster == null)
				myReceiverPoster = soap.new MyReceiverPoster(recv);
			if (req == null)
				return;
			for (;;) {
				synchronized (soap) {
					// Blocks until continueRequests() clears the flag and notifies. Every instance
					// starts stopped.
					while (soap.stopped) {
						// wait until requests are continued
						try {
							soap.wait();
						} catch (Exception e) {
						};
					}
				}
				for (; !soap.isStopped();) {
					// Request any data from the requester
					Object data = req.requestData();
					// A null result stops further requests, but that null is still posted to the
					// receiver, so receivers must accept null.
					if (data == null)
						soap.setStopped();
					// and send the data to the swing poster
					myReceiverPoster.postObject(data);
				}
			}
		}
	};

	private class MyReceiverPoster extends AWTPoster {

		private JavaCSoapReceiver recv = null;

		private MyReceiverPoster(JavaCSoapReceiver recv) {
			this.recv = recv;
		}

		/**
		 * Runs through AWTPoster, which keeps receiver callbacks apart from the worker thread.
		 */
		@Override
		public void actionPerformed(Object obj) {
			if (recv != null)
				recv.dataReceived(obj);
		}
	}

	boolean stopped = true;

	/**
	 * Check if the Java-c-Soap is stopped<br>
	 * If YES, then no data is requested<br>
	 * If NO, then data is requested from the requester
	 * 
	 * @return YES if stopped, NO if not
	 */
	public synchronized boolean isStopped() {
		return stopped;
	}

	/**
	 * Stop any requests
	 */
	public synchronized void setStopped() {
		stopped = true;
	}

	/**
	 * Continue to request data
	 */
	public synchronized void continueRequests() {
		stopped = false;
		// notify() wakes the single worker waiting on this monitor.
		notify();
	}

	/**
	 * Get the requester of the data
	 * 
	 * @return The requester
	 */
	protected abstract JavaCSoapRequester getRequester();

	/**
	 * Get the receiver of the data
	 * 
	 * @return The receiver
	 */
	protected abstract JavaCSoapReceiver getReceiver();

	private WorkerThread worker = null;

	/**
	 * The abstract getters are called from this constructor before subclass fields are
	 * initialised, so they must not rely on subclass state.
	 */
	protected JavaCSoap() {
		// create a receiver
		JavaCSoapReceiver recv = getReceiver();
		// get any requester
		JavaCSoapRequester req = getRequester();
		// start the custom worker thread
		if ((recv != null) || (req != null)) {
			worker = new WorkerThread(this, recv, req);
			worker.start();
		}
	}

}
