/*
 * Keeps the last list of computers it was given and, on each new list, reports which computers
 * were added, which changed and which disappeared since the previous call. Computers are matched
 * with contains and indexOf, so matching goes through their equals method. generateDeltaList
 * builds a DeltaList from the stored list and the new one, then synchronizeList edits the stored
 * list in place so the next call compares against the updated state. A single shared instance from
 * getInstance carries this state between calls.
 */
package de.lorlanix.browser;

import de.lorlanix.framework.core.AVComputer;

import java.util.Vector;

public class DeltaListGenerator {
    /**
     * Snapshot from the previous call; starts empty, so on the first call every computer in the
     * new list counts as added.
     */
    private Vector oldList = null;
    private static DeltaListGenerator meInstance = null;

    protected DeltaListGenerator() {
        oldList = new Vector();
    }

    /**
     * Creates the instance lazily on first call; later calls return the same one, so the stored
     * list persists.
     */
    protected static DeltaListGenerator getInstance() {
        if (meInstance == null) {
            meInstance = new DeltaListGenerator();
        }
        return meInstance;
    }

    public class DeltaList {
        private Vector removedComputers = null;
        private Vector addedComputers = null;
        private Vector changedComputers = null;

        private DeltaList() {
            removedComputers = new Vector();
            addedComputers = new Vector();
            changedComputers = new Vector();
        }

        public Vector getRemovedComputers() {
            return removedComputers;
        }

        public Vector getChangedComputers() {
            return changedComputers;
        }

        public Vector getAddedComputers() {
            return addedComputers;
        }

        public String toString() {
            return new StringBuffer("Added: ").append(addedComputers.toString()).append(" Changed: ").append(changedComputers.toString()).append(" Removed: ").append(removedComputers.toString()).toString();
        }
    }

    /**
     * A null newList returns an empty delta and leaves the stored list unchanged, rather than
     * reporting every computer as removed.
     */
    protected DeltaList generateDeltaList(Vector newList) {
        DeltaList delta = new DeltaList();
        if (newList == null) {
            return delta;
        }
        // determine new and changed computers
        for (int i = 0; i < newList.size(); i++) {
            if (!oldList.contains(newList.elementAt(i))) {
                delta.addedComputers.addElement(((AVComputer) newList.elementAt(i)).copy());
            } else {
                AVComputer oldComputer = (AVComputer) oldList.elementAt(oldList.indexOf(newList.elementAt(i)));
                AVComputer newComputer = (AVComputer) newList.elementAt(i);
                // The else-if chain adds a computer at most once, even when several of its flags
                // differ.
                if (oldComputer.isOnline() != newComputer.isOnline()) {
                    delta.changedComputers.addElement(newComputer.copy());
                } else if (oldComputer.isHandshaked() != newComputer.isHandshaked()) {
                    delta.changedComputers.addElement(newComputer.copy());
                } else if (oldComputer.isVisible() != newComputer.isVisible()) {
                    delta.changedComputers.addElement(newComputer.copy());
                } else if (oldComputer.isAuthenticated() != newComputer.isAuthenticated()) {
                    delta.changedComputers.addElement(newComputer.copy());
                } else if (oldComputer.isValid() != newComputer.isValid()) {
                    delta.changedComputers.addElement(newComputer.copy());
                }
            }
        }
        // determine removed computers
        for (int i = 0; i < oldList.size(); i++) {
            if (!newList.contains(oldList.elementAt(i))) {
                delta.removedComputers.addElement(((AVComputer) oldList.elementAt(i)).copy());
            }
        }

        // update internal representation of list
        oldList = synchronizeList(oldList, newList, delta);
        return delta;
    }

    private Vector synchronizeList(Vector oldL, Vector newL, DeltaList delta) {
        // The stored Vector is edited directly and returned, so the caller's reassignment keeps
        // the same object.
        Vector list = oldL; // !!! directly manipulate the internal vector

        // add the new objects
        for (int i = 0; i < delta.getAddedComputers().size(); i++) {
            list.addElement(delta.getAddedComputers().elementAt(i));
        }

        // replace changed computers.
        for (int i = 0; i < delta.getChangedComputers().size(); i++) {
            if (list.contains(delta.getChangedComputers().elementAt(i))) {
                list.removeElement(delta.getChangedComputers().elementAt(i));
                // Removing and then re-adding swaps the old entry for the new snapshot; the entry
                // moves to the end of the list.
                list.addElement(delta.getChangedComputers().elementAt(i));
            }
        }

        // remove removed objects
        for (int i = 0; i < delta.getRemovedComputers().size(); i++) {
            list.removeElement(delta.getRemovedComputers().elementAt(i));
        }

        return list;
    }
}
