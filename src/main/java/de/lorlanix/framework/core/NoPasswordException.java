package de.lorlanix.framework.core;

/**
 * This class represents some exception that needs to be handled
 * immediately. I.e. it informs your application that you didn't
 * provide a password although encryption is needed.
 */
public class NoPasswordException extends Exception {

    /**
     * The message is passed to Exception unchanged.
     */
    public NoPasswordException(String msg) {
        super(msg);
    }
}
