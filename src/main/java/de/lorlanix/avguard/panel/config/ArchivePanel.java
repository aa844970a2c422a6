package de.lorlanix.avguard.panel.config;

import de.lorlanix.framework.gui.AVOEMConfigPanel;
import de.lorlanix.framework.resources.AVLocalizedResourceable;
import de.lorlanix.framework.resources.AVResource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

/**
 * Configuration page for archive scanning, with optional limits on recursion depth and archive
 * size that are shown only in expert mode.
 */
public class ArchivePanel extends AVOEMConfigPanel implements AVLocalizedResourceable {

	/**
	 * Contains the configuration object
	 */
	private ConfigObject config = new ConfigObject();
	
	/**
	 * Check box to select, whether the scanner should scan archives or not.
	 */
	private JCheckBox searchArchiveCheckBox;

	/**
	 * A border for the archive recursion panel.
	 */
	private JPanel archiveRecursionPanel;
	/**
	 * Label, which is shown if there's a restriction on the archive recursion depth.
	 */
	private JLabel archiveRecursionLabel;
	/**
	 * Check box to select, whether there is a restriction on the archive recursion
	 * depth.
	 */
	private JCheckBox archiveRecursionCheckBox;
	
	/**
	 * Spinner, which is shown, if there's a restriction on the archive
	 * recursion depth.
	 */
	private JSpinner archiveRecusionSpinner;

	/**
	 * Border for the archive size panel. 
	 */
	private JPanel archiveMaxSizePanel;
	/**
	 * Check box to select, whether there is a restriction on the archive
	 * size.
	 */
	private JCheckBox archiveMaxSizeCheckBox;
	/**
	 * Label for the maximum archive size spinner.
	 */
	private JLabel archiveMaxSizeLabel;
	/**
	 * Spinner control, which is shown, if there's a restriction on the
	 * archive size.
	 */
	private JSpinner archiveMaxSizeSpinner;
	
	/**
	 * Strings gotten from the resource bundles and checks, if the localization strings are given.
	 */
	private AVResource resource;
	
