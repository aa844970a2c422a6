package de.lorlanix.avscanner.panel;

import de.lorlanix.avscanner.messages.AVScannerPanelMessage;
import de.lorlanix.avscanner.panel.cardpanel.ActionCardPanel;
import de.lorlanix.avscanner.panel.cardpanel.ArchivCardPanel;
import de.lorlanix.avscanner.panel.cardpanel.HeuristicCardPanel;
import de.lorlanix.avscanner.panel.cardpanel.LoadScannerConfig;
import de.lorlanix.avscanner.panel.cardpanel.ScannerConfig;
import de.lorlanix.avscanner.panel.cardpanel.SearchCardPanel;
import de.lorlanix.avscanner.panel.dialogs.DeleteDialog;
import de.lorlanix.avscanner.panel.filetree.FileTree;
import de.lorlanix.avscanner.panel.menues.ScannerMenue;
import de.lorlanix.avscanner.panel.reports.Report;
import de.lorlanix.avscanner.panel.utils.MyActionListener;
import de.lorlanix.avscanner.panel.utils.RessourceDummy;
import de.lorlanix.framework.Environment;
import de.lorlanix.framework.core.AVComputer;
import de.lorlanix.framework.core.AVMessageRecipient;
import de.lorlanix.framework.core.AVRegisterId;
import de.lorlanix.framework.gui.AVAbstractOEMPanel;
import de.lorlanix.framework.gui.AVMessageWindow;
import de.lorlanix.framework.gui.AVOEMConfigEntry;
import de.lorlanix.framework.resources.AVResource;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The scanner's tab: the tree of the selected computers and their folders to
 * choose what to scan (card "FileTreePanel"), the progress of a scan on this
 * computer ("FileWalkerPanel") or on others or several ("FileWalkerMultiPanel"),
 * and the summary at its end. Its messenger talks to the scanners
 * (hbedv_avscanner_local) of the computers.
 */
public class AVScannerPanel extends AVAbstractOEMPanel
{
	/**
	 * The report of the running scan; the messenger writes and closes it.
	 */
	public Report report = null;

	private AVResource resource = AVResource.getResource(RessourceDummy.getMe());
	private AVPanelMessenger messenger = null;
	/**
	 * The selected computers that run the scanner (AVComputer), null before the first list.
	 */
	private Vector computerlist = null;
	private ScannerConfig config = LoadScannerConfig.getScannerConfig();
	private AVMainPanel mainpanel = null;
	private AVFileWalkerPanel walker = null;
	private AVMultiFileWalkerPanel multiwalker = null;
	private JPanel cards = new JPanel(new CardLayout());
	JButton starten = null;
	private ScannerMenue menu = null;
	private SearchCardPanel searchcard = new SearchCardPanel();
	private ArchivCardPanel archivcard = new ArchivCardPanel();
	private HeuristicCardPanel heuristiccard = new HeuristicCardPanel();
	private ActionCardPanel actioncard = new ActionCardPanel();
	private DeleteDialog deletedialog = new DeleteDialog(this);

	public String getTitle()
	{
		return resource.getLocalizedResourceString("title");
	}

