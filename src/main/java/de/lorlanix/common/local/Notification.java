package de.lorlanix.common.local;

import de.lorlanix.common.messages.NotificationMessage;
import de.lorlanix.framework.core.AVMessage;
import de.lorlanix.framework.core.AVMessageRecipient;

import java.util.Vector;

/**
 * Utility class for displaying messages to the clients.
 *
 */
public class Notification {

    /**
     * customize message notification
     *
     * @param lm            messenger used for local communication
     * @param msgBoxTitle   title for the message box
     * @param msgBoxText    message to be displayed to the user
     * @param messageType   how this message should be handled
     */
    public static synchronized void postMessageNotification(LocalManager lm, String msgBoxTitle, String msgBoxText, int messageType) {
        // we do not generate notification messages in the context of realtime thread:
        if (getCurrentThread() instanceof RealtimeThread) {
            return;
        }
        // Without a LocalManager there is no recipient id and no messenger to post through, so the
        // call silently does nothing instead of failing.
        if (lm == null) {
            return; // we are ignoring this notification
        }
        // copy originating computer instance from calling thread:
        NotificationMessage nm = new NotificationMessage(
                new AVMessageRecipient(lm.getRecipientId(), getComputer()),
                msgBoxTitle, msgBoxText, messageType);
        // The recipient pairs the manager's id with the computer list of the calling thread's
        // group, so the dialog goes to the computers that thread is serving.
        lm.postMessage(nm);
    }

    /**
     * customize message notification
     *
     * @param msgBoxTitle   title for the message box
     * @param msgBoxText    message to be displayed to the user
     * @param messageType   how this message should be handled
     */
    public static synchronized void postMessageNotification(String msgBoxTitle, String msgBoxText, int messageType) {
        // Resolves the manager from the caller's thread group; when no thread in that group
        // matches, the null result makes the overload above drop the notification.
        postMessageNotification(getLocalManager(getCurrentThread().getThreadGroup()), msgBoxTitle, msgBoxText, messageType);
    }

    /**
     * customize this notification so that ok-button causes the specified
     * message to be sent and a user input is possible
     *
     * @param lm            messenger used for local communication
     * @param msgBoxTitle   title for the input dialog
     * @param msgBoxText    message to be displayed to the user
     * @param msgBoxMessage the message to post back
     * @param messageType   how this message should be handled
     */
    public static synchronized void postInputNotification(LocalManager lm,
        String msgBoxTitle, String msgBoxText, AVMessage msgBoxMessage, int messageType) {
        // Realtime polling must not raise dialogs; the check applies even when a manager is passed
        // in explicitly.
        if (getCurrentThread() instanceof RealtimeThread) {
            return;
        }
        if (lm == null) {
            return; // we are ignoring this notification
        }
        
        // This constructor carries a reply message, so the client can send msgBoxMessage back when
        // the dialog is confirmed.
        NotificationMessage nm = new NotificationMessage( 
                new AVMessageRecipient(lm.getRecipientId(), getComputer()),
                msgBoxTitle, msgBoxText, msgBoxMessage, messageType);
        lm.postMessage(nm);
    }

    /**
     * customize this notification so that ok-button causes the specified
     * message to be sent and a user input is possible
     *
     * @param msgBoxTitle   title for the input dialog
     * @param msgBoxText    message to be displayed to the user
     * @param msgBoxMessage the message to post back
     * @param messageType   how this message should be handled
     */
    public static synchronized void postInputNotification(String msgBoxTitle, String msgBoxText, AVMessage msgBoxMessage, int messageType) {
        postInputNotification(getLocalManager(getCurrentThread().getThreadGroup()), msgBoxTitle, msgBoxText, msgBoxMessage, messageType);
    }

    /**
     * posts a wait notification
     *
     * @param lm            messenger used for local communication
     * @param msgBoxTitle   title for the dialog
     * @param msgBoxText    message to be displayed to the user
     * @param wait          whether to wait for the computers
     */
    public static synchronized void postWaitNotification(LocalManager lm, String msgBoxTitle, String msgBoxText, boolean wait) {
        if (getCurrentThread() instanceof RealtimeThread) {
            return;
        }
        if (lm == null) {
            return; // we are ignoring this notification
        }

        // The boolean form of the constructor marks a wait dialog rather than a plain message.
        NotificationMessage nm = new NotificationMessage( 
                new AVMessageRecipient(lm.getRecipientId(), getComputer()), 
                msgBoxTitle, msgBoxText, wait);
        lm.postMessage(nm);
    }

