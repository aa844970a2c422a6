package de.lorlanix.framework.core;

import de.lorlanix.framework.Util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * Class to describe a computer.<br>
 * Represents a network host.
 */
public final class AVComputer {

	/**
	 * IP-address of computer.
	 */
	private InetAddress inetAddress = null;
	/**
	 * Address of computer.
	 */
	private String address = null;
	/**
	 * Hostname of computer.
	 */
	private String hostname = null;
	/**
	 * If set the alias should be used instead of the hostname.
	 */
	private String alias = null;
	/**
	 * Server port of the computer.
	 * The meaning of the value -1 is that no port is configured.
	 */
	private int port = -1;
	/**
	 * Flag wether computer was selected or not.
	 */
	private boolean bSelected = false;
	/**
	 * Flag wether computer is online or not.
	 */
	private boolean bOnline = false;
	/**
	 * Flag wether computer is valid.
	 */
	private boolean bValid = true;
	/**
	 * Flag wether computer is authenticated at the local site or not.
	 */
	private boolean bAuth = false;
	/**
	 * Flag to inform the framework about a computer which is blacklisted.
	 */
	private boolean bBlackListed = false;
	/**
	 * Flag wether this is a visible computer (Neighborhood-computer).
	 */
	private boolean bVisible = false;
	/**
	 * Flag wether computer is the local host.
	 */
	private boolean bLocal = false;
	/**
	 * Flag wether computer has successfully handshaked to the local system once.
	 */
	private boolean bHandshaked = false;

	/**
	 * List of AVObjectDescription which represents the LocalObject-Capabilities
	 * of the remote computer.<p><br>
	 * <i>Local set</i> only!
	 */
	private AVObjectDescription loDescription = null;
	/**
	 * List of AVObjectDescription which represent all Panel-Capabilities
	 * of the local computer.<p><br>
	 * <i>Not</i> Local set!
	 */
	private AVObjectDescription panelDescription = null;

	/**
	 * Creates a computer which is identified by the given <code>hostname</code> and
	 * its asociated <code>port</code>.
	 *
	 * @param hostname -
	 *           String that specify one of the included computers
	 * @param port -
	 *           Int that specifies the port of the server Socket
	 */
	protected AVComputer(String hostname, int port) throws UnknownHostException {
		// The name is resolved at once, so an unresolvable hostname throws and no AVComputer is
		// created. Local detection is done only here, against the interface addresses present at
		// this moment.
		this.inetAddress = InetAddress.getByName(hostname);
		this.port = port;
		this.bLocal = isLocalInetAddress(inetAddress);
	}

	/**
	 * Creates the local host.
	 * The port is initalized as -1, which is the meaning of not
	 * configured.
	 */
	protected AVComputer() throws UnknownHostException {
		// The local host is marked local without checking the address, and its port stays -1 (not
		// configured).
		this.inetAddress = AVComputer.getLocalHost();
		this.port = -1;
		this.bLocal = true;
	}

	/**
	 * Returns the address of the computer as a String.
	 *
	 * @return String with IP-address
	 * @see java.net.InetAddress#getHostAddress()
	 */
	public final String getAddress() {
		// Cached after the first call; setAddress() clears the cache.
		if (address == null) {
			address = inetAddress.getHostAddress();
		}
		return address;
	}

  /**
   * Method to get the alias of a remote machine.
   * Falls back to the hostname if no alias is set.
   * @return A DNS name that represent this computer
   */
  public String getAlias() {
    // Never null once the address resolves, because it falls back to the canonical hostname.
    return (alias == null ? this.getHostname() : alias);
  }

	/**
	 * Returns the inetAddress of the computer.
	 *
	 * @return <code>InetAddress</code>-ip of the computer or null
	 */
	public InetAddress getComputer() {
		return inetAddress;
	}

	/**
	 * Returns the hostname of the computer.
	 *
	 * @return String with hostname
	 * @see java.net.InetAddress#getCanonicalHostName
	 */
	public final String getHostname() {
		if (hostname == null) {
			// getCanonicalHostName() may do a reverse lookup, so the result is cached. It can be a
			// literal IP if the lookup fails.
			hostname = inetAddress.getCanonicalHostName();
		}
		return hostname;
	}

	/**
	 * Method to get the list of local AVObjectDescriptions from a remote computer.
	 *
	 * @return <code>AVObjectDescription</code> of remote computer
	 */
	public AVObjectDescription getLocalObjectDescriptions() {
		return loDescription;
	}

	/**
	 * Method to get the list of Panel AVObjectDescriptions from this computer.
	 *
	 * @return <code>AVObjectDescription</code> of local computer
	 */
	public AVObjectDescription getPanelDescriptions() {
		return panelDescription;
	}

	/**
	 * Method to get the port of the computer.
	 *
	 * @return Value of the port in integer format
	 */
	protected int getPort() {
		return port;
	}

	/**
	 * We if a <code>AVComputer</code> is the local host we return a specific
	 * <code>hashCode()</code>. Otherwise we return the <code>hashCode()</code>
	 * of the address.
	 */
	public int hashCode() {
		if (isLocal()) {
			return "de_lorlanix_framework_local".hashCode();
		} else {
			return getAddress().hashCode();
		}
	}

