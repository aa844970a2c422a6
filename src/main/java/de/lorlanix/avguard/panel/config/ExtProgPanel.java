/*
 * Shows a fixed reference table of placeholder codes for an external program command line, each
 * beside its description, as two columns of labels on a white panel.
 */
package de.lorlanix.avguard.panel.config;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This Class extends the JPanel and will dispaly an information
 * window containing all the parameters necessary to set up
 * an external call.
 */
public class ExtProgPanel extends JPanel {
	/**
	 * Row 0 holds a sample command line, and every other row pairs a placeholder with its
	 * description.
	 */
	String strings[][] = { 
			{ "Example", "/usr/bin/logger -- blocking access to %p (%Sn)" },
			{ "%h", "path to file (may contain spaces)" },
			{ "%f", "filename only (may contain spaces)" },
			{
					"%p",
					"full name of file (%h/%f) (may contain spaces)" },
			{ "%U", "UID of file" }, { "%G", "GID of file" },
			{ "%s", "size of file" }, { "%m", "mode of file" },
			{ "%De", "event type" }, { "%DF", "device" },
			{ "%Dp", "operation PID" }, { "%Du", "operation UID" },
			{ "%Df", "operation flags" }, { "%Dm", "operation mode" },
			{ "%Sn", "name of alert" }, { "%Sa", "additional alert information" } 
			};

	public ExtProgPanel() {
		super();
		
		setLayout(null);
		setSize(400, 284);
		setBackground(Color.WHITE);
		for (int i = 0; i < strings.length; i++) {
			JLabel label = new JLabel(strings[i][0]);
			// With absolute layout, row i sits at y = 4 + 16i. The last row (i = 15) starts at
			// 244, and its 24-pixel label ends at 268, inside the 284-pixel panel height.
			label.setBounds(8, 4 + i * 16, 100, 24);
			add(label);
			label = new JLabel(strings[i][1]);
			label.setBounds(116, 4 + i * 16, 276, 24);
			add(label);
		}
	} 
}
