package de.lorlanix.framework.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A form layout: each edge of a component may be attached to an edge of
 * another component or of the form (the container) with an offset, e.g.
 * <code>"ok.right=cancel.left-5"</code> or <code>"list.bottom=form.bottom"</code>.
 * Components are added with <code>add(name, component)</code>; an edge that is
 * not attached follows from the other edge and the component's preferred
 * size, a component attached on neither side sits at the form's left or top.
 */
public class XmFormLayout implements LayoutManager {

	/** "name.edge" to {"ref.edge", offset} */
	private final Hashtable attachments = new Hashtable();

	private final Hashtable components = new Hashtable();

	/**
	 * @param constraints attachments of the form
	 *            <code>name.edge=ref.edge[+n|-n]</code>, where edge is left,
	 *            right, top or bottom and ref is a component's name or
	 *            <code>form</code>
	 */
	public XmFormLayout(String[] constraints) {
		for (int i = 0; i < constraints.length; i++) {
			String c = constraints[i];
			// Each constraint needs an '='; without one, substring(0, -1) throws.
			int eq = c.indexOf('=');
			String ref = c.substring(eq + 1).trim();
			// The offset keeps its sign, e.g. "cancel.left-5" gives ref "cancel.left" and offset
			// -5; names must therefore not contain '+' or '-'.
			int sign = Math.max(ref.indexOf('+'), ref.indexOf('-'));
			int offset = 0;
			if (sign != -1) {
				offset = Integer.parseInt(ref.substring(sign).trim());
				ref = ref.substring(0, sign).trim();
			}
			// A later constraint for the same edge replaces an earlier one.
			attachments.put(c.substring(0, eq).trim(), new Object[] {ref, Integer.valueOf(offset)});
		}
	}

	public void addLayoutComponent(String name, Component comp) {
		components.put(name, comp);
	}

	public void removeLayoutComponent(Component comp) {
		Enumeration names = components.keys();
		while (names.hasMoreElements()) {
			Object name = names.nextElement();
			if (components.get(name) == comp) {
				components.remove(name);
			}
		}
	}

	/**
	 * The smallest size at which every component gets its preferred size
	 * between edges that stay inside the form.
	 */
	public Dimension preferredLayoutSize(Container parent) {
		int width = 0, height = 0;
		Enumeration names = components.keys();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			Dimension pref = ((Component) components.get(name)).getPreferredSize();
			// E.g. "ok.right=form.right-5" with preferred width 80 gives right {-5, 1} and left
			// {-85, 1}, so the form must be at least 85 wide.
			width = Math.max(width, minimumSize(position(parent, name, "left", 0),
				position(parent, name, "right", 0), pref.width));
			height = Math.max(height, minimumSize(position(parent, name, "top", 0),
				position(parent, name, "bottom", 0), pref.height));
		}
		Insets in = parent.getInsets();
		return new Dimension(Math.max(width, in.left + in.right), Math.max(height, in.top + in.bottom));
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	/**
	 * The horizontal edges are placed first, so that a component whose height
	 * depends on its width (a wrapping text) gets the height for its width.
	 */
	public void layoutContainer(Container parent) {
		Dimension size = parent.getSize();
		Enumeration names = components.keys();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			Component c = (Component) components.get(name);
			int x = at(position(parent, name, "left", 0), size.width);
			int w = Math.max(0, at(position(parent, name, "right", 0), size.width) - x);
			// The height here is temporary; the second pass sets it.
			c.setBounds(x, c.getY(), w, (c.getHeight() > 0) ? c.getHeight() : c.getPreferredSize().height);
		}
		names = components.keys();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			Component c = (Component) components.get(name);
			int y = at(position(parent, name, "top", 0), size.height);
			int h = Math.max(0, at(position(parent, name, "bottom", 0), size.height) - y);
			c.setBounds(c.getX(), y, c.getWidth(), h);
		}
	}

	private static int at(int[] position, int size) {
		// E.g. {-5, 1} in a form 300 wide gives 295.
		return position[0] + position[1] * size;
	}

	/**
	 * @return the smallest form size for the edges {constant, factor of the
	 *         form size}: the leading edge at or after 0, the trailing edge
	 *         at or before the form's end, the preferred size between them
	 */
	private static int minimumSize(int[] lead, int[] trail, int pref) {
		int min = 0;
		min = Math.max(min, bound(lead[0], lead[1]));
		// The trailing edge stays inside the form: trail[0] + trail[1] * s <= s.
		min = Math.max(min, bound(-trail[0], 1 - trail[1]));
		// The gap between the edges must hold the preferred size.
		min = Math.max(min, bound(trail[0] - lead[0] - pref, trail[1] - lead[1]));
		return min;
	}

	/** @return the smallest size s with a + b * s >= 0 (0 if b is not positive) */
	private static int bound(int a, int b) {
		// E.g. a = -85, b = 1 gives 85; ceil rounds up, so a fractional bound never leaves the
		// edge short.
		return (b > 0) ? (int) Math.ceil(-a / (double) b) : 0;
	}

	/**
	 * @return the edge's place as {constant, factor}: constant + factor times
	 *         the form's width (or height)
	 */
	private int[] position(Container parent, String name, String edge, int depth) {
		boolean lead = edge.equals("left") || edge.equals("top");
		boolean horizontal = edge.equals("left") || edge.equals("right");
		// A chain deeper than four steps per component plus eight is taken as a circle and ends at
		// the form's edge instead of recursing forever.
		if (name.equals("form") || depth > components.size() * 4 + 8) {
			// the form, or a circle of attachments
			Insets in = parent.getInsets();
			if (lead) {
				return new int[] {horizontal ? in.left : in.top, 0};
			}
			// The trailing form edge is the form size minus the inset, e.g. width 300 with right
			// inset 2 gives 298.
			return new int[] {horizontal ? -in.right : -in.bottom, 1};
		}
		Object[] a = (Object[]) attachments.get(name + "." + edge);
		if (a != null) {
			String ref = (String) a[0];
			int dot = ref.lastIndexOf('.');
			// lastIndexOf lets a component name contain dots; a ref without a dot throws.
			int[] p = position(parent, ref.substring(0, dot), ref.substring(dot + 1), depth + 1);
			return new int[] {p[0] + ((Integer) a[1]).intValue(), p[1]};
		}
		Component c = (Component) components.get(name);
		int size = (c == null) ? 0 : (horizontal ? c.getPreferredSize().width : c.getPreferredSize().height);
		String other = horizontal ? (lead ? "right" : "left") : (lead ? "bottom" : "top");
		int[] p = (attachments.get(name + "." + other) != null) ? position(parent, name, other, depth + 1)
			: position(parent, "form", lead ? edge : other, depth + 1);
		if (lead && attachments.get(name + "." + other) != null) {
			// E.g. right at {-5, 1} with preferred width 80 gives left {-85, 1}.
			return new int[] {p[0] - size, p[1]};
		}
		return lead ? p : new int[] {p[0] + size, p[1]};
	}
}
