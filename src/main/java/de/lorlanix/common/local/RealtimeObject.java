/*
 * Holds one engine or server status code, fixed when the object is built, and answers yes or no
 * questions about it; being abstract, it is used through subclasses.
 */
package de.lorlanix.common.local;

import java.io.Serializable;

/**
 * A class that contains the real time status of the engine/server.
 *
 */
public abstract class RealtimeObject implements Serializable {

    /**
     * Status codes kept in state; STARTING or any other value makes each of the four is methods
     * return false.
     */
    public static final int STOPPED = 0;
    public static final int RUNNING = 1;
    public static final int RESTARTING = 2;
    public static final int STOPPING = 3;
    public static final int STARTING = 4;

    /**
     * Private with no setter, so only the constructor assigns it.
     */
    private int state;

    public RealtimeObject(int state){
        this.state = state;
    }

    public boolean isStopping() {
        if (state == STOPPING) {
            return true;
        }
        else {
            return false;
        }

    }

    public boolean isStopped() {
        if (state == STOPPED) {
            return true;
        }
        else {
            return false;
        }

    }

    public boolean isRunning() {
        if (state == RUNNING) {
            return true;
        }
        else {
            return false;
        }

    }

    public boolean isRestarting() {
        if (state == RESTARTING) {
            return true;
        }
        else {
            return false;
        }

    }

    public int getState() {
        return state;
    }
}
