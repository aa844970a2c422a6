package de.lorlanix.avguard.panel;

import de.lorlanix.common.panel.AVAbstractComputerManager;
import de.lorlanix.common.panel.AVManageable;
import de.lorlanix.framework.core.AVRegisterId;
import de.lorlanix.framework.gui.AVAbstractOEMPanel;
import de.lorlanix.framework.gui.AVOEMConfigEntry;
import de.lorlanix.framework.resources.AVLocalizedResourceable;
import de.lorlanix.framework.resources.AVResource;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JMenu;

/**
 * The guard tab: the activity of the guard on each computer selected in the
 * browser (<code>RealTimePanel</code>), fed by the <code>GuardMessenger</code>, which
 * is registered for the guard's local object (<code>AVGuardLocal</code>).
 *
 */
public class AVGuardPanel extends AVAbstractOEMPanel implements AVLocalizedResourceable, AVManageable {

	private AVResource resource = AVResource.getResource(this);
	GuardMessenger messenger = null;
	RealTimePanel realTimePanel = null;

	public String getTitle() {
		return resource.getLocalizedResourceString("title");
	}

	public boolean init() {
		messenger = new GuardMessenger("lorlanix_avguard_panel");
		if (!registerMessenger(messenger, new AVRegisterId[] {new AVRegisterId("lorlanix_avguard_local")})) {
			return false;
		}
		setLayout(new BorderLayout());
		realTimePanel = new RealTimePanel();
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

	public void computerValuesChanged(AVAbstractComputerManager manager, int option) {
	}

	public JMenu[] getMenu() {
		return null;
	}

	public JButton[] getOptionButtons() {
		return null;
	}

	public AVOEMConfigEntry[] getConfigEntries() {
		return null;
	}

	public void onOpen() throws Exception {
	}

	public boolean onClose() throws Exception {
		return true;
	}

	public String getLocalizedResourceFilename() {
		return "de/lorlanix/avguard/panel/avguardpanel";
	}
}
