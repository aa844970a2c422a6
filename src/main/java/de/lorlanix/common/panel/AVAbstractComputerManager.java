package de.lorlanix.common.panel;

import de.lorlanix.common.local.AVComputerListDiff;
import de.lorlanix.common.local.AVComputerListDiffList;
import de.lorlanix.common.local.ColorGenerator;
import de.lorlanix.common.messages.NotificationMessage;
import de.lorlanix.common.messages.log.LogAttributesMessage;
import de.lorlanix.common.messages.log.LogMessage;
import de.lorlanix.common.messages.log.LogRequestMessage;
import de.lorlanix.common.panel.avlog.AVLogSort;
import de.lorlanix.framework.core.AVAbstractMessenger;
import de.lorlanix.framework.core.AVComputer;
import de.lorlanix.framework.core.AVComputerList;
import de.lorlanix.framework.core.AVComputerListMessage;
import de.lorlanix.framework.core.AVErrorHandler;
import de.lorlanix.framework.core.AVMessage;
import de.lorlanix.framework.core.AVMessageDispatcherThread;
import de.lorlanix.framework.core.AVMessageRecipient;
import de.lorlanix.framework.core.AVRegisterId;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  Base class that manages a list of <code>AVComputer</code> objects and the
 *  additional information that can be stored about them with the methods <i>
 *  setValue</i> and the method <i>getValue</i>. Furthermore the class is
 *  responsible to manage objects of type <code>AVManagable</code>. If the
 *  <code>AVComputerList</code> changes (new computers, removed computers, etc.)
 *  or an <code>AVComputer</code> sets a new value the <code>
 *  AVAbstractComputerManager</code> informs all <code>AVManagable</code>
 *  objects. The class also handles received NotificationMessages
 *  and LogMessages.
 *
 *@see    de.lorlanix.common.panel.AVManageable
 *@see    de.lorlanix.framework.core.AVAbstractMessenger
 */
public abstract class AVAbstractComputerManager extends AVAbstractMessenger {

  /**
   * Constant for update computer list invoke
   */
	public static final int COMPUTERS_CHANGED = 100;
  /**
   * Constant for update single computer values invoke
   */
	public static final int VALUES_CHANGED = 101;
  /**
   * Constant for log data update invoke
   */
	public static final int OPTION_LOG = 102;
  /**
   * Constant for log attributes update invoke
   */
	public static final int OPTION_LOGATTRIBUTES = 103;
  /**
   * Constant for last log entries update invoke
   */
	public static final int OPTION_LOGENTIRES = 104;
  /**
   * Global values share the computers table with the per-computer maps and sit under this String
   * key instead of an AVComputer key.
   */
  private static final String GLOBAL = "Global";
  /**
   * Key for setting the color of the computer
   */
	public static final String KEY_COMPUTER_COLOR = "Color";
  /**
   * Key for retrieving all log data
   */
	public static final String KEY_LOG = "log";
  /**
   * Key for retrieving the log path
   */
	public static final String KEY_LOG_PATH = "logPath";
  /**
   * Key for retrieving the log size
   */
	public static final String KEY_LOG_SIZE = "logSize";
  /**
   * Key for retrieving the log level
   */
	public static final String KEY_LOG_LEVEL = "logLevel";
  /**
   * Key for retrieving the date from when on log data exists
   */
	public static final String KEY_LOG_FROM_DATE = "firstDate";
  /**
   * Key for retrieving the date till when on log data exists
   */
	public static final String KEY_LOG_TILL_DATE = "lastDate";
  /**
   * Key of a field that tells us if there exist more log data not retrieved yet
   */
	public static final String KEY_LOG_MORE_LOG = "moreLog";
  /**
   * Key of a field that contains the offset of the log data we have retrieved till now
   */
	public static final String KEY_LOG_OFFSET = "logOffset";
  /**
   * Key of a field that contains the index of log data we have retrieved till now
   */
	public static final String KEY_LOG_INDEX = "logIndex";
  /**
   * Key for retrieving the last log entries
   */
	public static final String KEY_LOG_LASTENTRIES = "lastLogEntries";

