package de.lorlanix.framework.gui;

import de.lorlanix.framework.Environment;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The tab that holds an <code>AVAbstractOEMPanel</code>, with the panel's
 * option buttons in a bar at the bottom line. It opens the one configuration
 * dialog that all OEM panels share.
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

		JButton[] buttons = userPanel.getOptionButtons();
		// A null or empty button list adds no bottom bar, and the panel fills the tab alone.
		if ((buttons != null) && (buttons.length > 0))
		{
			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			for (int i = 0; i < buttons.length; i++)
				buttonPanel.add(buttons[i]);
			add(buttonPanel, BorderLayout.SOUTH);
		}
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

	/**
	 * Opens the configuration dialog with the given entry selected (the first
	 * one for <code>null</code>). If the dialog is not open yet, every OEM tab
	 * is opened (<code>onOpen</code>) and its entries are put into the tree;
	 * a tab that fails to open shows an error and is left out.
	 * */
	public static void openConfigDialog(AVOEMConfigEntry entry)
	{
		AVOEMConfigFrame frame = AVOEMConfigFrame.getInstance();

		// Tabs are opened and their entries added only while the dialog is hidden; calling this
		// while it is visible only changes the selection and raises it.
		if (!frame.isVisible())
		{
			JTabbedPane tabs = FrameworkFrame.getTabs();
			// Without a main window, getTabs() is null and the dialog opens with no entries from
			// tabs.
			for (int i = 0; (tabs != null) && (i < tabs.getTabCount()); i++)
			{
				Component tab = tabs.getComponentAt(i);
				if (tab instanceof AVOEMOutterPanel)
				{
					// The cast holds because the constructor only accepts an AVAbstractOEMPanel.
					AVAbstractOEMPanel panel = (AVAbstractOEMPanel)((AVOEMOutterPanel)tab).userPanel;
					try
					{
						panel.onOpen();
						AVOEMConfigFrame.addConfigEntries(panel.getConfigEntries());
					}
					catch (Exception ex)
					{
						AVMessageWindow.showMessageWindow(panel.getTitle() + " " +
														  Environment.getFrameworkResource("error_config"),
														  (String)Environment.getFrameworkResource("error_config_open_detail"), AVMessageWindow.WARNING_MESSAGE);
						ex.printStackTrace();
					}
				}
			}
		}
		// Selection comes after the entries are added.
		frame.setSelectionPath(entry);
		frame.setVisible(true);
		frame.toFront();
	}

	public static boolean isConfigDialogVisible()
	{
		return AVOEMConfigFrame.getInstance().isVisible();
	}
}