	/**
	 * Method to find out if AVComputer is authenticated yet.
	 *
	 * @return boolean
	 */
	public boolean isAuthenticated() {
		return bAuth;
	}

  /**
   * Method to find out if Computer is blacklisted.
   * @return boolean if computer is blacklisted or not
   */
  public boolean isBlacklisted() {
    return bBlackListed;
  }

  /**
   * True if we have successfully handshaked to this remote computer once.
   *
   * @return if handshake was successfull
   */
  public boolean isHandshaked() {
    return bHandshaked;
  }

	/**
	 * Returns true if the Computer is the local Host.
	 *
	 * @return boolean if computer is local or not
	 */
	public boolean isLocal() {
  	return bLocal;
	}

	/**
	 * Returns true if the Computer is a loopback address.
	 *
	 * @return boolean if computer is a loopback address or not
	 */
	private boolean isLoopback() {
		return inetAddress.isLoopbackAddress();
	}

  /**
   * Returns, if the remote computer is online.
   *
   * @return true if computer is online, false else
   */
  public boolean isOnline() {
    return bOnline;
  }

	/**
	 * Method to return true if a Computer is spezified within a
	 * remoteselection which is represented by a <code>Vector</code> of
	 * <code>AVComputer</code>s.
	 *
	 * @return boolean
	 */
	public boolean isRemoteSelected(Vector remoteSelectionList) {
		// contains() uses equals, so this matches any local entry when this computer is local.
		return remoteSelectionList.contains(this);
	}

	/**
	 * Checks if computer is selected or not. Selection refers here to a <i>local</i>
	 * selection, not a remote selection list.
	 *
	 * @return true if the computer is seleted, false otherwise
	 */
	public boolean isSelected() {
		return bSelected;
	}

	/**
	 * <code>AVComputer</code> may be valid or <i>invalid</i>.
	 *
	 * @return if computer is valid or not
	 */
	public synchronized boolean isValid() {
		return bValid;
	}

	/**
	 * Method to find out if a Computer is meant to be visible.
	 *
	 * @return boolean
	 */
	public boolean isVisible() {
		return bVisible;
	}

	/**
	 * Sets a Computer, and resets hostname and address.
	 *
	 * @param inetAddress
	 *           <code>InetAddress</code> representing a remote computer
	 */
	protected void setAddress(InetAddress inetAddress) {
		// bLocal is not recomputed here; isLocal(), equals and hashCode keep the value set at
		// construction.
		this.inetAddress = inetAddress;
	  // a new address should reset valid hostname and address Strings!
	  hostname = null;
	  address = null;
	}

  /**
   * Method to set an alias for a remote computer.
   *
   * @param    alias            String representing the name or alias for a remote machine
   */
  protected void setAlias(String alias) {
    this.alias    = alias;
  }

	/**
	 * set authenticated flag.
	 *
	 * @param b -
	 *           boolean true if client is authenticated, false if not
	 */
	protected final void setAuthenticated(boolean b) {
		bAuth = b;
	}

  /**
   * Method to set Computer as black-listed or not.
   * @param    b    boolean wether computer is black-listed or not
   */
  protected void setBlacklisted(boolean b) {
    bBlackListed = b;
  }

  /**
   * True if we have successfully handshaked to this remote computer once.
   *
   * @param b if handshake was successfull
   */
  protected void setHandshaked(boolean b) {
    this.bHandshaked  = b;
  }

	/**
	 * Set List of LocalObjectDescription (not for local object).
	 *
	 * @param loDescription
	 *           LocalObjectDescription
	 */
	protected void setLocalObjectDescriptions(AVObjectDescription loDescription) {
		this.loDescription = loDescription;
	}

  /**
   * Sets, if the remote computer is online.
   *
   * @param b true if computer is online, false else
   */
  protected void setOnline(boolean b) {
    this.bOnline = b;
  }

	/**
	 * Set List of PanelDescription (this object).
	 *
	 * @param panelDescription
	 *           List of PanelDescriptions
	 */
	protected void setPanelDescriptions(AVObjectDescription panelDescription) {
		this.panelDescription = panelDescription;
	}

	/**
	 * Set port of computer.
	 *
	 * @param port -
	 *           port number
	 */
	protected void setPort(int port) {
		this.port = port;
	}

	/**
	 * Method to set an computer to be selected in a remoteselection list.
	 */
	protected void setRemoteSelected(Vector remoteSelectionList) {
		// The contains() check prevents duplicates by equals. For example, a second local computer
		// is not added if one is already listed.
		if (!remoteSelectionList.contains(this)) {
			remoteSelectionList.addElement(this);
		}
	}

	/**
	 * Method to remove an computer from a remoteselection list.
	 */
	protected void setRemoteUnselected(Vector remoteSelectionList) {
		// Only the first element equal to this one is removed.
		if (remoteSelectionList.contains(this)) {
			remoteSelectionList.removeElement(this);
		}
	}

	/**
	 * Set Computer to be selected. <i>Only</i> for single computers.
	 *
	 * @param b true if the computer is seleted, false otherwise
	 */
	protected void setSelected(boolean b) {
		bSelected = b;
	}

