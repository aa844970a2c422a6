/*
 * Builds the scanner panel's menu of four items, added in this order: start, refresh, configure
 * and report. Each action gets the panel through MyActionListener and calls into it, so the menu
 * keeps no scan state of its own. The panel switches items on and off through the enable methods.
 */
package de.lorlanix.avscanner.panel.menues;

import de.lorlanix.avscanner.panel.AVScannerPanel;
import de.lorlanix.avscanner.panel.FONTS;
import de.lorlanix.avscanner.panel.frames.InfoFrame;
import de.lorlanix.avscanner.panel.utils.MyActionListener;
import de.lorlanix.avscanner.panel.utils.RessourceDummy;
import de.lorlanix.framework.Environment;
import de.lorlanix.framework.resources.AVResource;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The scanner panel's menu: start a scan of the selection, rebuild the tree,
 * open the configuration dialog, show the report of the last scan.
 * It is off while a scan runs.
 */
public class ScannerMenue extends JMenu
{
	/**
	 * Three labels come from the panel's resources through RessourceDummy; the configure label
	 * comes from the framework's resources.
	 */
	JMenuItem starten = new JMenuItem(AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_menue50"));
	JMenuItem aktualisieren = new JMenuItem(AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_menue56"));
	JMenuItem konfigurieren = new JMenuItem((String)Environment.getFrameworkResource("config_dialog"));
	JMenuItem report = new JMenuItem(AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_menue51"));

	public ScannerMenue(AVScannerPanel panel)
	{
		super(AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_menue1"));
		setFont(FONTS.globalFont2);
		// Start stays off until startenEnable(true) is called; nothing in this class turns it on.
		starten.setEnabled(false);
		// MyActionListener holds the panel, and getObject() hands it back to be cast.
		starten.addActionListener(new MyActionListener(panel)
		{
			public void actionPerformed(ActionEvent e)
			{
				((AVScannerPanel)getObject()).startWalker();
			}
		});
		aktualisieren.addActionListener(new MyActionListener(panel)
		{
			public void actionPerformed(ActionEvent e)
			{
				((AVScannerPanel)getObject()).getFileTree().refresh(null);
			}
		});
		konfigurieren.addActionListener(new MyActionListener(panel)
		{
			public void actionPerformed(ActionEvent e)
			{
				((AVScannerPanel)getObject()).openConfigDialog();
			}
		});
		report.addActionListener(new MyActionListener(panel)
		{
			public void actionPerformed(ActionEvent e)
			{
				AVScannerPanel panel = (AVScannerPanel)getObject();
				// The configuration is read at each click, so a changed report path takes effect
				// at once, and each click opens a new InfoFrame.
				new InfoFrame(panel.getConfiguration()).open(panel.getConfiguration().reportfile_log);
			}
		});
		add(starten);
		add(aktualisieren);
		add(konfigurieren);
		add(report);
	}

	public void startenEnable(boolean status)
	{
		starten.setEnabled(status);
	}

	public void reportEnable(boolean status)
	{
		report.setEnabled(status);
	}

	/**
	 * This switches the menu itself, not its items, so the on or off state of start and report
	 * survives.
	 */
	public void enableAllMenues(boolean status)
	{
		setEnabled(status);
	}
}
