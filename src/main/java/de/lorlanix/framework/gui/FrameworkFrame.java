/*
 * Builds the main window's body: a tab pane in the centre and the browser panel to its west. The
 * menu bar is rebuilt whenever the selected tab or the browser panel changes, in a fixed order:
 * system menu, browser menus, then the selected panel's menus. The tab pane is held statically so
 * AVOEMOutterPanel can walk every tab through getTabs. The browser panel must be set before the
 * window opens, because only windowOpened calls its nowVisible.
 */
package de.lorlanix.framework.gui;

import de.lorlanix.framework.Environment;
import de.lorlanix.framework.core.HandshakeManagerThread;
import de.lorlanix.framework.keymanagement.KeyManagement;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The main window of the framework: a tab for each module panel, the network
 * browser panel beside the tabs, the system menu, and the menus of the browser
 * panel and of the selected tab's panel.
 * */
public class FrameworkFrame
		extends AVAbstractOEMFrame
{
	/**
	 * Static, so it is null until a frame is built, and each new frame replaces it.
	 */
	private static JTabbedPane tabs = null;

	private AbstractBrowserPanel browserPanel = null;

	private JPanel body = new JPanel(new BorderLayout());

	private JMenu systemMenu = new JMenu((String)Environment.getFrameworkResource("system_menu"));

	public FrameworkFrame(String title)
	{
		super(title, (Image)Environment.getFrameworkResource("logoIcon16"));
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		tabs = new JTabbedPane();
		tabs.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				// An OEM tab is unwrapped here, so the browser panel and updateMenus see the inner
				// panel, not the AVOEMOutterPanel.
				AVAbstractPanel panel = getSelectedPanel();
				updateMenus();
				if ((browserPanel != null) && (panel != null))
					browserPanel.selectedPanel(panel);
			}
		});
		body.add(tabs, BorderLayout.CENTER);
		JMenuItem certManagement = new JMenuItem(
			(String)Environment.getFrameworkResource("system_menu_cert_management"));
		certManagement.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The getters return null until HandshakeManagerThread.getFakeInstance has loaded
				// the stores. KeyManagement gets the same store objects the handshakes check, not
				// copies.
				new KeyManagement(HandshakeManagerThread.getOwnStore(), HandshakeManagerThread.getTrustedStore(),
					HandshakeManagerThread.getSessionTrustedStore(), HandshakeManagerThread.getBlacklistStore())
					.setVisible(true);
			}
		});
		systemMenu.add(certManagement);
		// At this point there is no browser panel and no tab, so only the system menu is shown.
		updateMenus();
		addWindowListener(new WindowAdapter()
		{
			public void windowOpened(WindowEvent e)
			{
				if (browserPanel != null)
					browserPanel.nowVisible();
			}
		});
	}

	/**
	 * @return the tabs of the main window, <code>null</code> without a window
	 * */
	public static JTabbedPane getTabs()
	{
		return tabs;
	}

	/**
	 * Initializes the panel and adds it as a tab; an OEM panel is wrapped in
	 * an <code>AVOEMOutterPanel</code>.
	 *
	 * @return the result of the panel's <code>init()</code>
	 * */
	public boolean addPanel(AVAbstractPanel panel)
	{
		// A panel whose init fails is never added. An OEM tab still takes its title and icon from
		// the inner panel.
		if (!panel.init())
			return false;
		AVAbstractPanel tab = panel;
		if (panel instanceof AVAbstractOEMPanel)
			tab = new AVOEMOutterPanel((AVAbstractOEMPanel)panel);
		tabs.addTab(panel.getTitle(), panel.getIcon(), tab);
		return true;
	}

	/**
	 * Selects the first tab and shows its menus.
	 * */
	public void validateTabs()
	{
		if (tabs.getTabCount() > 0)
			tabs.setSelectedIndex(0);
		updateMenus();
		body.validate();
	}

	public void setBrowserPanel(AbstractBrowserPanel browserPanel)
	{
		this.browserPanel = browserPanel;
		// The height of 0 is ignored, because BorderLayout.WEST stretches the panel to the body's
		// height. A missing or non-numeric width property throws NumberFormatException.
		browserPanel.setPreferredSize(new Dimension(Integer.parseInt(
			Environment.getFrameworkProperty("main.netbrowser.width")), 0));
		body.add(browserPanel, BorderLayout.WEST);
		updateMenus();
	}

	private AVAbstractPanel getSelectedPanel()
	{
		Component c = tabs.getSelectedComponent();
		if (c instanceof AVOEMOutterPanel)
			return ((AVOEMOutterPanel)c).getUserPanel();
		return (c instanceof AVAbstractPanel) ? (AVAbstractPanel)c : null;
	}

	private void updateMenus()
	{
		// Clearing everything first keeps the menus from piling up across repeated calls.
		while (getJMenuBar().getMenuCount() > 0)
			removeMenu(0);
		addMenu(systemMenu);
		if (browserPanel != null)
			addMenus(browserPanel.getMenu());
		if (getSelectedPanel() != null)
			addMenus(getSelectedPanel().getMenu());
	}

	private void addMenus(JMenu[] menus)
	{
		for (int i = 0; (menus != null) && (i < menus.length); i++)
			addMenu(menus[i]);
	}

	public boolean useMenuBar()
	{
		return true;
	}

	public JComponent getBody()
	{
		return body;
	}

	public Dimension getInitialSize()
	{
		// Both sizes must be set as integer properties, or parseInt throws.
		return new Dimension(
			Integer.parseInt(Environment.getFrameworkProperty("main.width")),
			Integer.parseInt(Environment.getFrameworkProperty("main.height")));
	}
}
