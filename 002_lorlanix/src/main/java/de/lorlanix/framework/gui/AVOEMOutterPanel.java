package de.lorlanix.framework.gui;

import java.awt.BorderLayout;
import javax.swing.Icon;
import javax.swing.JMenu;

/**
 * The tab that holds an <code>AVAbstractOEMPanel</code>.
 * */
public class AVOEMOutterPanel
		extends AVAbstractPanel
{
	AVAbstractPanel userPanel = null;

	public AVOEMOutterPanel(AVAbstractOEMPanel userPanel)
	{
		this.userPanel = userPanel;
		setLayout(new BorderLayout());
		add(userPanel, BorderLayout.CENTER);
	}

	public AVAbstractPanel getUserPanel()
	{
		return userPanel;
	}

	public String getTitle()
	{
		return userPanel.getTitle();
	}

	public boolean init()
	{
		return userPanel.init();
	}

	public JMenu[] getMenu()
	{
		return userPanel.getMenu();
	}

	public Icon getIcon()
	{
		return userPanel.getIcon();
	}

	public static void openConfigDialog()
	{
		openConfigDialog(null);
	}

	public static void openConfigDialog(AVOEMConfigEntry entry)
	{
	}

	public static boolean isConfigDialogVisible()
	{
		return false;
	}
}