  /**
   * Default number of entries kept under KEY_LOG_LASTENTRIES. It is also the size limit sent in
   * each last-entries request.
   */
  private int maxLastLogEntriesCount = 3;
  /**
   * Maps each known AVComputer, plus GLOBAL, to its own key/value Hashtable.
   */
  private Hashtable computers = new Hashtable();
  private Vector manageable = new Vector();
  private AVComputerListDiff diff = new AVComputerListDiff();

  private Vector avComputerList;
  private AVComputerListDiffList diffList;

  /**
   * @param fullBinaryName binary name for <code>AVAbstractMessenger</code> id generation
   */
  public AVAbstractComputerManager(String fullBinaryName) {
    super(fullBinaryName);
    // The GLOBAL table is created first, so setValue and getValue with a null computer always find
    // a table to use.
    computers.put(GLOBAL, new Hashtable());

    // Start with the local computer until a computer list is received.
    avComputerList = new Vector();
    // Until the first list is applied, the list holds only the local computer. It has no entry in
    // computers, so setValue for it returns false.
    avComputerList.add(AVMessageDispatcherThread.getMessageDispatcher().buildLocalComputer());
  }

  /**
   * When a <code>AVComputerListMessage</CODE> object is sent to the <code>AVAbstractComputerManager</CODE> then the <code>AVAbstractComputerManager</CODE> itself updates the list that is maintain in the class and call's the update method <I>ComputerChanged</I> for each <code>AVManagable</CODE> object that is registered at the <code>AVAbstractComputerManager</CODE>.
   *
   * @param computerList <code>AVComputerList</code> object to initialize the computer manager class
   * @param fullBinaryName binary name for <code>AVAbstractMessenger</code> id generation
   * @see de.lorlanix.common.panel.AVManageable
   */
  public AVAbstractComputerManager(AVComputerList computerList, String fullBinaryName) {
    this(fullBinaryName);
    // The initial list goes through the same diff, so its computers count as added. No component
    // is registered yet, so nobody is notified.
    updateComputerManager(computerList);
  }

  /**
   * Method that updates <code>AVComputerList</code> list in the class and stores the resulting <code>AVComputerListDiffList</code>.
   *
   * @param newList <code>AVComputerList</code> object to update the computer manager class
   */
  private synchronized void updateComputerManager(AVComputerList newList) {
    // The stored list is replaced before the diff is taken. Readers of getAVComputerList see the
    // new list even if the per-computer tables are still being updated.
    avComputerList = newList.getComputers();
    diffList = diff.generateDeltaList(newList);

    // Added computers get a fresh table; changed and removed ones keep or drop their existing
    // tables.
    addComputers(diffList.getAddedComputers());
    changeComputers(diffList.getChangedComputers());
    removeComputers(diffList.getRemovedComputers());
    // Notify only when computers were added, changed or removed
    if ((diffList.getAddedComputers().size() > 0) ||
        (diffList.getChangedComputers().size() > 0) ||
        (diffList.getRemovedComputers().size() > 0)) {
      // An option of -1 means no specific part changed, only the computer list.
      invokeManageableComponents(COMPUTERS_CHANGED, -1);
    }
  }

  /**
   * Adds the given <code>AVManageable</code> object <i>man</i> to the list of managable <code>AVManagable</code> objects.
   *
   * @param man <code>AVManagable</code> object to add
   */
  public synchronized void registerManageableComponent(AVManageable man) {
    // Each component is registered at most once; a second attempt is reported and ignored.
    if (!manageable.contains(man)) {
      manageable.add(man);
    }
    else if (manageable.contains(man)) {
      AVErrorHandler.getHandler().postErrorString(this, man.getClass().getName() +
               " - is already registered!");
    }
    else {
      AVErrorHandler.getHandler().postErrorString(this, "Something went wrong registering: " +
               man.getClass().getName());
    }
  }

