/*
 * Wraps a vector of computers in a message addressed only to the local computer under the browser
 * panel register id; the vector is kept as given.
 */
package de.lorlanix.framework.core;

import java.util.Vector;

public class  NetworkComputerListMessage extends AVMessage {

    private Vector computerList = null;

    protected NetworkComputerListMessage(Vector computerList) {
        super(new AVMessageRecipient(new AVRegisterId("hbedv_browser_panel"),
                giveMeNewVector(AVMessageDispatcherThread.getMessageDispatcher().buildLocalComputer())));

        this.computerList = computerList;
    }

    public String toString() {
        return "NetworkComputerListMessage";
    }

    /**
     * Static because it runs inside the super(...) argument, before the instance exists; it puts
     * the single element into a new one-element Vector.
     */
    private static Vector giveMeNewVector(Object element) {
        Vector v = new Vector();
        v.addElement(element);
        return v;
    }

    public Vector getComputerList() {
        return computerList;
    }
}
