package de.lorlanix.common.local.log;

import de.lorlanix.common.messages.log.LogMessage;
import de.lorlanix.framework.core.AVAbstractMessenger;
import de.lorlanix.framework.core.AVErrorHandler;
import de.lorlanix.framework.core.AVMessageRecipient;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Send a log entry to the remote client.
 * 
 */
public class SendLog {
  /**
   * Messenger to send the log
   */
  AVAbstractMessenger messenger = null;
  /**
   * Recipient of the log message
   */
  AVMessageRecipient recipient = null;
  /**
   * Identifier for message
   */
  int identifier = 0;
  /**
   * Instances of this log
   */
  Log log = null;

  /**
   * Max entries to send
   */
  int maxEntries;
  /**
   * Date to start with
   */
  long firstDate;
  /**
   * Date index to start with (same date)
   */
  long firstDateIndex;
  /**
   * Date to stop with
   */
  long lastDate;
  /**
   * Date index to stop with (same date)
   */
  long lastDateIndex;
  /**
   * Types to search
   */
  int[] searchTypes = null;

  /**
   * Avoid sending the same log multiple times: this workList holds all the
   * logs currently being sent
   */
  static LinkedList workList = new LinkedList();

  /**
   * Sends in the constructor. Any null argument makes it a no-op. An identical request already in
   * progress is dropped instead of being sent twice.
   */
  public SendLog(AVAbstractMessenger messenger, AVMessageRecipient recipient, int identifier, Log log, int maxEntries,
      long firstDate, long firstDateIndex, long lastDate, long lastDateIndex, int[] searchTypes) {

    boolean exists;

    if ((messenger == null) || (recipient == null) || (log == null) || (searchTypes == null)) {
      return;
    }

    this.messenger = messenger;
    this.recipient = recipient;
    this.identifier = identifier;
    this.log = log;
    this.maxEntries = maxEntries;
    this.firstDate = firstDate;
    this.firstDateIndex = firstDateIndex;
    this.lastDate = lastDate;
    this.lastDateIndex = lastDateIndex;
    this.searchTypes = searchTypes;

    exists = false;
    synchronized (workList) {
      exists = alreadyExists();
      if (!exists) {
        // add it to worklist, but only if it doesnt match any others
        workList.add(this);
      }
    }
    if (!exists) {
      send();
    }

  }

  /**
   * Check if this is already in workList
   * 
   * @return YES if it exists, NO if not
   */
  private boolean alreadyExists() {
    SendLog check;
    for (ListIterator iterator = workList.listIterator(); iterator.hasNext();) {
      check = (SendLog) iterator.next();

      // Only a request equal in every field, date indexes and search types included, is the same.
      if (recipient.equals(check.recipient) && (identifier == check.identifier) && (log == check.log)
          && (maxEntries == check.maxEntries) && (firstDate == check.firstDate) && (lastDate == check.lastDate)
          && (firstDateIndex == check.firstDateIndex) && (lastDateIndex == check.lastDateIndex)
          && Arrays.equals(searchTypes, check.searchTypes)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Send a log to the recipient
   * 
   */
  public void send() {

    LinkedList logEntries = null;
    Vector selection = null;
    Vector elements = null;

    int length = 0;
    long date;
    long size;

    // maxEntries below 1 means no limit and passes -1.
    if (maxEntries < 1) {
      // we want any log
      logEntries = log.getEntries(firstDate, lastDate, -1, searchTypes);
    } else {
      // Ask for one more entry than needed, to know whether there are more, and for those
      // at the first date before its index, which are skipped
      logEntries = log.getEntries(firstDate, lastDate, maxEntries + 1 + (int) firstDateIndex, searchTypes);
    }

    // Get the size of the log
    size = log.getSize();

    if (logEntries != null) {
      length = logEntries.size();
      if (length > 0) {
        // Store to send
        selection = new Vector(Math.max(maxEntries, 0));

        Iterator iterator = logEntries.listIterator();
        // Entries at firstDate with an index below firstDateIndex, and entries at or after
        // lastDate, or at lastDate with an index not below lastDateIndex, are skipped. Index 4 of
        // each entry holds the date index.
        while (((maxEntries < 1) || (selection.size() < maxEntries)) && iterator.hasNext()) {
          // only store entries from the given first entry and before the given last entry
          elements = (Vector) iterator.next();
          date = ((Long) elements.elementAt(0)).longValue();
          if (((date > firstDate) || (((Long) elements.elementAt(4)).longValue() >= firstDateIndex))
              && ((date < lastDate) || ((date == lastDate) && (((Long) elements.elementAt(4))
              .longValue() < lastDateIndex)))) {
            selection.add(elements);
          }
        }
        // Send the filtered log entries to the remote client
        LogMessage logMessage = new LogMessage(recipient, identifier);
        logMessage.setLogFile(selection);
        logMessage.setLogCurrentSize(size);
        // set to more if the iterator has more
        logMessage.setMore(iterator.hasNext());

        if (!messenger.postMessage(logMessage)) {
          AVErrorHandler.getHandler().postErrorString(this, "failed to post message: " + logMessage.toString());
        }
      }
    }

    // Removal is by identity and always runs, even when nothing was sent, so a later identical
    // request is accepted.
    synchronized (workList) {
      // remove this element from worklist
      for (ListIterator iterator = workList.listIterator(); iterator.hasNext();) {
        if (((SendLog) iterator.next()) == this) {
          iterator.remove();
          break;
        }
      }
    }
  }

}
