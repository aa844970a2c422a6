package de.lorlanix.avguard.panel;

import de.lorlanix.avguard.panel.config.ConfigObject;
import de.lorlanix.avguard.panel.config.DialogConfig;
import de.lorlanix.common.messages.ConfigMessage;
import de.lorlanix.common.panel.AVAbstractComputerManager;
import de.lorlanix.common.panel.AVManageable;
import de.lorlanix.framework.Environment;
import de.lorlanix.framework.core.AVComputer;
import de.lorlanix.framework.core.AVMessageRecipient;
import de.lorlanix.framework.core.AVRegisterId;
import de.lorlanix.framework.gui.AVAbstractOEMPanel;
import de.lorlanix.framework.gui.AVOEMConfigEntry;
import de.lorlanix.framework.resources.AVLocalizedResourceable;
import de.lorlanix.framework.resources.AVResource;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenu;

/**
 * The guard tab: the activity of the guard on each computer selected in the
 * browser (<code>RealTimePanel</code>), fed by the <code>GuardMessenger</code>, which
 * is registered for the guard's local object (<code>AVGuardLocal</code>). The
 * guard's settings are pages of the configuration dialog (<code>DialogConfig</code>).
 *
 */
public class AVGuardPanel extends AVAbstractOEMPanel implements AVLocalizedResourceable, AVManageable {

	private AVResource resource = AVResource.getResource(this);
	GuardMessenger messenger = null;
	RealTimePanel realTimePanel = null;
	DialogConfig dialogConfig = null;

	public String getTitle() {
		return resource.getLocalizedResourceString("title");
	}

	public boolean init() {
		messenger = new GuardMessenger("lorlanix_avguard_panel");
		// The panel listens to the guard's local object. If registration fails, none of the panels
		// are built.
		if (!registerMessenger(messenger, new AVRegisterId[] {new AVRegisterId("lorlanix_avguard_local")})) {
			return false;
		}
		setLayout(new BorderLayout());
		realTimePanel = new RealTimePanel();
		dialogConfig = new DialogConfig();
		realTimePanel.registerMessengerForPanels(messenger);
		// last, so the top card is chosen after the panels showed the new list
		messenger.registerManageableComponent(this);
		setUserPanel(realTimePanel);
		return true;
	}

	/**
	 * Shows the current file when only this computer is selected, else the list.
	 */
	public void computersChanged(AVAbstractComputerManager manager, int option) {
		realTimePanel.toggleTopPanelDisplay(manager.getAVComputerList());
	}

	/**
	 * The configuration of the guard the dialog shows arrived: the pages show it.
	 */
	public void computerValuesChanged(AVAbstractComputerManager manager, int option) {
		if (option == GuardMessenger.CONFIG_CHANGED) {
			// Other options, such as the real time updates, leave the pages alone.
			dialogConfig.setConfiguration(getConfiguration());
		}
	}

	/**
	 * @return the computer whose guard the configuration dialog shows: the first
	 *         one shown
	 */
	private AVComputer getConfigComputer() {
		Vector computers = messenger.getAVComputerList();
		// With no computer shown, no configuration is read or sent.
		return computers.isEmpty() ? null : (AVComputer) computers.get(0);
	}

	/**
	 * @return the configuration the guard of that computer sent, null if none
	 */
	private ConfigObject getConfiguration() {
		AVComputer computer = getConfigComputer();
		// "config" holds what the last ConfigMessage from that computer brought, as GuardMessenger
		// stores it.
		return (computer == null) ? null : (ConfigObject) messenger.getValue(computer, "config");
	}

	/**
	 * Sends a configuration to the guard of the computer; without one, asks the
	 * guard for its configuration.
	 */
	private void postConfig(AVComputer computer, ConfigObject config) {
		Vector computers = new Vector();
		computers.add(computer);
		ConfigMessage message = new ConfigMessage(new AVMessageRecipient(new AVRegisterId("lorlanix_avguard_local"), computers));
		// A null configuration asks the guard for its current one; GuardLocalManager.doAction
		// answers with SendConfig.
		message.setConfigObject(config);
		messenger.postMessage(message);
	}

	public JMenu[] getMenu() {
		return null;
	}

	/**
	 * The button that opens the configuration dialog at the guard's pages.
	 */
	public JButton[] getOptionButtons() {
		JButton configure = new JButton((String) Environment.getFrameworkResource("config_dialog"));
		configure.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Same title as the top entry built by getConfigEntries.
				openConfigDialog(new AVOEMConfigEntry(getTitle(), false));
			}
		});
		return new JButton[] {configure};
	}

	/**
	 * The guard's pages under the guard's entry; the advanced page is for experts.
	 */
	public AVOEMConfigEntry[] getConfigEntries() {
		// The page titles come from the resources of the basic page.
		AVResource texts = AVResource.getResource(dialogConfig.getPanelBasic());
		AVOEMConfigEntry guard = new AVOEMConfigEntry(getTitle(), false);
		guard.add(new AVOEMConfigEntry(texts.getLocalizedResourceString("config_search"), dialogConfig.getPanelBasic(), false));
		guard.add(new AVOEMConfigEntry(texts.getLocalizedResourceString("config_action"), dialogConfig.getPanelConcerningFiles(), false));
		guard.add(new AVOEMConfigEntry(texts.getLocalizedResourceString("config_archive"), dialogConfig.getArchivePanel(), false));
		guard.add(new AVOEMConfigEntry(texts.getLocalizedResourceString("config_heuristic"), dialogConfig.getHeuristicPanel(), false));
		guard.add(new AVOEMConfigEntry(texts.getLocalizedResourceString("config_advanced"), dialogConfig.getPanelAdvanced(), true));
		guard.add(new AVOEMConfigEntry(texts.getLocalizedResourceString("config_prefix"), dialogConfig.getPanelPrefixes(), false));
		return new AVOEMConfigEntry[] {guard};
	}

	/**
	 * The configuration dialog opens: the pages show the configuration the guard
	 * sent last, and its guard is asked for the current one.
	 */
	public void onOpen() throws Exception {
		// Until the guard's answer arrives as CONFIG_CHANGED, the pages show the stored
		// configuration, which may be null.
		dialogConfig.setConfiguration(getConfiguration());
		if (getConfigComputer() != null) {
			postConfig(getConfigComputer(), null);
		}
	}

	/**
	 * OK in the configuration dialog: the settings of the pages go to the guard
	 * whose configuration they show.
	 */
	public boolean onClose() throws Exception {
		// Nothing is sent unless a configuration has arrived. The settings go to the first shown
		// computer, the same one whose configuration the pages show.
		if (getConfiguration() != null) {
			dialogConfig.saveConfiguration();
			postConfig(getConfigComputer(), dialogConfig.getConfiguration());
		}
		return true;
	}

	public String getLocalizedResourceFilename() {
		return "de/lorlanix/avguard/panel/avguardpanel";
	}
}
