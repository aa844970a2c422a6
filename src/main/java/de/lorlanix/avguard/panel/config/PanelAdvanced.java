package de.lorlanix.avguard.panel.config;

import de.lorlanix.avguard.panel.IMAGES;
import de.lorlanix.framework.core.AVErrorHandler;
import de.lorlanix.framework.gui.AVMessageWindow;
import de.lorlanix.framework.gui.AVOEMConfigPanel;
import de.lorlanix.framework.resources.AVLocalizedResourceable;
import de.lorlanix.framework.resources.AVResource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * This panel depicts the Advanced setting in the basic configuration dialog.
 * It is used to input e.g. information about the log file or an external
 * program.
 */
public class PanelAdvanced extends AVOEMConfigPanel implements 
									AVLocalizedResourceable {

	private AVResource resource = AVResource.getResource(this);
	private JComboBox comboBoxNumDaemons;
	private JCheckBox checkboxDeactiv;
	/**
	 * The list holds daemon counts 3..20 in order, so index = count - 3; setNumberOfDaemons
	 * depends on this mapping.
	 */
	private Object numDaemonItems[] = new String[] { "3", "4", "5", "6", "7", "8", 
			"9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20" };

	/**
	 * The dialog is created lazily on the first info click and reused after that.
	 */
	private InfoExtProgDialog extProgInfoDialog = null;

	private String syslogprioitems[] = new String[] { "emerg", "alert",
			"crit", "err", "warning", "notice", "info", "debug" };

	private String syslogfacilityitems[] = new String[] { "auth", "cron",
			"daemon", "kern", "local0", "local1", "local2", "local3", "local4",
			"local5", "local6", "local7", "lpr", "mail", "news", "syslog",
			"user", "uucp" };

	private JTextField textFieldLogDir;
	private JComboBox comboPriority;
	private JComboBox comboFacility;
	private JTextField textfieldExternalProg = null;

	/**
	 * Constructor
	 */
	public PanelAdvanced() {
		super();
		setLayout(null);

		// External Program
		JPanel panelexternalprogram = new JPanel(null);
		panelexternalprogram.setBorder(new TitledBorder(resource.getLocalizedResourceString("External_Program")));
		panelexternalprogram.setBounds(4, 10, 462, 64);
		add(panelexternalprogram);

		textfieldExternalProg = new JTextField();
		textfieldExternalProg.setBounds(8, 25, 392, 20);
		panelexternalprogram.add(textfieldExternalProg);

		JButton infobutton = new JButton(IMAGES.getIcon(11));
		infobutton.setActionCommand("External Programm Info");
		infobutton.setFocusPainted(false);
		infobutton.addActionListener(new ActionEvents());
		infobutton.setBounds(404, 25, 20, 20);
		panelexternalprogram.add(infobutton);

		// LogFile
		JPanel panellog = new JPanel(null);
		panellog.setBorder(new TitledBorder(resource.getLocalizedResourceString("Log_File")));
		panellog.setBounds(4, 80, 462, 70);
		add(panellog);

		textFieldLogDir = new JTextField("");
		textFieldLogDir.setBounds(8, 20, 392, 20);
		panellog.add(textFieldLogDir);

		JLabel label = new JLabel("System Log " + resource.getLocalizedResourceString("Priority"));
		panellog.add(label);
		label.setBounds(8, 25, 190, 16);

		label = new JLabel("System Log " + resource.getLocalizedResourceString("Facility"));
		panellog.add(label);
		label.setBounds(232, 25, 190, 16);

		comboPriority = new JComboBox(syslogprioitems);
		// Both combos start at the defaults "notice" and "user". A value that is not in the list
		// passed to setSelectedItem does not select anything.
		comboPriority.setSelectedItem("notice");
		panellog.add(comboPriority);
		comboPriority.setBounds(8, 45, 110, 20);

		comboFacility = new JComboBox(syslogfacilityitems);
		comboFacility.setSelectedItem("user");
		panellog.add(comboFacility);
		comboFacility.setBounds(232, 45, 110, 20);

		// Daemon
		JPanel paneldaemon = new JPanel(null);
		paneldaemon.setBorder(new TitledBorder(resource.getLocalizedResourceString("Number_of_Daemons")));
		paneldaemon.setBounds(4, 156, 462, 88);
		add(paneldaemon);

		label = new JLabel(resource.getLocalizedResourceString("Number_of_Daemons"));
		paneldaemon.add(label);
		label.setBounds(8, 20, 200, 20);

		comboBoxNumDaemons = new JComboBox(numDaemonItems);
		comboBoxNumDaemons.setBounds(232, 20, 110, 20);
		paneldaemon.add(comboBoxNumDaemons);

		checkboxDeactiv = new JCheckBox(resource.getLocalizedResourceString("Deactive_avguard"));
		checkboxDeactiv.setBounds(8, 52, 200, 20);
		checkboxDeactiv.addItemListener(new ItemEvents());
		paneldaemon.add(checkboxDeactiv);
		
	} // Constructor
	
	/*--------------------------------------------------------------
	 *                   Inner Classes
	 *--------------------------------------------------------------*/

	/**
	 * Combobox Event Listener Class
	 */
	class ComboBoxListener implements ItemListener {
		
		/**
		 * This listener is never registered in the shown constructor.
		 */
		public void itemStateChanged(ItemEvent ev) {
			String numberinputstr = null;

			JComboBox cb = (JComboBox) ev.getSource();
			numberinputstr = (String) cb.getSelectedItem();
			numberinputstr = numberinputstr.trim();

			if (numberinputstr.equals(resource.getLocalizedResourceString("no_limit")))
				return;

			try {
				Integer nc = new Integer(numberinputstr);
				
				// This compares an Integer with a String, so it is always false; only values above
				// 1050 reset the selection.
				if (nc.equals("0"))
					cb.setSelectedIndex(0);
				if (nc.intValue() > 1050) 
					cb.setSelectedIndex(0);

			} 
			catch (NumberFormatException nex) {
				cb.setSelectedIndex(0);
				
				if (isVisible()) {
					if (ev.getStateChange() == ItemEvent.DESELECTED) {
						AVMessageWindow.showMessageWindow("Error", resource.getLocalizedResourceString("input_number"), AVMessageWindow.WARNING_MESSAGE);
						cb.requestFocus();
					}
				}
			}
		} // itemStateChanged
	} // ComboBox Listener Class
	
	/**
	 * Action Event Handler Class
	 */
	class ActionEvents implements ActionListener {
		
		/** 
		 * Actionhandler for a click on the info button.
		 */
		public void actionPerformed(ActionEvent ev) {
			
			// If the dialog opens for the first time,
			// we have to create it
			if (extProgInfoDialog == null)
				extProgInfoDialog = new InfoExtProgDialog();
			
			// show() blocks here until the modal dialog is closed with its Ok button.
			extProgInfoDialog.show();
		}
	} // Action Event Class

	/**
	 * Tries to read an integer from the panel. If this was successful, the
	 * integer is returned.
	 * 
	 * @return the read integer or 0
	 */
	private int getInteger(String str) {
		// The localized "no_limit" and "disable" entries map to 0, and so does any text that is
		// not a number after trimming. A null str throws here.
		if (str.equals(resource.getLocalizedResourceString("no_limit")) || str.equals(resource.getLocalizedResourceString("disable"))) {
			return 0;
		} else {
			int value;
			try {
				str = str.trim();
				value = Integer.parseInt(str);
			} catch (NumberFormatException nex) {
				value = 0;
				AVErrorHandler.getHandler().postErrorString(this, "PanelAdvanced " + nex.getMessage() );
			}
			return value;
		}
	}
	
	/**
	 * This method reads the data from the components and returns it in a 
	 * ConfigObject.
	 * 
	 * @return config object with data from components
	 */
	public ConfigObject getConfigurationValues() {
		ConfigObject configobj = new ConfigObject();
		
		configobj.ExternalProgram = textfieldExternalProg.getText();
		configobj.LogTo = textFieldLogDir.getText();
		configobj.SyslogPriority = (String) comboPriority.getSelectedItem();
		configobj.SyslogFacility = (String) comboFacility.getSelectedItem();

		// A deactivated guard is saved as 0 daemons, whatever the combo box shows.
		if ( checkboxDeactiv.isSelected() )
			configobj.NumDaemons = 0;
		else {
			String strPoolSize = 
				(String) comboBoxNumDaemons.getModel().getSelectedItem();

			configobj.NumDaemons = getInteger(strPoolSize);
		}		
		
		return configobj;
	}

	/**
	 * This method sets up the components with the data of the
	 * provided ConfigObject.
	 * 
	 * @param configobj
	 *            ConfigObject to set the data from
	 */
	public void setConfiguration(ConfigObject configobj) {
		textfieldExternalProg.setText(configobj.ExternalProgram); 
		textFieldLogDir.setText(configobj.LogTo); 
		setSysLogPriority(configobj.SyslogPriority);
		setSysLogFacility(configobj.SyslogFacility);
		// A NumDaemons of 0 selects the first combo entry, 3, and the deactivate checkbox.
		setNumberOfDaemons(configobj.NumDaemons);
		checkboxDeactiv.setSelected(configobj.NumDaemons == 0);
	}

	/**
	 * Sets the chosen value for the priority
	 * 
	 * @param priority
	 *            priority of logging
	 */
	private void setSysLogPriority(String priority) {
		comboPriority.setSelectedItem(priority);
	}

	/**
	 * This method sets the chosen facility.
	 * @param facility
	 */
	private void setSysLogFacility(String facility) {
		comboFacility.setSelectedItem(facility);
	}

	/**
	 * Sets the number of daemons; values outside 3..20 select the first entry.
	 * 
	 * @param numDaemons
	 *            number of daemons to use
	 */
	private void setNumberOfDaemons(int numDaemons) {
		// Out-of-range counts fall back to index 0, which is 3 daemons. Example: 20 selects index
		// 17, and 21 selects index 0.
		if (numDaemons >= 21 || numDaemons <= 2) {
			comboBoxNumDaemons.setSelectedIndex(0);
			return;
		}

		comboBoxNumDaemons.setSelectedIndex(numDaemons - 3);
	}
	
	/********************************************************
	 * Events
	 ********************************************************/
	public boolean onPanelDeselect() {
		return true;
	}

	public void onExpert(boolean toggle) { }
	
	public String getLocalizedResourceFilename() {
		return "de/lorlanix/avguard/panel/config/config";
	}

	public String getCommonResourceFilename() {
		return "resources/framework";
	}

	/**
	 * Used to en/disable the combobox for the daemon number selection.
	 */
	class ItemEvents implements ItemListener {
		
		public void itemStateChanged(ItemEvent ev) {
			
			// While the guard is marked deactivated the daemon count cannot be edited; it becomes
			// editable again when the checkbox is cleared.
			if ( ev.getStateChange() == ev.DESELECTED )
				comboBoxNumDaemons.setEnabled(true);
			else if ( ev.getStateChange() == ev.SELECTED )
				comboBoxNumDaemons.setEnabled(false); 
		}
		
	}
}
