package de.lorlanix.framework.core;

import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 *
 * The StreamWriter-Class writes serialized messages to the OutputStream.<br>
 *
 */
public class StreamWriter {

    // The stream the messages are written to.
    private ObjectOutputStream out = null;
    /**
     * The handler is fetched once, when the writer is built.
     */
    private AVErrorHandler errHandler = AVErrorHandler.getHandler();

    /**
     * The protected constructor.
     */
    protected StreamWriter(ObjectOutputStream outputStream) {

        out = outputStream;
    }

    /**
     * This method writes a Message onto the stream (which is parsed as Object).<br>
     *
     * @return boolean true if nothing bad happened.
     */
    public boolean writeMessage(AVMessage message) {

        try {
            out.writeObject(message);
            // forget what was written, so an object sent again goes with its present state
            out.reset();
            // and send it now, not when a buffer fills
            out.flush();
        } catch (IOException ioe) {
            // The error is reported and turned into false. The stream is left as it is, and the
            // caller decides what happens to the connection.
            errHandler.postError(ioe);
            return false;
        }
        return true;
    }
}
