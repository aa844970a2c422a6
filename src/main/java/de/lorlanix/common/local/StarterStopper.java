package de.lorlanix.common.local;

import de.lorlanix.common.local.javacsoap.JavaCSoap;
import de.lorlanix.common.panel.AVNotificationDialog;
import de.lorlanix.framework.core.AVErrorHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;

/**
 * This class acts as one place to manage the starting and stopping of servers/engines
 * and potentially other processes
 *
 */


public class StarterStopper extends Thread {

	  // the maximum time waiting for a started process to provide a jcs session
	  private static final int STARTUP_TIMEOUT = 30;
	  // the maximum time waiting for a stopped process to become inaccessible
	  private static final int SHUTDOWN_TIMEOUT = 30;

	  // the actions we can carry out
	  private static final int START = 1;
	  private static final int STOP = 2;
	  private static final int RESTART = 3;
          private static final int RELOAD = 4;

	  // keeps track of processes that are currently controlled
	  // (they shall not be tampered with)
	  static Boolean lock = Boolean.FALSE;
	  /**
	   * Holds the sessions currently under control; each one is added by tryBusy and removed by
	   * notBusy when run finishes.
	   */
	  private static LinkedList busylist = new LinkedList();

	  // instances variables
	  int command = 0;
	  String[][] commandlines = null;
	  JavaCSoap jcs = null;
	  ActionTranslator at = null;
	  LocalManager messenger = null;

	  // we force the caller to use the non trivial constructor
	  private StarterStopper() {
	  }

	  public StarterStopper(LocalManager messenger) {
	    this.messenger = messenger;
	  }

	  public void startApplication(JavaCSoap jcs, ActionTranslator at,
	                               String[][] commandlines) {
	    // Starting requires a messenger and at least one non-empty first command line, and nothing
	    // happens if the application already runs.
	    if (null == messenger || null == jcs || null == at || null == commandlines)
	      return;
	    if (commandlines.length == 0)
	      return;
	    if (commandlines[0].length == 0)
	      return;
	    if (at.isRunning(jcs))
	      return;

	    this.commandlines = commandlines;
	    go(jcs, at, START);
	  }

	  public void stopApplication(JavaCSoap jcs, ActionTranslator at) {
	    if (null == jcs || null == at)
	      return;
	    // Stopping or reloading is only attempted when the application reports itself as running.
	    if (!at.isRunning(jcs))
	      return;

	    go(jcs, at, STOP);
	  }

	  public void restartApplication(JavaCSoap jcs, ActionTranslator at,
                                         String[][] commandlines) {
	    if (null == messenger || null == jcs || null == at || null == commandlines)
	      return;
	    if (commandlines.length == 0)
	      return;
	    if (commandlines[0].length == 0)
	      return;

	    this.commandlines = commandlines;
	    go(jcs, at, RESTART);
	  }
          
          public void reloadApplication(JavaCSoap jcs, ActionTranslator at) {
            if (null == jcs || null == at)
              return;
            if (!at.isRunning(jcs))
              return;

            go(jcs, at, RELOAD);
	 }

	  /**
	   * Each instance can be started as a thread only once, so every command needs its own
	   * StarterStopper.
	   */
	  private void go(JavaCSoap jcs, ActionTranslator at, int command) {
	    if (null == jcs || null == at)
	      return;
	    this.jcs = jcs;
	    this.at = at;
	    this.command = command;

	    // make sure the process is not controlled
	    if (!tryBusy()) {
	      AVErrorHandler.getHandler().postErrorString(this,
	          "busy, command ignored: " + command);
              Notification.postMessageNotification(messenger, "Information", "I am busy at the moment, please wait!", AVNotificationDialog.INFORMATION_MESSAGE);
	      return;
	    }

	    // execute command
	    start();
	  }

	  // tries to obtain control over a server, returns immediately,
	  // return values reflects success
	  private boolean tryBusy() {
	    synchronized (lock) {
	      if (busylist.contains(jcs))
	        return false;
	      busylist.add(jcs);
	      return true;
	    }
	  }

	  // yields control a session
	  private void notBusy() {
	    synchronized (lock) {
	      busylist.remove(jcs);
	    }
	  }