	public boolean init()
	{
		// The messenger is created and given the config first; it is only registered with the
		// local scanners' id at the end of init.
		messenger = new AVPanelMessenger("hbedv_avscanner_panel", this);
		messenger.init(config);
		// The menu must exist before reportEnable2 below, which calls menu.reportEnable.
		menu = new ScannerMenue(this);
		mainpanel = new AVMainPanel(this);
		walker = new AVFileWalkerPanel(this);
		multiwalker = new AVMultiFileWalkerPanel(this);

		starten = new JButton(resource.getLocalizedResourceString("gui_menue50"));
		// Stays disabled until startenEnable(true) is called.
		starten.setEnabled(false);
		starten.addActionListener(new MyActionListener(this)
		{
			public void actionPerformed(ActionEvent e)
			{
				((AVScannerPanel)getObject()).startWalker();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(starten);
		JPanel treepanel = new JPanel(new BorderLayout());
		treepanel.add(mainpanel, BorderLayout.CENTER);
		treepanel.add(buttons, BorderLayout.SOUTH);

		cards.add(treepanel, "FileTreePanel");
		cards.add(walker, "FileWalkerPanel");
		cards.add(multiwalker, "FileWalkerMultiPanel");
		setLayout(new BorderLayout());
		setUserPanel(cards);
		// Sets the report viewer's menu entry from whether the report log file already exists.
		reportEnable2();

		// init succeeds only if the messenger registers for messages from hbedv_avscanner_local.
		return registerMessenger(messenger, new AVRegisterId[] {new AVRegisterId("hbedv_avscanner_local")});
	}

	public JMenu[] getMenu()
	{
		return new JMenu[] {menu};
	}

	/**
	 * The button that opens the configuration dialog.
	 */
	public JButton[] getOptionButtons()
	{
		JButton configure = new JButton((String)Environment.getFrameworkResource("config_dialog"));
		configure.addActionListener(new MyActionListener(this)
		{
			public void actionPerformed(ActionEvent e)
			{
				((AVScannerPanel)getObject()).openConfigDialog();
			}
		});
		return new JButton[] {configure};
	}

	/**
	 * The settings cards under the scanner's entry; the archive card is for experts.
	 */
	public AVOEMConfigEntry[] getConfigEntries()
	{
		AVResource texts = AVResource.getResource(searchcard);
		AVOEMConfigEntry scanner = new AVOEMConfigEntry(getTitle(), false);
		scanner.add(new AVOEMConfigEntry(texts.getLocalizedResourceString("config_search"), searchcard, false));
		scanner.add(new AVOEMConfigEntry(texts.getLocalizedResourceString("config_archive"), archivcard, true));
		scanner.add(new AVOEMConfigEntry(texts.getLocalizedResourceString("config_heuristic"), heuristiccard, false));
		scanner.add(new AVOEMConfigEntry(texts.getLocalizedResourceString("config_action"), actioncard, false));
		return new AVOEMConfigEntry[] {scanner};
	}

	/**
	 * The configuration dialog opens: the cards show the settings.
	 */
	public void onOpen() throws Exception
	{
		searchcard.init(config);
		archivcard.init(config);
		heuristiccard.init(config);
		actioncard.init(config);
	}

	/**
	 * OK in the configuration dialog: the settings of the cards are taken for
	 * the next scan and kept for the next start.
	 */
	public boolean onClose() throws Exception
	{
		searchcard.getConfiguration();
		archivcard.getConfiguration();
		heuristiccard.getConfiguration();
		actioncard.getConfiguration();
		LoadScannerConfig.saveScannerConfig();
		return true;
	}

	/**
	 * Scans what is selected in the tree: on one computer with the single-scan
	 * panel, on several with the table, writing the report as the settings say.
	 */
	public void startWalker()
	{
		Vector pcs = new Vector();
		Vector selections = new Vector();
		// A null computer list means no computers, so the loop does nothing and the method returns
		// below.
		for (int i = 0; (computerlist != null) && (i < computerlist.size()); i++)
		{
			AVComputer pc = (AVComputer)computerlist.get(i);
			Vector paths = getFileTree().getSelection(pc.isLocal() ? "localhost:" : pc.getAddress() + ":");
			if (paths.size() > 0)
			{
				pcs.add(pc);
				selections.add(paths);
			}
		}
		// If no path is selected on any computer, nothing starts: no report, no card change, no
		// message.
		if (pcs.size() == 0)
		{
			return;
		}
		// One local computer gives LOCAL and one remote computer gives REMOTE. Two or more give
		// MULTI, even if one of them is local.
		int type = AVPanelMessenger.MULTI;
		if (pcs.size() == 1)
		{
			type = ((AVComputer)pcs.get(0)).isLocal() ? AVPanelMessenger.LOCAL : AVPanelMessenger.REMOTE;
		}

		// Re-initialised before every scan, so settings changed in the dialog since init take
		// effect.
		messenger.init(config);
		messenger.setTypeOfScan(type);
		// One scan per computer is expected to end, matching the one START message posted per
		// computer below.
		messenger.setNumberOfScansToEnd(pcs.size());
		for (int i = 0; i < pcs.size(); i++)
		{
			messenger.setPCtoScan((AVComputer)pcs.get(i));
		}
		// A report object is always created and handed to the messenger; its beginning is written
		// only when reporting is on.
		report = new Report(this);
		if (config.writeReportMode != ScannerConfig.REPORT_NO)
		{
			report.writeReportBegin(type);
		}
		messenger.setReport(report);
		// Only LOCAL uses the single-scan panel; a single remote computer uses the multi panel
		// like several do.
		if (type == AVPanelMessenger.LOCAL)
		{
			walker.init(config);
			showCard("FileWalkerPanel");
		}
		else
		{
			multiwalker.reset();
			showCard("FileWalkerMultiPanel");
		}
		// Menus stay disabled while the scan runs.
		messenger.setBlocking(false);
		menu.enableAllMenues(false);

		for (int i = 0; i < pcs.size(); i++)
		{
			// Each message is addressed to one computer only. pcs and selections were filled
			// together, so index i pairs a computer with its own paths.
			Vector pc = new Vector();
			pc.add(pcs.get(i));
			AVScannerPanelMessage m = new AVScannerPanelMessage(new AVMessageRecipient(
					new AVRegisterId("hbedv_avscanner_local"), pc), AVScannerPanelMessage.START);
			m.setLorlaNixCommand(config.exepath);
			// True for both REMOTE and MULTI.
			m.setMultiScan(type != AVPanelMessenger.LOCAL);
			m.setPaths((Vector)selections.get(i));
			m.setConfig(config);
			messenger.postMessage(m);
		}
	}

	/**
	 * Keeps the start button and the menu's start entry in step.
	 */
	public void startenEnable(boolean status)
	{
		starten.setEnabled(status);
		menu.startenEnable(status);
	}

	public void showCard(String name)
	{
		((CardLayout)cards.getLayout()).show(cards, name);
	}

	/**
	 * Tells the user that the engine could not be started.
	 */
	public void showExeError()
	{
		// Deferred to the event dispatch thread, so this may be called from any thread.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				AVMessageWindow.showMessageWindow(resource.getLocalizedResourceString("gui_exeerror"),
						config.exepath, AVMessageWindow.ERROR_MESSAGE);
			}
		});
	}

	/**
	 * Without a commercial licence only the whole of this computer can be chosen.
	 */
	public void setNO_COMMERCIALModus()
	{
		getFileTree().setNO_COMMERCIALModus();
	}

	/**
	 * Called when a scan has ended and its report is closed; the report viewer's
	 * menu entry follows the report file here.
	 */
	public void reportEnable2()
	{
		// The entry is enabled only while the report log file exists on disk.
		menu.reportEnable(new File(config.reportfile_log).exists());
	}

	/**
	 * @return the dialog that asks before the history is deleted
	 */
	public DeleteDialog getDeleteDialog()
	{
		return deletedialog;
	}

	public AVPanelMessenger getMessenger()
	{
		return messenger;
	}

	public Vector getComputerlist()
	{
		return computerlist;
	}

	public void setComputerlist(Vector computerlist)
	{
		this.computerlist = computerlist;
	}

	public ScannerConfig getConfiguration()
	{
		return config;
	}

	public AVMainPanel getMainPanel()
	{
		return mainpanel;
	}

	public FileTree getFileTree()
	{
		// Valid only after init has created the main panel.
		return mainpanel.getFileTree();
	}

	public AVFileWalkerPanel getFileWalkerPanel()
	{
		return walker;
	}

	public AVMultiFileWalkerPanel getFileWalkerMultiPanel()
	{
		return multiwalker;
	}

	public ScannerMenue getMenuHandler()
	{
		return menu;
	}
}