	/**
	 * Method to internally set a Computer valid or invalid.
	 *
	 * @param b true if computer is valid
	 */
	protected synchronized void setValid(boolean b) {
		// bValid is the only flag read and written under this object's lock.
		bValid = b;
	}

	/**
	 * Method to set a Computer visible to a Neighborhood.
	 *
	 * @param visible
	 *           boolean
	 */
	protected void setVisible(boolean visible) {
		this.bVisible = visible;
	}

	/**
	 * Method to find out if the call "new Computer(hostname);" returns a local computer.
	 *
	 * @param hostname
	 *           String for constructor-call "new Computer(hostname);"
	 * @return if computer is local or not
	 */
	public static final boolean isLocalHostname(String hostname) {
		InetAddress inetAddress;
		try {
			inetAddress = InetAddress.getByName(hostname);
		} catch (UnknownHostException e) {
			// Unresolvable names count as not local instead of throwing.
			return false;
		}
		return isLocalInetAddress(inetAddress);
	}

	/**
	 * Checks if the address is a loopback address or one of the local network addresses.
	 * The algorithm is using all found local network addresses and
	 * *not* some done via the hostname against an well user defined hostname or alias.
	 * That means that if someone uses a computerlist with a wrong alias, this
	 * alias is *never* considered as a local host!
	 * @param      inetAddress
	 *             InetAddress which has to be checked
	 */
	private static final boolean isLocalInetAddress(InetAddress inetAddress) {
		try {
			// Loopback addresses are accepted without enumerating the network interfaces.
			if (inetAddress.isLoopbackAddress()) {
				return true;
			}
			InetAddress[] addrs = Util.getAllLocalNetworkAddresses();
			for (int i = 0; i < addrs.length; i++) {
				// Compares textual host addresses, so the match does not depend on hostnames or
				// aliases.
				if (addrs[i].getHostAddress().equals(inetAddress.getHostAddress())) {
					return true;
				}
			}
			return false;
		} catch (UnknownHostException e) {
			// If local addresses cannot be enumerated, the address counts as not local.
			return false;
		}
	}

	/**
	 * Method to get the (hopefully) <i>local</i> site-local <code>InetAddress</code>.
	 * Falls back to <code>InetAddress.getLocalHost()</code> and finally to 127.0.0.1.
	 * @return     <code>InetAddress</code> that represents the site-local
   *             <i>local host</i>
	 */
	public static final InetAddress getLocalHost() throws UnknownHostException {
    try {
      InetAddress[] addrs = Util.getAllLocalNetworkAddresses();
      for (int i = 0; i < addrs.length; i++) {
        if (addrs[i].isSiteLocalAddress() && !addrs[i].isLoopbackAddress()) {
          return addrs[i];
        }
      }
      // Thrown only to fall through to the same fallback chain used when enumeration itself fails.
      throw new UnknownHostException();
    } catch (UnknownHostException e) {
      try {
        return InetAddress.getLocalHost();
      } catch (UnknownHostException e2) {
        try {
          byte[] ads = new byte[4];
          ads[0] = 127; ads[1] = 0; ads[2] = 0; ads[3] = 1;
          return InetAddress.getByAddress(ads);
        } catch (UnknownHostException ex) {
          throw new UnknownHostException();
        }
      }
    }
	}

	/**
	 * Method to get a copy of a AVComputer.
	 */
	public final AVComputer copy() {
		try {
			// The copy re-resolves the canonical hostname and may therefore get a different
			// address. If resolution fails, copy() returns null.
			AVComputer comp = new AVComputer(getHostname(), getPort());
			// getAlias() falls back to the hostname, so the copy always has an explicit alias even
			// when the original had none.
			comp.setAlias(this.getAlias());
			comp.setAuthenticated(isAuthenticated());
      comp.setHandshaked(isHandshaked());
      comp.setOnline(isOnline());
			// Copied directly so the copy stays local or remote exactly as the original, whatever
			// the re-resolved address.
			comp.bLocal             = bLocal;
			comp.setVisible(isVisible());
      comp.setBlacklisted(isBlacklisted());
			comp.setLocalObjectDescriptions(getLocalObjectDescriptions());
			comp.setPanelDescriptions(getPanelDescriptions());
			comp.setSelected(isSelected());
			comp.setValid(isValid());
			return comp;
		} catch (UnknownHostException e) {
			return null;
		}
	}

	/**
	 * Two <code>AVComputer</code>s are equal if both are local or their address is equal.
	 */
	public boolean equals(Object o) {
		if (o != null && o instanceof AVComputer) {
			// Two local computers are equal regardless of address; all other cases compare textual
			// addresses.
			if (((AVComputer)o).isLocal() && this.isLocal()) {
				return true;
			} else {
			  if (((AVComputer)o).getAddress().equals(this.getAddress())) {
			    return true;
			  } else {
			    return false;
			  }
	    }
		} else {
			return false;
		}
	}

  /**
   * String of object is its address.
   *
   * @return string representation of the local or remote address
   */
  public String toString() {
    return this.getAddress();
  }
}
