package de.lorlanix.avguard.local;

import de.lorlanix.common.local.RealtimeObject;

/**
 * The real time state of the guard: the files it scanned in the last interval
 * and the name of the file it scanned last.
 *
 */
public class GuardRealtimeObject extends RealtimeObject {

	private int files = 0;
	private String fileName = null;

	/**
	 * Values are set once here; the object has no setters.
	 */
	public GuardRealtimeObject(int state, int files, String fileName) {
		super(state);
		this.files = files;
		this.fileName = fileName;
	}

	/**
	 * @return the number of files scanned in the last interval
	 */
	public int getFiles() {
		return files;
	}

	/**
	 * @return the name of the file scanned last, empty if there was none
	 */
	public String getFileName() {
		return fileName;
	}
}
