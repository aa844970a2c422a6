package de.lorlanix.framework.core;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;

/**
 *
 * The StreamReader is the thread which listens on the ObjectInputStream for
 * incoming messages and thus receives all messages from other hosts.<br>
 *
 * If it's input stream breaks or any IO Error/unexpected message occurs the
 * StreamReader will be stopped an thus the connection over this AVSocket
 * will be put down.
 *
 */
public class StreamReader extends Thread {

    // The AVSocket to which this StreamReader talks.
    private AVSocket socket = null;

    // The InputStream on which the StreamReader listens.
    private ObjectInputStream in = null;

    /**
     * The protected constructor.
     */
    protected StreamReader(ObjectInputStream in, AVSocket socket) {

        this.socket = socket;
        this.in = in;

        // Only the program's own classes and the java.lang and java.util types
        // they hold are read; any other class is refused before it is built.
        in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
            "de.lorlanix.**;java.lang.*;java.util.*;!*"));
    }

    /**
     * This method implements the <code>run</code> method as defined by Thread.
     * The StreamReader listens on the input stream until it breaks or a
     * non-AVMessage object is received.<br>
     * All AVMessage which are received are forwarded to the AVSocket.<br>
     *
     */
    public void run() {

        Object o = null;
        AVMessage message = null;

        // Keep on listening until the stream breaks.
        while (true) {
            // An object refused by the input filter makes readObject throw InvalidClassException.
            // It ends in the catch below like a broken stream.
            try {
                // Parse the object.
                o = in.readObject();

                // o could be null, this is important
                if (o == null) {
                    // obviously a disconnect occured
                    in.close();
                    // If close() above throws, the catch below runs instead, so disconnected() is
                    // still called exactly once per loop exit.
                    socket.disconnected();
                    break;
                }

                // Stop reading if a non-AVMessage was sent.
                else if (!(o instanceof AVMessage)) {
                    // Any non-AVMessage ends the connection, including java.lang and java.util
                    // objects that the filter allows.
                    in.close();
                    socket.disconnected();
                    break;
                } else {
                    message = (AVMessage) (o);

                    // Set the message senders host correctly.
                    // AVMessages should not set the sender itself, otherwise
                    // this will be "corrected" to this host.
                    message.fromComputer = socket.getCorrespondingCPacket().getComputer();

                    // Forward the message to the AVSocket
                    socket.readMessage(message);
                }
            } catch (Exception e) {
                // Something happened to the stream ...
                // typically the other side has disconnected and
                // reading throws an exception.
                AVErrorHandler.getHandler().postError(e);

                // Try to close the stream, if this fails
                // then nothing can be done about it.
                try {
                    in.close();
                } catch (IOException e2) {
                }

                // This is a heavy disconnect !
                socket.disconnected();
                // The thread ends here. The stream is never reopened, and a new connection needs a
                // new StreamReader.
                break;
            }
        }
    }
}
