/*
 * Edits the heuristic settings: a macro checkbox, and a heuristic checkbox that enables low,
 * medium and high level radio buttons. setConfiguration shows a ConfigObject and keeps a reference
 * to it. getConfiguration writes the control states back into that same object and returns it, so
 * the caller's object changes in place. The level is stored as 0 for off and 1 to 3 for low to
 * high.
 */
package de.lorlanix.avguard.panel.config;

import de.lorlanix.framework.gui.AVOEMConfigPanel;
import de.lorlanix.framework.resources.AVLocalizedResourceable;
import de.lorlanix.framework.resources.AVResource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class HeuristicPanel extends AVOEMConfigPanel implements
		AVLocalizedResourceable {
	
	private ConfigObject config = new ConfigObject();

	private JCheckBox macroHeuristicCheckBox;
	
	private JCheckBox heuristicCheckBox;
	
	private JRadioButton heuristicLevelLow;
	private JRadioButton heuristicLevelMedium;
	private JRadioButton heuristicLevelHigh;
	
	
	private AVResource resource;
	
	public HeuristicPanel() {
		setLayout(null);

		resource = AVResource.getResource(this);
		
		JPanel panelMacro = new JPanel(null);
		panelMacro.setBorder( new TitledBorder(
				resource.getLocalizedResourceString(
						"config_heuristic_macro")) );
		panelMacro.setBounds(4, 10, 462, 64);
		add(panelMacro);
		
		macroHeuristicCheckBox = 
			new JCheckBox(resource.getLocalizedResourceString(
				"config_heuristic_macro"));
		macroHeuristicCheckBox.setBounds(8, 28, 200, 16);
		panelMacro.add(macroHeuristicCheckBox);
		
		
		JPanel panelHeuristic = new JPanel(null);
		panelHeuristic.setBorder( new TitledBorder(
				resource.getLocalizedResourceString(
						"config_heuristic_heuristic")) );
		panelHeuristic.setBounds(4, 80, 462, 110);
		add(panelHeuristic);
		
		heuristicCheckBox = 
			new JCheckBox(resource.getLocalizedResourceString(
					"config_heuristic_heuristic"));
		heuristicCheckBox.setBounds(8, 20, 100, 16);
		heuristicCheckBox.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// Here this only enables or disables the level radios, because the checkbox is
					// set to the state it already has.
					setHeuristicLevelEnabled(
						heuristicCheckBox.isSelected());
				}
			}
		);
		panelHeuristic.add(heuristicCheckBox);

		// The group keeps one level selected at a time. Medium is preselected, so a level is
		// always selected when the checkbox is turned on.
		ButtonGroup group = new ButtonGroup();
		
		heuristicLevelLow = new JRadioButton( 
				resource.getLocalizedResourceString(
						"config_heuristic_heuristic_level_low") );
		heuristicLevelLow.setBounds(25, 40, 200, 16);
		panelHeuristic.add(heuristicLevelLow);
		group.add(heuristicLevelLow);
		
		heuristicLevelMedium = new JRadioButton(
				resource.getLocalizedResourceString(
						"config_heuristic_heuristic_level_medium") );
		heuristicLevelMedium.setBounds(25, 60, 200, 16);
		heuristicLevelMedium.setSelected(true);
		panelHeuristic.add(heuristicLevelMedium);
		group.add(heuristicLevelMedium);
		
		heuristicLevelHigh = new JRadioButton(
				resource.getLocalizedResourceString(
						"config_heuristic_heuristic_level_high") );
		heuristicLevelHigh.setBounds(25, 80, 200, 16);
		panelHeuristic.add(heuristicLevelHigh);
		group.add(heuristicLevelHigh);
	}

	
	public void setConfiguration(ConfigObject config) {
		this.config = config;
		
		macroHeuristicCheckBox.setSelected(config.HeuristicsMacro);
		
		// 0 = off, 1 = low, 2 = medium, 3 = high
		switch ( config.HeuristicsLevel ) {
		case 0:
			// Off only disables the radios and leaves the last chosen level selected, so turning
			// the checkbox back on restores that level.
			setHeuristicLevelEnabled(false);
			break;
		case 1:
			setHeuristicLevelEnabled(true);
			heuristicLevelLow.setSelected(true);
			break;
		case 2:
			setHeuristicLevelEnabled(true);
			heuristicLevelMedium.setSelected(true);
			break;
		case 3:
			setHeuristicLevelEnabled(true);
			heuristicLevelHigh.setSelected(true);
			break;
		// A level outside 0..3 leaves every control untouched, so the next getConfiguration
		// overwrites it with what the controls show. For example, 5 becomes 2 if the checkbox is
		// on and medium is selected.
		default:
		}
	}

	/**
	 * Writes into the object given to setConfiguration, or into a fresh ConfigObject before that.
	 */
	public ConfigObject getConfiguration() {
		
		config.HeuristicsMacro = macroHeuristicCheckBox.isSelected();
		
		// The level comes from the controls, not from the loaded value. With the checkbox off it
		// is 0 even though a radio is still selected.
		if( heuristicCheckBox.isSelected()) {
			if(heuristicLevelLow.isSelected())
				config.HeuristicsLevel = 1;
			else if(heuristicLevelMedium.isSelected())
				config.HeuristicsLevel = 2;
			else
				config.HeuristicsLevel = 3;
		}
		else {
			config.HeuristicsLevel = 0;
		}
		
		return config;
	}

	/** 
	 * En/Disables the Radiobuttons dependant on the main Heuristic 
	 * checkbox.
	 * 
	 * @param enabled
	 */
	private void setHeuristicLevelEnabled(boolean enabled) {
		// Also sets the checkbox itself, so a level loaded by setConfiguration leaves the checkbox
		// and radios consistent.
		this.heuristicCheckBox.setSelected(enabled);
		this.heuristicLevelLow.setEnabled(enabled);
		this.heuristicLevelMedium.setEnabled(enabled);
		this.heuristicLevelHigh.setEnabled(enabled);
	}

	public void onExpert(boolean toggle) {
	}
	public boolean onPanelDeselect() {
		// Always returns true, without checking any of the panel's values.
		return true;
	}

	public String getLocalizedResourceFilename() { 
		// The same resource path that PanelAdvanced returns.
		return "de/lorlanix/avguard/panel/config/config"; 
	}
}
