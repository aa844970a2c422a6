package de.lorlanix.framework.gui;

import de.lorlanix.framework.Environment;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JMenu;

/**
 * Die Instanz dieser Klasse repräsentiert eine temporäre
 * Platzhalterklasse, die nur als Dummy für die Entwicklung
 * sein sollte. Dieses Panel enthält keine intensiven Arbeiten
 * und bietet dem Anwender nur den Hinweis, dass das Panel nicht
 * installiert wurde.
 *
 */
public final class AVMissingLocalPanel
		extends AVAbstractPanel
{

	private String title;


	/**
	 * Creates Panel
	 */
	public AVMissingLocalPanel(String title)
	{
		this.title = title;
	}


	/**
	 * This panel may not contain a menu
	 */
	public JMenu[] getMenu()
	{
		return null;
	}


	/**
	 * Gets the Title
	 */
	public String getTitle()
	{
		return title;
	}


	/**
	 * Init
	 */
	public boolean init()
	{
		initComponents();
		return true;
	}


	private void initComponents()
	{
		setLayout(new BorderLayout());

		// The text is the title followed by the missing-panel resource string.
		JLabel label = new JLabel(title
		              + " "
			              + (String)Environment.getFrameworkResource("missing_panel"));
		// The label is bold at 15 pt and centered across the whole panel.
		label.setFont(label.getFont().deriveFont(Font.BOLD, 15.0f));
		label.setHorizontalAlignment(JLabel.CENTER);
		add(label, BorderLayout.CENTER);
	}
}
