package de.lorlanix.framework.core;

/**
 * Exception that is thrown when initializing a local object fails or is not possible.
 *
 */

public class AVLocalObjectInitException extends Exception {
    /**
     * Carries only a message text, no cause.
     */
    public AVLocalObjectInitException(String exception) {
        super(exception);
    }
}
