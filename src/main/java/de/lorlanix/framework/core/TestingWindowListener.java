/*
 * Prints each window event except deactivation as a test line through the error handler, tagged
 * with the string given at construction.
 */
package de.lorlanix.framework.core;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * This class is a testing class which simply prints the window events it receives
 * as test output of the error handler.
 */
public class TestingWindowListener implements WindowListener {

    /**
     * Appended after the event name. For the tag "main", a close request prints "WNOTIFICATION
     * windowClosing main"; a null argument prints as "null".
     */
    private String infostr = "";

    public TestingWindowListener(String infostring) {
        infostr = infostring;
    }

    public void windowClosed(WindowEvent e) {
        AVErrorHandler.getHandler().printlnTestString("WNOTIFICATION windowClosed " + infostr);
    }

    public void windowClosing(WindowEvent e) {
        AVErrorHandler.getHandler().printlnTestString("WNOTIFICATION windowClosing " + infostr);
    }

    public void windowActivated(WindowEvent e) {
        AVErrorHandler.getHandler().printlnTestString("WNOTIFICATION windowActivated " + infostr);
    }

    /**
     * The only callback that prints nothing.
     */
    public void windowDeactivated(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
        AVErrorHandler.getHandler().printlnTestString("WNOTIFICATION windowIconified " + infostr);
    }

    public void windowDeiconified(WindowEvent e) {
        AVErrorHandler.getHandler().printlnTestString("WNOTIFICATION windowDeiconified " + infostr);
    }

    public void windowOpened(WindowEvent e) {
        AVErrorHandler.getHandler().printlnTestString("WNOTIFICATION windowOpened " + infostr);
    }
}