  /**
   * @return <code>Vector</code> that contains the registered <code>AVManageable</code> objects
   */
  public synchronized Vector getRegisteredComponents() {
    // The live registration vector is returned, not a copy. Changing it changes who gets notified.
    return manageable;
  }

  /**
   * @param computer <code>AVComputer</code> object to use as a search key
   * @return <code>Hashtable</code> that contains the information for the given
   *          <code>AVComputer</code> object. A null Value is returned if the <i>computer</i>
   *          object is not known to the <code>AVAbstractComputerManager</code>
   */
  public synchronized Hashtable getAllComputerValues(AVComputer computer) {
    if (computers.containsKey(computer)) {
      return (Hashtable) computers.get(computer);
    }
    else {
      return null;
    }
  }

  /**
   * Adds the given <code>String</code> object <i>key</i> and the given <code>
   * Object</code> object <i>value</i> to the storage that is maintained for the
   * given <code>AVComputer</code>.
   *
   * @param computer <code>AVComputer</code> object to use as a search key, when null given then a global value is set
   * @param key <code>String</code> object that specifies the key
   * @param value <code>Object</code> object that specifies the value to store
   * @return true when the key/value could set, else false
   */
  public synchronized boolean setValue(AVComputer computer, String key, Object value) {
    // Hashtable rejects null keys and values with a NullPointerException. That is caught below,
    // reported, and turned into false.
    try {
      // Global value
      if (computer == null) {
        ((Hashtable) computers.get(GLOBAL)).put(key, value);
        return true;
      }
      // Didn't find the Computer in our list
      if (computers.containsKey(computer) == false) {
        // Values are stored only for computers known from the list; unknown computers are never
        // added implicitly.
        return false;
      }
      ((Hashtable) computers.get(computer)).put(key, value);
      return true;
    }
    catch (Exception ex) {
      AVErrorHandler.getHandler().postErrorString(this, "The key or value cant`t be NULL");
      return false;
    }
  }

  /**
   * Adds a value as a global value
   *
   * @param key <code>String</code> object that specifies the key
   * @param value <code>Object</code> object that specifies the value to store
   * @return true when the key/value could set, else false
   */
  public synchronized boolean setGlobalValue(String key, Object value) {
    return setValue(null, key, value);
  }

  /**
   * Retrieves the value for the given <code>String</code> object <i>key</i> for
   * the given <code>AVComputer</code> object.
   *
   * @param computer <code>AVComputer</code> object to use as a search key, when null is given then a global value is retrieved
   * @param key <code>String</code> object that specifies the key
   * @return the value for the given <i>key</i> object, null if no value for this <i>key</i> exists
   */
  public synchronized Object getValue(AVComputer computer, String key) {
    // A null key throws inside Hashtable and ends up in the catch block, which returns null.
    try {
      // Global value
      if (computer == null) {
        return ((Hashtable) computers.get(GLOBAL)).get(key);
      }
      // Didn't find the Computer in our list
      if (computers.containsKey(computer) == false) {
        return null;
      }
      return ((Hashtable) computers.get(computer)).get(key);
    }
    catch (Exception ex) {
      AVErrorHandler.getHandler().postErrorString(this, "The key can`t be NULL");
      return null;
    }
  }

  /**
   * Retrieves the global value for the given <code>String</code> object <i>key</i>.
   *
   * @param key <code>String</code> object that specifies the key
   * @return the value for the given <i>key</i> object, null if no value for this <i>key</i> exists
   */
  public synchronized Object getGlobalValue(String key) {
    return getValue(null, key);
  }

  /**
   * @return <code>Vector</code> that represents the actual list produced by the local calculation in the <code>AVAbstractComputerManager</code>
   */
  public synchronized Vector getAVComputerList() {
    return avComputerList;
  }

  /**
   * @return <code>AVComputerListDiffList</code> that represents the actual diff list produced by the local calculation in the <code>AVAbstractComputerManager</code>
   */
  public synchronized AVComputerListDiffList getDiffList() {
    return diffList;
  }