	  private void startAppMulti() {
	    for (int i = 0; i < commandlines.length; i++) {
	      String[] commandline = commandlines[i];
	      // Empty command lines are skipped, and the first one that fails to start aborts the
	      // remaining ones.
	      if (commandline.length > 0)
	        if (!startApp(commandline))
	          break;
	    }
	  }

	  public void run() {
	    switch (command) {
	      case START:
	        startAppMulti();
	      break;

	      case STOP:
	        stopApp(false);
	      break;

	      case RESTART:
	        // Restart starts again only after a confirmed stop; a failed stop or an interrupt
	        // leaves the application down.
	        if (!stopApp(true))
	          break;
	        // wait a while before starting again
	        try {
	          sleep(4000);
	        }
	        catch (InterruptedException e) { break; }
	        startAppMulti();
	      break;

              case RELOAD:
                 reloadApp();
              break;
                      
	      default:
	        AVErrorHandler.getHandler().postErrorString(this,
	          "invalid command: " + command);
	    }
	    // Reached after every command, including invalid ones, so the session is always released.
	    notBusy();
	  }
	  
	  private String buildStringfromStringArray(String[] array) {
	    if (array == null) {
	      return "";
	    }
	    StringBuffer sb = new StringBuffer();
	    for (int i = 0; i < array.length; i++) {
	      sb.append(" " + array[i]);
	    }
	    return sb.toString();
	  }

	  // execute the user specified command (starting the app)
	  private boolean startApp(String[] commandline) {
	    Runtime runtime = Runtime.getRuntime();
	    if (null == runtime)
	      return false;

	    int i;
	    try {
	      Process p = runtime.exec(commandline);
	      if (null == p)
	        return false;

	      // Polls once a second, giving at most about 30 seconds for the application to become
	      // reachable.
	      for (i = 0; i < STARTUP_TIMEOUT && !at.isRunning(jcs); i++) {
	        sleep(1000);
	      }

	      // failed to start the process, destroy it
	      if (i == STARTUP_TIMEOUT) {
	        AVErrorHandler.getHandler().postErrorString(this, "failed to start, killing: " +
	            buildStringfromStringArray(commandline));
                // only what it has written so far, so a silent process cannot block here
                Notification.postMessageNotification(messenger, "Error", 
                    "Failed to start " + buildStringfromStringArray(commandline) + " " +
                    new String(p.getErrorStream().readNBytes(p.getErrorStream().available())), AVNotificationDialog.ERROR_MESSAGE);
	        p.destroy();
	        return false;
	      }
	      // it runs on: its input ends, its output is read and dropped, so it cannot block on a full pipe
	      p.getOutputStream().close();
	      drain(p.getInputStream());
	      drain(p.getErrorStream());
	    }
	    catch(Exception e) {
	      AVErrorHandler.getHandler().postErrorString(this, "error starting: " +
	          buildStringfromStringArray(commandline));
              Notification.postMessageNotification(messenger, "Error", 
                      "Can't start " + buildStringfromStringArray(commandline) + ". " + e.getMessage(), AVNotificationDialog.ERROR_MESSAGE);
	      return false;
	    }
	    return true;
	  }

	  // reads a stream to its end in a thread of its own, then closes it
	  private static void drain(final InputStream in) {
	    Thread t = new Thread() {
	      public void run() {
	        try {
	          in.transferTo(OutputStream.nullOutputStream());
	          in.close();
	        }
	        catch (IOException e) {}
	      }
	    };
	    t.setDaemon(true);
	    t.start();
	  }

	  // stops the application
	  private boolean stopApp(boolean restarting) {
	    at.stop(jcs, restarting);

	    int i;
	    // Checks in 100 ms steps up to 300 times, which is about 30 seconds, matching the startup
	    // limit.
	    for (i = 0; i < SHUTDOWN_TIMEOUT * 10 && at.isRunning(jcs); i++) {
	      try {
	        sleep(100);
	      }
	      catch (Exception e) {}
	    }
	    // Timing out only reports the failure; no process is killed here, unlike a failed start.
	    if (i == SHUTDOWN_TIMEOUT * 10) {
	      AVErrorHandler.getHandler().postErrorString(this, "failed to stop");
              Notification.postMessageNotification(messenger, "Error", 
                      "Failed to stop!", AVNotificationDialog.ERROR_MESSAGE);
	      return false;
            }
	    return true;
	  }
          
          private void reloadApp(){
            at.reload(jcs);
            }

	} // StarterStopper
