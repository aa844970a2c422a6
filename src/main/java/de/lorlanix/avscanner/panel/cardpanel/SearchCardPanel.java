/*
 * Swing configuration card that edits the search-related part of a ScannerConfig: the scanner
 * executable path, which files are scanned, mailbox scanning, whether a running scan may be
 * stopped and whether symbolic links are followed. The constructor lays out all widgets with
 * absolute bounds. init then copies the values of a given ScannerConfig into them, and
 * getConfiguration writes the widget states back into that same object and returns it. init must
 * therefore run before getConfiguration, which relies on the stored config. Edits made in the
 * widgets, including a path picked through the file chooser, reach the config only when
 * getConfiguration is called.
 */
package de.lorlanix.avscanner.panel.cardpanel;

import de.lorlanix.avscanner.panel.filter.FileFilterExtensions;
import de.lorlanix.framework.Environment;
import de.lorlanix.framework.gui.AVOEMConfigPanel;
import de.lorlanix.framework.resources.AVLocalizedResourceable;
import de.lorlanix.framework.resources.AVResource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class SearchCardPanel extends AVOEMConfigPanel implements AVLocalizedResourceable {


	/**
	 * Object given to init; getConfiguration changes and returns this same instance rather than a
	 * new one.
	 */
	private ScannerConfig config;

	// Scanner-Pfadnamen
	private JTextField lorlanixTextField;
	private JButton lorlanixFileChooserButton;

	// Dateien, die gescannt werden sollen
	private JRadioButton allFilesRadioButton;
	private JRadioButton programAndMacroRadioButton;
	private JRadioButton smartExtensionsRadioButton;

	// Postfächer werden gescannt, oder nicht
	private JCheckBox mailboxCheckBox;

	// Stop erlaubt, oder nicht
	private JCheckBox stopAllowedCheckBox;

	// Symlinks werden verfolgt, oder nicht
	private JCheckBox followSymlinkCheckBox;
	
	// Ressourcen-Datei
	private AVResource resource;

	public SearchCardPanel() {

		super();
		// Null layout: every child is placed by its setBounds call, so moving or resizing a panel
		// means adjusting the coordinates of its neighbours by hand.
		setLayout(null);

		// Loaded before any widget is built, since every title and label below comes from it; the
		// panel hands itself over as the AVLocalizedResourceable whose
		// getLocalizedResourceFilename is defined at the end of this class.
		resource = AVResource.getResource(this);

		// "Scanner-Pfadname"-Panel und Komponenten...
		JPanel lorlanixPanel = new JPanel(null);
		lorlanixPanel.setBorder(new TitledBorder(resource.getLocalizedResourceString("config_search_lorlanix")));
		// Bottom row spanning both columns: the files and mailbox panels on the left end at y 160
		// (96 + 64), and the scanning panel on the right ends at x 466 (238 + 228), which matches
		// this panel's 4 + 462.
		lorlanixPanel.setBounds(4, 166, 462, 64);
		add(lorlanixPanel);

		lorlanixTextField = new JTextField();
		lorlanixTextField.setBounds(8, 25, 400, 20);
		lorlanixPanel.add(lorlanixTextField);

		lorlanixFileChooserButton = new JButton("...");
		lorlanixFileChooserButton.setFocusPainted(false);
		lorlanixFileChooserButton.setBounds(412, 25, 20, 20);
		lorlanixFileChooserButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A fresh chooser is built for each click, so it always opens in the working
				// directory reported by Environment, not in the directory of the path already in
				// the text field.
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setDialogTitle(resource.getLocalizedResourceString("config_search_lorlanix"));
				// Hides the "all files" choice so only files matched by lorlanixFileFilter can be
				// picked.
				fileChooser.setAcceptAllFileFilterUsed(false);
				fileChooser.setCurrentDirectory(new File(Environment.getCurrentWorkingDirectory()));
				fileChooser.addChoosableFileFilter(FileFilterExtensions.lorlanixFileFilter);
				int returnVal = fileChooser.showOpenDialog(SearchCardPanel.this);

				// On cancel or error the text field keeps its previous content.
				if(returnVal ==	JFileChooser.APPROVE_OPTION) {
					File file = fileChooser.getSelectedFile();
					String path = file.getAbsolutePath();

					lorlanixTextField.setText(path);
				}
			}
		});
		lorlanixPanel.add(lorlanixFileChooserButton);

		// "Files"-Panel und Komponenten...
		JPanel filesPanel = new JPanel(null);
		filesPanel.setBorder(new TitledBorder(resource.getLocalizedResourceString("config_search_files")));
		filesPanel.setBounds(4, 10, 228, 80);
		add(filesPanel);

		// The group keeps at most one of the three radio buttons selected; init may still leave
		// all three unselected.
		ButtonGroup filesGroup = new ButtonGroup();

		allFilesRadioButton = new JRadioButton(resource.getLocalizedResourceString("config_search_files_allfiles"));
		allFilesRadioButton.setBounds(8, 20, 184, 16);
		filesPanel.add(allFilesRadioButton);
		filesGroup.add(allFilesRadioButton);

		programAndMacroRadioButton = new JRadioButton(resource.getLocalizedResourceString("config_search_files_program"));
		programAndMacroRadioButton.setBounds(8, 36, 184, 16);
		filesPanel.add(programAndMacroRadioButton);
		filesGroup.add(programAndMacroRadioButton);

		smartExtensionsRadioButton = new JRadioButton(resource.getLocalizedResourceString("config_search_files_smart"));
		smartExtensionsRadioButton.setBounds(8, 52, 184, 16);	
        filesPanel.add(smartExtensionsRadioButton);
		filesGroup.add(smartExtensionsRadioButton);

		// "Mailboxes"-Panel und Komponenten...
		JPanel mailboxPanel = new JPanel(null);
		mailboxPanel.setBorder(new TitledBorder(resource.getLocalizedResourceString("config_search_mailbox")));
		mailboxPanel.setBounds(4, 96, 228, 64);
		add(mailboxPanel);

		mailboxCheckBox = new JCheckBox(resource.getLocalizedResourceString("config_search_mailbox_checkbox"));
		mailboxCheckBox.setBounds(8, 28, 184, 16);
		mailboxPanel.add(mailboxCheckBox);

		// "Scanning process"-Panel und Komponenten...
		JPanel panelscanning = new JPanel(null);
		panelscanning.setBorder(new TitledBorder(resource.getLocalizedResourceString("config_search_scanprocess")));
		panelscanning.setBounds(238, 10, 228, 80);
		add(panelscanning);

		stopAllowedCheckBox = new JCheckBox(resource.getLocalizedResourceString("config_search_scanprocess_interrupt"));
		stopAllowedCheckBox.setBounds(8, 20, 184, 16);
		panelscanning.add(stopAllowedCheckBox);

		followSymlinkCheckBox = new JCheckBox(resource.getLocalizedResourceString("config_search_scanprocess_symlink"));
		followSymlinkCheckBox.setBounds(8, 36, 184, 16);
		panelscanning.add(followSymlinkCheckBox);
	}

	/**
	 * Inits the panel
	 * @param config
	 */
	public void init(ScannerConfig config) {

		this.config = config;

		// Display config from ScannerConfig object
		if (config.exepath.equals(""))
			lorlanixTextField.setText("/usr/lib/LorlaNix/lorlanix");
		else
			lorlanixTextField.setText(config.exepath);
		// Each button is ticked only for its exact constant, so a files value outside 0, 1 and 2
		// leaves none of them selected.
		allFilesRadioButton.setSelected(config.files == config.ALLFILES);
		programAndMacroRadioButton.setSelected(config.files == config.ONLYPROGRAMFILES);
		smartExtensionsRadioButton.setSelected(config.files == config.SMARTEXTENSIONS );
		mailboxCheckBox.setSelected(config.scanmailboxes);
		stopAllowedCheckBox.setSelected(config.stopallowed);
		// The checkbox shows the opposite of nosymlink: ticked means symlinks are followed.
		followSymlinkCheckBox.setSelected(!config.nosymlink);
	}

	/**
	 * Returns the modified configuration object.
	 * @return the config object
	 */
	public ScannerConfig getConfiguration() {
		// Config-File mit Input-Fields von Panel aktualisieren...
		config.exepath = lorlanixTextField.getText();
		// Falls through to SMARTEXTENSIONS when neither of the first two buttons is selected, so a
		// config that came in with files = 7 leaves with files = 2.
		config.files = (allFilesRadioButton.isSelected() ? config.ALLFILES : (programAndMacroRadioButton.isSelected() ? config.ONLYPROGRAMFILES : config.SMARTEXTENSIONS ));
		config.scanmailboxes = mailboxCheckBox.isSelected();
		config.stopallowed = stopAllowedCheckBox.isSelected();
		// Inverted back, mirroring init: a ticked box stores nosymlink = false.
		config.nosymlink = !followSymlinkCheckBox.isSelected();
		return config;
	}

	/* (non-Javadoc)
	 * @see de.lorlanix.framework.gui.AVOEMConfigPanel#onExpert(boolean)
	 */
	public void onExpert(boolean expert) {
		// Nothing to do here because we already initially show all config data on the panel and don't have to hide anything.
	}

	/* (non-Javadoc)
	 * @see de.lorlanix.framework.gui.AVOEMConfigPanel#onPanelDeselect()
	 */
	public boolean onPanelDeselect() {
		// Nothing to do here because we just read out the string text field on getConfiguration()
		return true;
	}

	/* (non-Javadoc)
	 * @see de.lorlanix.framework.resources.AVLocalizedResourceable#getLocalizedResourceFilename()
	 */
	public String getLocalizedResourceFilename() {
		// Resource base path returned to the localisation framework for this panel.
		return "de/lorlanix/avscanner/panel/resources/configpanels";
	}

}