  /**
   * Invokes a special update <I>method</I> for each <code>AVManagable</code>
   * object that is in the list of managable <code>AVManagable</code> objects.
   *
   * @param what improves invoke distinction on the <code>AVManagable</code> side
   */
	public synchronized void invokeManageableComponents(int what, int option) {
		// Components are called in registration order while this lock is held. A callback that
		// blocks holds up every other synchronized method of the manager.
		for (int i = 0; i < manageable.size(); i++) {
			if (what == COMPUTERS_CHANGED) {
				((AVManageable) manageable.get(i)).computersChanged(this, option);
			} else if (what == VALUES_CHANGED) {
				((AVManageable) manageable.get(i)).computerValuesChanged(this, option);
			}
			else {
				AVErrorHandler.getHandler().printlnDebugString(
				"Use COMPUTERS_CHANGED or VALUES_CHANGED to invoke managable components!");
			}
		}
	}

  public synchronized void newMessage(AVRegisterId source, AVMessage message) {
    // A list message is always consumed here; one with a null computer vector leaves the current
    // state untouched.
    if ((message != null) && (message instanceof AVComputerListMessage)) {
      if (((AVComputerListMessage) message).getComputerList().getComputers() != null) {
        updateComputerManager(((AVComputerListMessage) message).getComputerList());
      }
      return;
    }

    // Notification types 0, 1 and 3 open a dialog; type 2 and any other value open nothing.
    if (message instanceof NotificationMessage) {
      NotificationMessage m = (NotificationMessage) message;
      // Message Dialog
      if (m.getNotificationType() == 0) {
        AVNotificationDialog.showMessageDialog(m.getMessageText(),
                                                    m.getTitle(),
                                                    m.getMessageType());
      }
      // Input Dialog
      if (m.getNotificationType() == 1) {
        AVNotificationDialog.showInputDialog(m.getMessageText(),
                                                  m.getTitle(),
                                                  m.getReturnMessage(),
                                                  m.getMessageType(),
                                                  this);
      }
      // Waiting Dialog
      if (m.getNotificationType() == 2) {
      }
      // Option Dialog
      if (m.getNotificationType() == 3) {
        AVNotificationDialog.showOptionDialog(m.getMessageText(),
                                                   m.getTitle(),
                                                   m.getReturnMessage(),
                                                   m.getOptionType(),
                                                   m.getMessageType(),
                                                   this);
      }
    }

    if (message instanceof LogMessage) {
      LogMessage m = (LogMessage) message;
      // Special case this is this a global log message response, we only save the last LOGENTRIES entries in the global storage and have to filter them in this case
      if (m.getIdentifier() > 0) {
        Vector oldLog = null;
        Vector newLog = new Vector();
        Vector v = m.getLogFile();

        // Only use old Entries when we have more than one computer
        if (this.getAVComputerList().size() > 1) {
          oldLog = (Vector) this.getGlobalValue(KEY_LOG_LASTENTRIES);
        }

        // Add new log entries to the existing ones
        if (oldLog != null) {
          // This appends to the stored global vector itself, in place; entries already stored from
          // an earlier reply are dropped first, so they are not kept twice.
          oldLog.removeAll(v);
          oldLog.addAll(v);
        }
        else {
          oldLog = v;
        }

        // Sorting comes before trimming, so the entries kept are the first ones in AVLogSort(0,
        // true) order.
        Collections.sort(oldLog, new AVLogSort(0, true));

        // Only store the first LOG_ENTRIES elements
        for (int i = maxLastLogEntriesCount; i <= oldLog.size() - 1; i++) {
          oldLog.remove(i);
        }
        // newLog holds at most maxLastLogEntriesCount entries. For example, with a limit of 3 and
        // 5 sorted entries, the first 3 are copied.
        for (int i = 0; i < maxLastLogEntriesCount; i++) {
          if (i < oldLog.size()) {
            newLog.add(i, oldLog.get(i));
          }
        }

        // Set the global list
        this.setGlobalValue(KEY_LOG_LASTENTRIES, newLog);

        // Update log view
        invokeManageableComponents(AVAbstractComputerManager.VALUES_CHANGED, AVAbstractComputerManager.OPTION_LOGENTIRES);

        return;
      }

      // Save more log flag
      this.setValue(m.getOriginComputer(), KEY_LOG_MORE_LOG, new Boolean(m.hasMore()));

      // Save log data we have received from this computer
      this.setValue(m.getOriginComputer(), KEY_LOG, m.getLogFile());

      // Save offset and index values
      if (m.getLogFile().size() > 0) {
        // Each log row is a Vector. The offset is column 0 and the index is column 4 of the last
        // row received.
        this.setValue(m.getOriginComputer(), KEY_LOG_OFFSET, ((Vector) m.getLogFile().get(m.getLogFile().size() - 1)).get(0));
        this.setValue(m.getOriginComputer(), KEY_LOG_INDEX, ((Vector) m.getLogFile().get(m.getLogFile().size() - 1)).get(4));
      }

      // Create new global log data structure including all logs
      Vector globalLog = new Vector();
      // The flag is reset to false and set again below only if this message has more. The global
      // flag therefore reflects the latest message only.
      this.setGlobalValue(KEY_LOG_MORE_LOG, new Boolean(false));
      if (this.getGlobalValue(KEY_LOG) != null) {
        // The global log keeps growing across messages and computers; nothing here trims it.
        globalLog.addAll((Vector) this.getGlobalValue(KEY_LOG));
      }

      globalLog.addAll(m.getLogFile());
      this.setGlobalValue(KEY_LOG, globalLog);

      if (m.hasMore()) {
        this.setGlobalValue(KEY_LOG_MORE_LOG, new Boolean(m.hasMore()));
      }

      // Notify all observers
      invokeManageableComponents(AVAbstractComputerManager.VALUES_CHANGED, AVAbstractComputerManager.OPTION_LOG);

      return;
    }

    if (message instanceof LogAttributesMessage) {
      LogAttributesMessage m = (LogAttributesMessage) message;

      AVComputer computer = m.getOriginComputer();
      // Value that tells us how much logs we have received for this computer when this value differs from m.getLogsize() we have to update our local logView
      Long old = (Long) this.getValue(computer, KEY_LOG_SIZE);
      if (old == null) {
        old = new Long(0);
      }
      if (old.longValue() != m.getLogSize()) {
        // Send request for last LOG_ENTRIES entries to check if we have to update the logview for this computer
        Vector v = new Vector();
        v.add(computer);
        // The request goes to the sender of the attributes message and is limited to this one
        // computer.
        LogRequestMessage request = new LogRequestMessage(new AVMessageRecipient(m.getSource(), v), 201, 1);
        // Long.MAX_VALUE puts no upper bound on the date, and the size limit caps the reply at
        // maxLastLogEntriesCount entries.
        request.setLastDate(Long.MAX_VALUE);
        request.setMaxSize(this.maxLastLogEntriesCount);
        this.postMessage(request);
      }

      // The new size is stored only after the comparison, so the next message is compared against
      // this one.
      this.setValue(computer, KEY_LOG_LEVEL, new Integer(m.getLogLevel()));
      this.setValue(computer, KEY_LOG_PATH, m.getLogPath());
      this.setValue(computer, KEY_LOG_SIZE, new Long(m.getLogSize()));
      this.setValue(computer, KEY_LOG_FROM_DATE, new Long(m.getFirstDate()));
      this.setValue(computer, KEY_LOG_TILL_DATE, new Long(m.getLastDate()));

      // The global attributes mirror whatever the first computer in the list has stored, possibly
      // nulls.
      generateLogAttributes();

      invokeManageableComponents(AVAbstractComputerManager.VALUES_CHANGED, AVAbstractComputerManager.OPTION_LOGATTRIBUTES);

    }

  }