	/**
	 * Creates the archive panel and initializes all components of the panel.
	 * 
	 */
	public ArchivePanel() {
		setLayout(null);

		resource = AVResource.getResource(this);
		
		JPanel archivePanel = new JPanel(null);
		archivePanel.setBorder(new TitledBorder(resource.getLocalizedResourceString("config_archive_archive")));
		archivePanel.setBounds(4, 10, 462, 64);
		add(archivePanel);
		
		searchArchiveCheckBox = new JCheckBox(resource.getLocalizedResourceString("config_archive_search_archive"));
		searchArchiveCheckBox.setBounds(8,28,200,16);
		searchArchiveCheckBox.setSelected(true);
		searchArchiveCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Recomputes enabled state of the dependent controls each time the box changes.
				setArchiveEnabled(searchArchiveCheckBox.isSelected());
			}
		});
		archivePanel.add(searchArchiveCheckBox);

		archiveRecursionPanel = new JPanel(null);
		archiveRecursionPanel.setBorder(new TitledBorder(resource.getLocalizedResourceString("config_archive_recursion")));
		archiveRecursionPanel.setBounds(4, 80, 228, 96);
		add(archiveRecursionPanel);

		archiveRecursionCheckBox = new JCheckBox(resource.getLocalizedResourceString("config_archive_recursion_restrict"));
		archiveRecursionCheckBox.setBounds(8, 20, 184, 16);
		archiveRecursionCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				setArchiveRecursionEnabled(archiveRecursionCheckBox.isSelected());
			}
		});
		archiveRecursionPanel.add(archiveRecursionCheckBox);

		archiveRecursionLabel = new JLabel(resource.getLocalizedResourceString("config_archive_recursion_max"));
		archiveRecursionLabel.setBounds(25, 42, 184,16);
		archiveRecursionPanel.add(archiveRecursionLabel);

		// Start value 6, range 0 to 10000; zero is a valid restriction, separate from the -1
		// "unrestricted" marker.
		archiveRecusionSpinner = new JSpinner(new SpinnerNumberModel(6, 0, 10000, 1));
		archiveRecusionSpinner.setBounds(25, 58, 110,20);
		archiveRecursionPanel.add(archiveRecusionSpinner);

		archiveMaxSizePanel = new JPanel(null);
		archiveMaxSizePanel.setBounds(238, 80, 228, 96);
		archiveMaxSizePanel.setBorder(new TitledBorder(resource.getLocalizedResourceString("config_archive_size")));
		add(archiveMaxSizePanel);

		archiveMaxSizeCheckBox = new JCheckBox(resource.getLocalizedResourceString("config_archive_size_restrict"));
		archiveMaxSizeCheckBox.setBounds(8, 20, 184, 16);
		archiveMaxSizeCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setArchiveMaxSizeEnabled(archiveMaxSizeCheckBox.isSelected());
			}
		});
		archiveMaxSizePanel.add(archiveMaxSizeCheckBox);

		archiveMaxSizeLabel = new JLabel(resource.getLocalizedResourceString("config_archive_size_max"));
		archiveMaxSizeLabel.setBounds(25, 42, 184, 16);
		archiveMaxSizePanel.add(archiveMaxSizeLabel);

		// Default model has no bounds, so any int can be entered; the start value is 1 GB in
		// bytes.
		archiveMaxSizeSpinner = new JSpinner();
		archiveMaxSizeSpinner.setValue(new Integer(1073741824));
		archiveMaxSizeSpinner.setBounds(25, 58, 110,20);
		archiveMaxSizePanel.add(archiveMaxSizeSpinner);
		
		// The recursion and size panels are hidden until expert mode is switched on through
		// onExpert.
		setExpertEnabled(false);
	}

	/**
	 * Called when archive scanning is selected.
	 * 
	 * This function will activate/deactivate the check boxes and
	 * input-boxes for sub-archives and the maximum size of an
	 * archive to scan.
	 * 
	 * @param enabled true if archives are scanned.
	 */
	private void setArchiveEnabled(boolean enabled)	{
		// The recursion and size controls are re-enabled only if their own restriction box is
		// ticked; turning scanning off always disables them, so a ticked box keeps its spinner
		// greyed while scanning is off.
		archiveRecursionCheckBox.setEnabled(enabled);
		if(archiveRecursionCheckBox.isSelected() && enabled)
			setArchiveRecursionEnabled(enabled);
		else if(!enabled)
			setArchiveRecursionEnabled(enabled);

		archiveMaxSizeCheckBox.setEnabled(enabled);
		if(archiveMaxSizeCheckBox.isSelected() && enabled)
			setArchiveMaxSizeEnabled(enabled);
		else if(!enabled)
			setArchiveMaxSizeEnabled(enabled);
	}

	/**
	 * Called, when recursion depth of archives is selected.
	 * 
	 * Sets the value of the input-box for the max recursion to active,
	 * so increasing/decreasing the input with -/+-buttons is possible.
	 * 
	 * @param enabled
	 * 			true, if a value is expected in the integer spinner.
	 */
	private void setArchiveRecursionEnabled(boolean enabled) {
		archiveRecursionLabel.setEnabled(enabled);
		archiveRecusionSpinner.setEnabled(enabled);
	}


	/**
	 * Called when archive maximum size should be restricted.
	 * 
	 * Here, the label and the input box for the maximum size are
	 * activated/deactivated.
	 * 
	 * @param enabled 
	 * 			true if maximum archive size is restricted
	 */
	private void setArchiveMaxSizeEnabled(boolean enabled) {
		archiveMaxSizeLabel.setEnabled(enabled);
		archiveMaxSizeSpinner.setEnabled(enabled);
	}


	/**
	 * Shows/Hides additional configuration options for this expert settings
	 * panel, if selected
	 * 
	 * @param visible
	 * 			shows/hides additional configuration options, if visible is set
	 * 			to true/false
	 */
	private void setExpertEnabled(boolean visible) {
		archiveRecursionPanel.setVisible(visible);
		archiveMaxSizePanel.setVisible(visible);
	}

	/**
	 * Sets the configuration values for this panel
	 * 
	 * @param config 
	 * 		all values and variables of the saved configuration
	 */
	public void setConfiguration(ConfigObject config) {
		this.config = config;
		
		archiveRecursionCheckBox.setSelected(config.ArchiveMaxRecursion >= 0);
		setArchiveRecursionEnabled(config.ArchiveMaxRecursion >= 0);
		// A negative ArchiveMaxRecursion means no restriction; the spinner then shows the
		// ConfigObject default (20) so ticking the box gives a sensible start value.
		archiveRecusionSpinner.setValue((config.ArchiveMaxRecursion >= 0) ? new Integer(config.ArchiveMaxRecursion) : new Integer(new ConfigObject().ArchiveMaxRecursion));


		archiveMaxSizeCheckBox.setSelected(config.ArchiveMaxSize > 0);
		setArchiveMaxSizeEnabled(config.ArchiveMaxSize > 0);
		// Zero or less means no size limit; the spinner then shows the default 1073741824 (1 GB).
		archiveMaxSizeSpinner.setValue((config.ArchiveMaxSize > 0) ? new Integer(config.ArchiveMaxSize) : new Integer(new ConfigObject().ArchiveMaxSize));
		
		searchArchiveCheckBox.setSelected(config.ArchiveScan);
		// Applied last so that it can override the enabled state set by the two lines above when
		// archive scanning is off.
		setArchiveEnabled(config.ArchiveScan);
	}

	/**
	 * Gets the configuration values of this page by returing them
	 * in a <code>ConfigObject</code>.
	 * 
	 * @return ConfigObject
	 * 			The configuration values of this page.
	 */
	public ConfigObject getConfiguration() {
		// Writes into the object given to setConfiguration, or into a fresh ConfigObject before
		// that; the same object is returned, not a copy.
		config.ArchiveScan = searchArchiveCheckBox.isSelected();
		// Maps back to the "unrestricted" markers: -1 for recursion, 0 for size, which matches the
		// >= 0 and > 0 checks in setConfiguration.
		config.ArchiveMaxRecursion = archiveRecursionCheckBox.isSelected() ? ((Number)archiveRecusionSpinner.getValue()).intValue() : -1;
		config.ArchiveMaxSize = archiveMaxSizeCheckBox.isSelected() ? ((Number)archiveMaxSizeSpinner.getValue()).intValue() : 0;

		return config;
	}
	
	/**
     * Called when switching between expert and normal mode.
     * 
     * @param expert Expert mode activated, if set to true.			
     */
    public void onExpert(boolean expert) {
    	setExpertEnabled(expert);
    }
    
	/**
	 * Called when a new panel is selected. Default method implemented.
	 * 
	 * @return true
	 */
	public boolean onPanelDeselect() {
    	return true;
    }
    
	/**
	 * Returns location of resource bundle.
	 * 
	 * @return The current localized resource filename.
	 */
	public String getLocalizedResourceFilename() {
		return "de/lorlanix/avguard/panel/config/config";
	}
}
