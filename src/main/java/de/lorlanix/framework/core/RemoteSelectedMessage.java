/*
 * Tells the recipient host whether the sender has remotely selected it (true) or unselected it
 * (false). The sender is stamped as the local computer and the sender id is taken from the
 * recipient, but only the id and the flag are written to the stream.
 */
package de.lorlanix.framework.core;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This message tells the recipient host that it has been remotely
 * selected or unselected by the sending host.
 */
public class RemoteSelectedMessage extends AVMessage {

    private boolean remoteSelected = false;

    protected RemoteSelectedMessage(AVMessageRecipient rcpt, boolean remoteSelected) {
        super(rcpt);
        fromId = rcpt.getId();
        fromComputer = AVMessageDispatcherThread.getMessageDispatcher().buildLocalComputer();
        this.remoteSelected = remoteSelected;
    }

    protected boolean remoteSelected() {
        return remoteSelected;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(fromId);
        out.writeBoolean(remoteSelected);
    }

    /**
     * Reads in exactly the order writeObject wrote. fromComputer is not read here; on the
     * receiving side StreamReader sets it from the connection the message arrived on.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        fromId = (AVRegisterId) in.readObject();
        remoteSelected = in.readBoolean();
    }
}