  /**
   * Method that adds a given <code>Vector</code> objects full of <code>
   * AVComputer</code> objects to the list of computers.
   *
   * @param computers <code>Vector</code> object that contains a list of added <code>AVComputer</code> objects
   * @return boolean <I>true</I> when everything worked O.K.
   */
  private boolean addComputers(Vector computers) {
    try {
      for (int i = 0; i < computers.size(); i++) {
        AVComputer computer = (AVComputer) computers.elementAt(i);
        if (this.computers.containsKey(computer) == false) {
          // If template() returns null, an empty Hashtable is used instead.
          if (template() == null) {
            this.computers.put(computer, new Hashtable());
          }
          else {
            this.computers.put(computer, template());
          }
          // The color is computed from the alias each time a computer is added.
          setValue(computer, KEY_COMPUTER_COLOR, ColorGenerator.generateColor(computer.getAlias()));
        }
      }
      return true;
    }
    catch (Exception ex) {
      AVErrorHandler.getHandler().postErrorString(this, ex.getMessage());
    }
    return false;
  }

  /**
   * Methods that changes the given computers in the list of computer.
   *
   * @param computers <code>Vector</code> object that contains a list of changed <code>AVComputer</code> objects
   * @return boolean <I>true</I> when everything worked O.K.
   */
  private boolean changeComputers(Vector computers) {
    for (int i = 0; i < computers.size(); i++) {
      AVComputer computer = (AVComputer) computers.elementAt(i);
      if (this.computers.containsKey(computer)) {
        Hashtable values = (Hashtable) this.computers.get(computer);
        // Hashtable.put on an equal key keeps the old key object. Removing first makes the new
        // AVComputer instance the key while its values stay the same.
        this.computers.remove(computer);
        this.computers.put(computer, values);
      }
    }
    return true;
  }

