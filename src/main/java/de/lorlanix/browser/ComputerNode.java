package de.lorlanix.browser;

import de.lorlanix.framework.core.AVComputer;

import java.net.InetAddress;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Tree node for a computer: its address, the alias shown in the tree, and
 * whether the network module reports it online and valid. Two nodes are equal
 * when their addresses are; the alias does not count.
 */
public class ComputerNode implements NetTreeNode {

	private String alias = null;

	private InetAddress computer = null;

	private boolean local = false;

	private boolean online = false;

	private boolean valid = false;

	/**
	 * computer must not be null. setComputer, equals, hashCode and toString all call methods on
	 * it.
	 */
	public ComputerNode(String alias, InetAddress computer) {
		this.alias = alias;
		setComputer(computer);
	}

	/**
	 * An online computer is drawn in the tree's colours, an offline one greyed.
	 */
	public JPanel getPanel(boolean selected, boolean expanded, boolean leaf) {
		JPanel p = new JPanel();
		JLabel l = new JLabel(alias, UIManager.getIcon("Tree.leafIcon"), SwingConstants.LEFT);
		if (selected) {
			l.setForeground(UIManager.getColor("Tree.selectionForeground"));
		} else {
			l.setForeground(online ? UIManager.getColor("Tree.foreground") : UIManager.getColor("Label.disabledForeground"));
		}
		p.add(l);
		p.setBackground(selected ? UIManager.getColor("Tree.selectionBackground") : UIManager.getColor("Tree.background"));
		return p;
	}

	public InetAddress getComputer() {
		return computer;
	}

	/**
	 * Sets the address; whether it is this computer follows from it.
	 */
	public void setComputer(InetAddress computer) {
		this.computer = computer;
		// Recomputed on every setComputer. A new alias does not change it.
		local = AVComputer.isLocalHostname(computer.getHostAddress());
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	/**
	 * @return true if the address is one of this computer's
	 */
	public boolean isLocal() {
		return local;
	}

	/**
	 * The copy shares the same InetAddress, and its local flag is worked out again from that
	 * address.
	 */
	public Object copy() {
		ComputerNode node = new ComputerNode(alias, computer);
		node.setOnline(online);
		node.setValid(valid);
		return node;
	}

	/**
	 * Because only the address counts, the contains and indexOf calls in NetTreeData find a node
	 * even when its alias or flags have changed.
	 */
	public boolean equals(Object o) {
		return (o instanceof ComputerNode) && computer.equals(((ComputerNode) o).getComputer());
	}

	public int hashCode() {
		return computer.hashCode();
	}

	/**
	 * @return the host name, as the network module resolves it
	 */
	public String toString() {
		// NetTreeData.getComputerNode compares names against this value.
		return computer.getCanonicalHostName();
	}
}