    /**
     * posts a wait notification
     *
     * @param msgBoxTitle   title for the dialog
     * @param msgBoxText    message to be displayed to the user
     * @param wait          whether to wait for the computers
     */
    public static synchronized void postWaitNotification(String msgBoxTitle, String msgBoxText, boolean wait) {
        postWaitNotification(getLocalManager(getCurrentThread().getThreadGroup()), msgBoxTitle, msgBoxText, wait);
    }

    /**
     * customize this notification so that ok-button causes the specified
     * message to be sent
     *
     * @param lm            messenger used for local communication
     * @param msgBoxTitle   title for the dialog
     * @param msgBoxText    message to be displayed to the user
     * @param msgBoxMessage the message to post back
     * @param optionType    the options offered to the user
     * @param messageType   how this message should be handled
     */
    public static synchronized void postOptionNotification(LocalManager lm,
        String msgBoxTitle, String msgBoxText, AVMessage msgBoxMessage, int optionType, int messageType) {
    	// ignore this call when we are realtime:
        if (getCurrentThread() instanceof RealtimeThread) {
            return;
        }
        if (lm == null) {
            return; // we are ignoring this notification
        }
        
        // Like the input variant, but optionType also chooses which buttons the client offers.
        NotificationMessage nm = new NotificationMessage( 
                new AVMessageRecipient(lm.getRecipientId(), getComputer()),
                msgBoxTitle, msgBoxText, msgBoxMessage, optionType, messageType);
        lm.postMessage(nm);
    }

    /**
     * customize this notification so that ok-button causes the specified
     * message to be sent
     *
     * @param msgBoxTitle   title for the dialog
     * @param msgBoxText    message to be displayed to the user
     * @param msgBoxMessage the message to post back
     * @param optionType    the options offered to the user
     * @param messageType   how this message should be handled
     */
    public static synchronized void postOptionNotification(String msgBoxTitle, String msgBoxText, AVMessage msgBoxMessage, int optionType, int messageType) {
        postOptionNotification(getLocalManager(getCurrentThread().getThreadGroup()), msgBoxTitle, msgBoxText, msgBoxMessage, optionType, messageType);
    }

    /**
     * returns the current thread
     *
     * @return  the current thread
     */
    private static Thread getCurrentThread() {
        return Thread.currentThread();
    }

    /**
     * gets the LocalManager object used to send the message
     *
     * @param  subGroup the thread group used for local communication
     * @return a reference to the LocalManager used for local communication
     */
    private static  LocalManager getLocalManager(ThreadGroup subGroup) {
        // Stays null when no thread in the group matches, and callers treat that as "no
        // notification".
        LocalManager lm = null;
        Thread[] threads = getThreads(subGroup);

        for (int i = 0; i < threads.length; i++) {
            // Groups are compared by name, not identity, so any thread group sharing the name
            // counts as a match.
            if (threads[i] instanceof ComputerActionThread
                    && threads[i].getThreadGroup().getName().equals(subGroup.getName())) {
                // Only a ComputerActionThread matches, so a group without one (e.g. that of the
                // main or UI thread) gives no manager.
                lm = ((ComputerActionThread)threads[i]).getLocalManager();
                break;
            }
        }
        return lm;
    }

    /**
     * gets the computer involved in this thread
     *
     * @return  the computer involved in this thread
     */
    private static Vector getComputer() {
        // Null when no thread in the caller's group matches; the recipient is then built with a
        // null computer list.
        Vector computer = null;
        Thread t = getCurrentThread();
        Thread[] threads = getThreads(t.getThreadGroup());
        for ( int i = 0; i < threads.length; i++ ) {
            if ( threads[i] instanceof ComputerActionThread && threads[i].getThreadGroup().getName()
                    .equals( t.getThreadGroup().getName() ) ) {
                // Takes the computer list of the first matching ComputerActionThread, as in
                // getLocalManager.
                computer = ((ComputerActionThread)threads[i]).getComputer();
                break;
            }
        }
      return computer;
    }

    /**
     * gets all threads associated with a thread group
     *
     * @param  group    the thread group
     * @return an array of thread objects associated with a thread group
     */
    private static Thread[] getThreads(ThreadGroup group) {
        // activeCount is only an estimate, so the array may contain trailing null slots if threads
        // end between the count and the enumeration.
        Thread[] threads = new Thread[group.activeCount()];
        // When nothing is enumerated an empty array is returned, so callers' loops simply do not
        // run.
        if (group.enumerate(threads, true) == 0) {
            return new Thread[0];
        }
        return threads;
    }
}
