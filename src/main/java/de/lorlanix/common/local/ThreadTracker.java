package de.lorlanix.common.local;

import de.lorlanix.framework.core.AVComputer;
import de.lorlanix.framework.core.AVMessage;

import java.util.Arrays;

/**
 * A class to keep track of the server/computer threads.
 *
 */
public class ThreadTracker extends ThreadGroup {

    public ThreadTracker() {
        super("ThreadTracker");
    }

    /**
     * The duplicate check and the thread start happen under the group's lock, so the same address
     * cannot get two threads.
     */
    public synchronized boolean addComputer(AVComputer computer) {
        // make sure we do not add the same computer again
        if (null == findThread(computer))
            new ComputerActionThread(computer, this).start();
        else
            return false;

        return true;
    }

    public synchronized boolean removeComputer(AVComputer computer) {
        ComputerActionThread thread = findThread(computer);
        if (null == thread) {
            return false;
        }
        // The thread ends when interrupted, and so leaves the group.
        thread.interrupt();
        return true;
    }

    public synchronized void setMessage(AVMessage message, LocalAction localAction) {
		if (activeCount() > 0) {
	    	// get the computer thread and set the message
	        ComputerActionThread thread = findThread(message.getOriginComputer());
			if (null != thread) {
				thread.setMessage(message, localAction);
	  		}
		}
  }

    /**
     * Finds the thread of a computer, also renames a thread carrying a local
     * host name to the address of the local computer.
     * @param computer the computer to be found with this thread
     * @return the thread of the computer or null if there is none
     */
    private synchronized ComputerActionThread findThread(AVComputer computer) {
        Thread[] threads = getThreads(this);

        for (int i = 0; i < threads.length; i++) {
            String threadName = threads[i].getName();

            // A thread named by a local host name is renamed to the local computer's address so
            // that later lookups find it by address.
            if (AVComputer.isLocalHostname(threadName)
               && computer.isLocal()
               && !threadName.equals(computer.getAddress())) {

            	threads[i].setName(computer.getAddress());
            }

            if (threads[i].getName().equals(computer.getAddress())) {
                return (ComputerActionThread)threads[i];
            }
        }
        return null;
    }

    /**
     * gets all threads associated with a thread group
     * @param  group    the thread group
     * @return an array of thread objects associated with a thread group
     */
    private synchronized Thread[] getThreads(ThreadGroup group) {
        Thread[] threads = new Thread[group.activeCount()];
        // a thread may end after activeCount, so only the enumerated slots are returned
        int count = group.enumerate(threads, true);
        if (count == 0) {
            return new Thread[0];
        }
        return Arrays.copyOf(threads, count);
    }

}
