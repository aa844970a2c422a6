package de.lorlanix.framework.core;

import java.io.Serializable;

/**
 * The id under which a messenger is registered at the message dispatcher,
 * e.g. "hbedv_network_local". Two ids are equal when their strings are.
 * */
public class AVRegisterId implements Serializable {

	private String id = null;

	public AVRegisterId(String id) {
		this.id = id;
	}

	public String getStringId() {
		return id;
	}

	public boolean equals(Object o) {
		// String.valueOf turns a null id into "null", so null ids compare equal and hashCode stays
		// consistent with equals.
		return (o instanceof AVRegisterId) && String.valueOf(id).equals(String.valueOf(((AVRegisterId) o).id));
	}

	public int hashCode() {
		return String.valueOf(id).hashCode();
	}

	public String toString() {
		return id;
	}
}
