/*
 * Holds the configuration panels and the ConfigObject they reflect. setConfiguration gives one
 * object to every panel and keeps it as the current one. saveConfiguration builds a new object
 * from the basic panel's values, copies in the prefix, heuristic, advanced, action and archive
 * fields, and makes that object current. saveConfiguration reads the product from the current
 * object, so setConfiguration should run first. Before either call, getConfiguration returns null.
 */
package de.lorlanix.avguard.panel.config;

import de.lorlanix.avguard.panel.PanelPrefixes;
import de.lorlanix.framework.core.AVErrorHandler;

/**
 * This class keeps track of current configuration. It collects the values from
 * config tabs, that can be saved or is used by other panles.
 */
public class DialogConfig {
	private PanelAdvanced panelAdvanced;
	private PanelPrefixes panelPrefixes;

	private SearchPanel panelBasic = new SearchPanel();
	private ActionPanel panelConcerningFiles = new ActionPanel();
	private ArchivePanel archivecardpanel;
	private HeuristicPanel heuristicPanel;

	/**
	 * After setConfiguration this is the very object the panels were given, so
	 * HeuristicPanel.getConfiguration writes into it directly.
	 */
	private ConfigObject currentConfiguration;
	
	public final static int LOADCONFIG = 1;
	public static final boolean ACCEPT = true;
	public static final boolean ABORT = false;

	public DialogConfig() {
		panelAdvanced = new PanelAdvanced();
		panelPrefixes = new PanelPrefixes();
		archivecardpanel = new ArchivePanel();
		heuristicPanel = new HeuristicPanel();
	}

	public SearchPanel getPanelBasic() {
		return panelBasic;
	}

	public ActionPanel getPanelConcerningFiles() {
		return panelConcerningFiles;
	}

	public PanelAdvanced getPanelAdvanced() {
		return panelAdvanced;
	}

	public PanelPrefixes getPanelPrefixes() {
		return panelPrefixes;
	}

	public ArchivePanel getArchivePanel() {
		return archivecardpanel;
	}
	
	public HeuristicPanel getHeuristicPanel() {
		return heuristicPanel;
	}
	
	/**
	 * Sets the panels to dispaly their portion of the given configuration.
	 * <p>
	 * It also disables the archive scan setting for product 7 and stores the
	 * configobj
	 * 
	 * @param configobjSet
	 *            the configuration to display
	 */
	public void setConfiguration(ConfigObject configobjSet) {
		// A null argument becomes a default ConfigObject, so the panels still get something to
		// show.
		ConfigObject configobj = configobjSet;
		
		if(configobj == null) {
			configobj = new ConfigObject();
		}
		
		try {
			// Stored before the panels are filled, so if one panel throws, this object stays
			// current while the panels after it keep their old values.
			this.currentConfiguration = configobj;
			
			// For product 7, archive scanning is turned off in the object itself, so the stored
			// configuration carries the change too.
			if (configobj.getProduct() == 7)
				configobj.ArchiveScan = false;
			
			panelBasic.setConfiguration(configobj);
			panelConcerningFiles.setConfiguration(configobj);
			panelAdvanced.setConfiguration(configobj);
			panelPrefixes.setConfiguration(configobj);
			this.archivecardpanel.setConfiguration(configobj);
			this.heuristicPanel.setConfiguration(configobj);
				
		} catch (NullPointerException e) {
			// The exception is reported through the error handler and not rethrown, so the caller
			// is not told of it.
			AVErrorHandler.getHandler().postErrorString(
				this,
				"DialogConfig setConfiguration - NullPointerException " +
				e.getMessage());
		}
	}

	
	/**
	 * Stores the current configuration
	 */
	public void saveConfiguration() {
		
		// Any field not copied in below keeps the value the basic panel gave it.
		ConfigObject configobj = panelBasic.getConfigurationValues();
		
		try {
			// Throws when no configuration has been set yet. The error is then only posted, and
			// the product keeps the basic panel's value.
			configobj.setProduct( currentConfiguration.getProduct() );
		} catch (NullPointerException e) {
			AVErrorHandler.getHandler().postErrorString(this, 
					"NullPointerException in saveConfiguration");
		}
		ConfigObject configobjAdvanced =
			panelAdvanced.getConfigurationValues();
		ConfigObject configobjConcerningFiles =
			panelConcerningFiles.getConfigurationValues();
		// Returns the previous current object, updated in place from the heuristic controls.
		ConfigObject configobjHeuristics =
			heuristicPanel.getConfiguration();

		configobj.prefixe = panelPrefixes.getConfigurationValues();

		// Heuristics
		configobj.HeuristicsMacro = configobjHeuristics.HeuristicsMacro;
		configobj.HeuristicsLevel = configobjHeuristics.HeuristicsLevel;
		
		// Advanced
		configobj.ExternalProgram = configobjAdvanced.ExternalProgram;
		configobj.LogTo = configobjAdvanced.LogTo;
		configobj.SyslogPriority = configobjAdvanced.SyslogPriority;
		configobj.SyslogFacility = configobjAdvanced.SyslogFacility;
		configobj.NumDaemons = configobjAdvanced.NumDaemons;

		// Action
		configobj.RepairConcerningFiles = configobjConcerningFiles.RepairConcerningFiles;
		configobj.LogOnly = configobjConcerningFiles.LogOnly;
		configobj.RenameConcerningFiles = configobjConcerningFiles.RenameConcerningFiles;
		configobj.setMoveConcerningFilesTo(configobjConcerningFiles.getMoveConcerningFilesTo());
		configobj.EmailTo = configobjConcerningFiles.EmailTo;
		
		// Archives
		configobj.ArchiveScan = archivecardpanel.getConfiguration().ArchiveScan;
		configobj.ArchiveMaxRecursion = archivecardpanel.getConfiguration().ArchiveMaxRecursion;
		configobj.ArchiveMaxSize = archivecardpanel.getConfiguration().ArchiveMaxSize;
		
		// ConfigObject to be stored is complete.
		this.currentConfiguration = configobj;
	}

	
	/**
	 * Returns the current configuration.
	 * 
	 * @return the current configuration
	 */
	public ConfigObject getConfiguration() {
		return this.currentConfiguration;
	}
}
