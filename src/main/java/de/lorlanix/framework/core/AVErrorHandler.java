package de.lorlanix.framework.core;

import de.lorlanix.framework.Environment;

import java.io.PrintStream;

/**
 * A single shared handler whose output stream is static, so every caller prints to the stream set
 * last.
 */
public final class AVErrorHandler {

  /**
   * Handle to handler.
   */
  private static AVErrorHandler handler = null;

  /**
   * Is set, if debug properties are set.
   */
  private boolean debug = Environment.getFrameworkProperty("de.lorlanix.framework.debug") != null;

  /**
   * Is set, if a component is in test mode (then hidden log-strings are printed).
   */
  private boolean test = Environment.getFrameworkProperty("de.lorlanix.framework.test") != null;

  /**
   * Output stream.
   */
  private static PrintStream out = null;

  /**
   * Private constructor to forbid initialization.
   */
  private AVErrorHandler() {

  }

  /**
   * Method to get handle to <code>AVErrorHandler</code>.
   * Resets the output stream to <code>System.err</code>.
   * @return       the shared <code>AVErrorHandler</code>
   */
  public static final AVErrorHandler getHandler() {
    if (handler == null) {
      // The debug and test flags are read from the framework properties only here, when the single
      // instance is created; later property changes are not seen.
      handler = new AVErrorHandler();
    }
    // Every call resets output to System.err for all users, including one that chose another
    // stream earlier. Each new AVAbstractMessenger triggers this through its field initialiser.
    out     = System.err;
    return handler;
  }

  /**
   * Method to get handle to <code>AVErrorHandler</code>.
   * @param        out             Output stream
   * @return       the shared <code>AVErrorHandler</code>, or null if out is null
   */
  public static final AVErrorHandler getHandler(PrintStream out) {
    if (out == null) {
      // A null stream is refused without changing the current stream or creating the handler.
      return null;
    }
    if (handler == null) {
      handler   = new AVErrorHandler();
    }
    AVErrorHandler.out = out;
    return handler;
  }

  /**
   * Method to post errors.
   * @param        t     Throwable
   */
  public final void postError(Throwable t) {
    // Stack traces are printed only in debug mode; otherwise the throwable is dropped silently.
    if (debug) {
      t.printStackTrace(out);
    }
  }

  /**
   * Method to post errors.
   * @param        source          Object that posts the error
   * @param        error           error text
   */
  public final void postErrorString(Object source, String error) {
    out.println((source == null ? "(null)" : source.toString() + ": " + error));
  }

  /**
   * Prints a debugstring NON LINEBOUND if debugflag is set.
   *
   * @param    line            line to print
   */
  public final void printDebugString(String line) {
    if (debug) {
      out.print(line);
    }
  }

  /**
   * Prints a debugstring LINEBOUND if debugflag is set.
   *
   * @param    line            line to print
   */
  public final void printlnDebugString(String line) {
    if (debug) {
      out.println(line);
    }
  }

  /**
   * Prints a debugstring LINEBOUND if debugflag is set.
   *
   * @param    source          Object that prints the string
   * @param    line            line to print
   */
  public final void printlnDebugString(Object source, String line) {
    if (debug) {
      out.println((source == null ? "(null)" : source.toString() + ": " + line));
    }
  }

  /**
   * Prints a test string if this is a test environment.
   * The test environment is active if the framework property
   * de.lorlanix.framework.test is set.
   * @param    line            line to print
   */
  public final void printTestString(String line) {
    // The test flag is independent of debug; either can be on without the other.
    if (test) {
      out.print(line);
    }
  }

  /**
   * Prints a test string line if this is a test environment.
   * The test environment is active if the framework property
   * de.lorlanix.framework.test is set.
   * @param    line            line to print
   */
  public final void printlnTestString(String line) {
    if (test) {
      out.println(line);
    }
  }

  /**
   * Method to post String arrays.
   * @param        s             String array
   */
  public final void postErrorStrings(String[] s) {
    // A null array is ignored. Unlike the debug methods, the strings are printed whether or not
    // debug is set.
    if (s == null) return;

    for (int i = 0; i < s.length; i++){
      out.println(s[i]);
    }
  }

  /**
   * Method to get name of error handler.
   * @return       name of object in form of a String
   */
  public final String toString() {
    return "AVErrorHandler";
  }
}
