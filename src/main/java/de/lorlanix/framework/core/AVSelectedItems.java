package de.lorlanix.framework.core;

import java.util.Vector;

/**
 * The selection of the network browser: the selected computers (InetAddress)
 * and the program that has the focus.
 * */
public class AVSelectedItems {

	private Vector selectedComputers = null;

	private AVRegisterId focusedProgram = null;

	/**
	 * Stores the caller's Vector itself, so the caller's later changes show through
	 * getSelectedComputers.
	 */
	public void setSelectedComputers(Vector selectedComputers) {
		this.selectedComputers = selectedComputers;
	}

	public Vector getSelectedComputers() {
		return selectedComputers;
	}

	public void setFocusedProgram(AVRegisterId focusedProgram) {
		this.focusedProgram = focusedProgram;
	}

	public AVRegisterId getFocusedProgram() {
		return focusedProgram;
	}
}