  /**
   * Method that removes the given computers in the list of computers.
   *
   * @param computers <code>Vector</code> object that contains a list of removed <code>AVComputer</code> objects
   * @return boolean <I>true</I> when everything worked O.K.
   */
  private boolean removeComputers(Vector computers) {
    try {
      for (int i = 0; i < computers.size(); i++) {
        AVComputer computer = (AVComputer) computers.elementAt(i);
        if (this.computers.containsKey(computer)) {
          this.computers.remove(computer);
        }
      }
      return true;
    }
    catch (Exception ex) {
      AVErrorHandler.getHandler().postErrorString(this, ex.getMessage());
    }
    return false;
  }

  /**
   * Allows to change the number of log entries which get stored globally.
   *
   * @param size Number of entries
   */
  public void setMaxLastLogEntriesCount(int size) {
    // There is no range check and no lock. A size of 0 makes the global last-entries list empty.
    this.maxLastLogEntriesCount = size;
  }

  /**
   * Retrieves the number of log entries which get stored globally.
   *
   * @return Number of entries
   */
  public int getMaxLastLogEntriesCount() {
    return this.maxLastLogEntriesCount;
  }

  /**
   * Sets the global log attributes to the values of the first computer in the list.
   */
  private void generateLogAttributes() {
    Vector computers;
    AVComputer computer;

    // With an empty computer list, the global attributes are left unchanged.
    if ((computers = this.getAVComputerList()).size() > 0) {
      computer = (AVComputer) computers.get(0);
      this.setGlobalValue(KEY_LOG_LEVEL, this.getValue(computer, KEY_LOG_LEVEL));
      this.setGlobalValue(KEY_LOG_PATH, this.getValue(computer, KEY_LOG_PATH));
      this.setGlobalValue(KEY_LOG_SIZE, this.getValue(computer, KEY_LOG_SIZE));
      this.setGlobalValue(KEY_LOG_FROM_DATE, this.getValue(computer, KEY_LOG_FROM_DATE));
      this.setGlobalValue(KEY_LOG_TILL_DATE, this.getValue(computer, KEY_LOG_TILL_DATE));
    }
  }

  /**
   * Returns the Java <code>Hashtable</code> that describes the template
   * <code>Hashtable</code> for each <code>AVComputer</code> object. When null is
   * returned, an empty <code>Hashtable</code> is used instead.
   *
   * @return Hashtable the template <code>Hashtable</code> for each <code>AVComputer</code> object
   */
  public abstract Hashtable template();

}
