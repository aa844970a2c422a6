package de.lorlanix.avguard.panel.config;

import de.lorlanix.avguard.panel.GuardMessenger;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Configuration page for how suspicious files are handled: repair, log only, rename or move, plus
 * an email recipient. Absolute positions are used throughout because every panel has a null
 * layout.
 */
public class ActionPanel extends AVOEMConfigPanel implements AVLocalizedResourceable{

	/**
	 * Radio button for the option "log only".
	 */
	private JRadioButton radiobuttonLogOnly;
	/**
	 * Radio button for the option "rename".
	 */
	private JRadioButton radiobuttonRename;
	/**
	 * Radio button for the option "move".
	 */
	private JRadioButton radiobuttonMove;
	/**
	 * Label for the move-text field.
	 */
	private JLabel labelMove;
	/**
	 * Text field for the target directory where to move the suspicious file to, if radio button
	 * "move" was selected.
	 */
	private JTextField textFieldMoveTo;
	/**
	 * Button to open a file chooser in order to select the target directory to move to the suspicious file to,
	 * if radio button "move" was selected.
	 */
	private JButton fileChooserButton;
	/**
	 * Check box to select, whether the selected file should be repaired.
	 */
	private JCheckBox checkboxRepair;
	/**
	 * Text field for email address to send emails to.
	 */
	private JTextField textfieldEmail;
	/**
	 * Label for email text field.
	 */
	private JLabel emaillabel;
	/**
	 * Strings gotten from the resource bundles and checks, if the localization strings are given.
	 */
	private AVResource resource;

	
	/**
	 * Creates the action panel and initializes all components of the panel.
	 * 
	 */
	public ActionPanel(){
		setLayout(null);
		resource = AVResource.getResource(this);
		
		JPanel repairPanel = new JPanel(null);
		repairPanel.setBorder(new TitledBorder(resource.getLocalizedResourceString("config_action_repair")));
		repairPanel.setBounds(4,10,462,64);
		add(repairPanel);
		
		checkboxRepair = new JCheckBox(resource.getLocalizedResourceString("config_action_repair_repair"));
		checkboxRepair.setBounds(8,25,300,20);
		repairPanel.add(checkboxRepair);

		JPanel panelconcerningfiles = new JPanel(null);
		panelconcerningfiles.setBorder(new TitledBorder(resource.getLocalizedResourceString("config_action_handle")));
		panelconcerningfiles.setBounds(4,80,462,100);
		add(panelconcerningfiles);

			
		// One listener is shared by all three radio buttons; it looks only at the move button, so
		// the order in which the buttons were added does not matter.
		MoveButtonEvents rButtonEvents = new MoveButtonEvents();

		ButtonGroup group = new ButtonGroup(); //only one button can be chosen

		radiobuttonLogOnly = new JRadioButton(resource.getLocalizedResourceString("config_action_handle_log")); 
		radiobuttonLogOnly.setActionCommand("Log only");
		radiobuttonLogOnly.addActionListener(rButtonEvents);
		group.add(radiobuttonLogOnly);
		// Log only is the initial choice, matching the ConfigObject default, and the move controls
		// below start disabled to fit it.
		radiobuttonLogOnly.setSelected(true);
		radiobuttonLogOnly.setBounds(8,20,120,16);
		panelconcerningfiles.add(radiobuttonLogOnly);

		radiobuttonRename = new JRadioButton(resource.getLocalizedResourceString("config_action_handle_rename"));   
		group.add(radiobuttonRename);
		radiobuttonRename.setActionCommand("Rename");
		radiobuttonRename.addActionListener(rButtonEvents);
		radiobuttonRename.setBounds(8,36,120,16);
		panelconcerningfiles.add(radiobuttonRename);

		radiobuttonMove = new JRadioButton(resource.getLocalizedResourceString("config_action_handle_move")); 
		group.add(radiobuttonMove);
		radiobuttonMove.addActionListener(rButtonEvents);
		radiobuttonMove.setActionCommand("Move");
		radiobuttonMove.setBounds(8,52,120,16);
		panelconcerningfiles.add(radiobuttonMove);

		labelMove = new JLabel(resource.getLocalizedResourceString("config_action_handle_move_to"));
		labelMove.setEnabled(false);
		labelMove.setBounds(25,68,110,20);
		panelconcerningfiles.add(labelMove);

		textFieldMoveTo = new JTextField();
		textFieldMoveTo.setEnabled(false);                                                             
		textFieldMoveTo.setBounds(128,68,270,20);
		panelconcerningfiles.add(textFieldMoveTo);
			
		fileChooserButton = new JButton("...");
		fileChooserButton.setEnabled(false);
		fileChooserButton.setBounds(400,68,20,20);
		fileChooserButton.setFocusPainted(false);
		fileChooserButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				JFileChooser fileChooser = new JFileChooser();
				// The dialog title reuses the search-path resource key.
				fileChooser.setDialogTitle(resource.getLocalizedResourceString("config_search_lorlanix"));
				fileChooser.setAcceptAllFileFilterUsed(false);
				fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				// The chooser starts in the framework's working directory and only accepts
				// directories, so the text field always gets an absolute directory path.
				fileChooser.setCurrentDirectory(new File(Environment.getCurrentWorkingDirectory()));
				if(fileChooser.showOpenDialog(ActionPanel.this) == JFileChooser.APPROVE_OPTION) {
					File selectedFile = fileChooser.getSelectedFile();
					String fileName = selectedFile.getAbsolutePath();
					textFieldMoveTo.setText(fileName);
				}
			}
		});
		panelconcerningfiles.add(fileChooserButton);
			
		JPanel panelemail = new JPanel(null);
		panelemail.setBorder(new TitledBorder(resource.getLocalizedResourceString("config_action_email")));
		panelemail.setBounds(4,186,462,64);
		add(panelemail);

		emaillabel = new JLabel(resource.getLocalizedResourceString("config_action_email_to"));
		emaillabel.setBounds(8,25,110,20);
		panelemail.add(emaillabel);

		textfieldEmail = new JTextField();
		textfieldEmail.setBounds(128,25,270,20);
		panelemail.add(textfieldEmail);
	}
		

	/**
	 * Gets the configuration values of this page to the external class by
	 * returing them in a <code>ConfigObject</code>.
	 * 
	 * @return ConfigObject				The configuration values of this page.
	 */
	public ConfigObject getConfigurationValues(){
		ConfigObject configobj = new ConfigObject();

		configobj.RepairConcerningFiles = checkboxRepair.isSelected();

		getConcerningFilesHandling(configobj);
		// EmailTo is read even when the field is disabled, which gives an empty string outside
		// commercial mode.
		configobj.EmailTo =textfieldEmail.getText();

		return configobj;
	}

	/**
	 * Called when getting the values for this page from user's input. 
	 * Gets the action the program should do with suspicious file depending on the
	 * radio button which was chosen by the user. The different strings only takes effect
	 * when this respective option is chosen.
	 * 
	 * 
	 * @param configobj			ConfigObject to fill with the selected handling
	 * @return ConfigObject		The configObject class with values depending to what's configured
	 */
	private ConfigObject getConcerningFilesHandling(ConfigObject configobj){
		// Exactly one branch applies because the three radio buttons share one ButtonGroup; if
		// none were selected, the object keeps the defaults of a fresh ConfigObject (LogOnly
		// true).
		if (radiobuttonLogOnly.isSelected()){
			configobj.LogOnly = true;
			configobj.RenameConcerningFiles = false;
			// The move target is cleared whenever moving is not chosen, so a stale directory is
			// never stored next to log-only or rename.
			configobj.setMoveConcerningFilesTo("");		
		} else if (radiobuttonRename.isSelected()){	
			configobj.LogOnly = false;
			configobj.RenameConcerningFiles = true;
			configobj.setMoveConcerningFilesTo("");	
		} else if (radiobuttonMove.isSelected()){
			configobj.LogOnly = false;
			configobj.RenameConcerningFiles = false;			
			
			// An empty move target is replaced by the user's home directory plus "/unwanted", and
			// the text field is updated too, so the panel shows the path that was stored.
			if (textFieldMoveTo.getText().equals(""))
				textFieldMoveTo.setText(new StringBuffer(String.valueOf(System.getProperty("user.home"))).append("/unwanted").toString());
				
 			configobj.setMoveConcerningFilesTo(textFieldMoveTo.getText());	
		}	
		return configobj;
	}
	
		/**
		 * Sets the configuration values for this panel.
		 * 
		 * @param configobj 
		 * 			all values and variables of the saved configuration.
		 */
		public void setConfiguration(ConfigObject configobj){
			checkboxRepair.setSelected(configobj.RepairConcerningFiles);
			setConcerningFilesHandling(configobj);
		
			// The email field is editable only in commercial mode; otherwise it is cleared, so
			// reading the values afterwards returns an empty EmailTo.
			if(GuardMessenger.ProductMode == ConfigObject.COMMERCIAL){
				emaillabel.setEnabled(true);
				textfieldEmail.setText(configobj.EmailTo);
				textfieldEmail.setEnabled(true);
				textfieldEmail.setEditable(true);
			} else {
				emaillabel.setEnabled(false);
				textfieldEmail.setText("");
				textfieldEmail.setEnabled(false);
				textfieldEmail.setEditable(false);
			}
					
		}

	
	
		/**
	 	 * Called when setting the action the program should do with any suspicious file depending on the
	 	 * radio button which was chosen by the user. The different strings are only set when this respective 
	 	 * option is chosen.
         *
	 	 * @param configobj 
		 * 		all values and variables of the saved configuration.
	 	 */
		private void setConcerningFilesHandling(ConfigObject configobj){
			// LogOnly is checked before RenameConcerningFiles, so if both are true the panel shows
			// log-only; if both are false it falls through to move.
			if (configobj.LogOnly==true){
				radiobuttonLogOnly.setSelected(true);
				textFieldMoveTo.setText("");
				textFieldMoveTo.setEnabled(false);
				labelMove.setEnabled(false);
				fileChooserButton.setEnabled(false);
			} else if (configobj.RenameConcerningFiles==true){
				radiobuttonRename.setSelected(true);
				textFieldMoveTo.setText("");
				textFieldMoveTo.setEnabled(false);
				labelMove.setEnabled(false);
				fileChooserButton.setEnabled(false);
			} else{
				radiobuttonMove.setSelected(true);
				// In move mode the stored directory is shown as it is, even when empty; an empty
				// value is only filled in again on the next read of the values.
				textFieldMoveTo.setText(configobj.getMoveConcerningFilesTo());	
				textFieldMoveTo.setEnabled(true);
				labelMove.setEnabled(true);
				fileChooserButton.setEnabled(true);
			}	
		}
		
	
		/**
		 * Called by any event on the handling radio buttons.
		 *
		 * If the move-radio button is not selected, the label, the input-box
		 * for the directory and the file chooser button are disabled.
		 *
		 * If it is selected, they are enabled.
		 * 		
		 */
    class MoveButtonEvents implements ActionListener { 
			
			/**
			 * Runs after the group has updated the selection, so checking the move button shows
			 * the new state.
			 */
			public void actionPerformed(ActionEvent e) {
				if (radiobuttonMove.isSelected()){
					labelMove.setEnabled(true);
					textFieldMoveTo.setEnabled(true);
					fileChooserButton.setEnabled(true);
				}
				else {
					labelMove.setEnabled(false);
					textFieldMoveTo.setEnabled(false);
					fileChooserButton.setEnabled(false);
				}	
			}
	}		

	/**
	 * Returns location of resource bundle.
	 * 
	 * @return The current localized resource filename.
	 */
	public String getLocalizedResourceFilename() {
		return "de/lorlanix/avguard/panel/config/config";
	}
	
	/**
     * Called when switching between expert and normal mode.
     * 
     * @param expert Expert mode activated, if set to true.			
     */
    public void onExpert(boolean expert) {}

	/**
	 * Called when a new panel is selected. Does nothing in this case.
	 * 
	 * @return true
	 */
	public boolean onPanelDeselect() {
		return true;
	}

}
