package de.lorlanix.avguard.panel.config;

import de.lorlanix.common.local.config.RowAnalyser;
import de.lorlanix.framework.gui.AVOEMConfigPanel;
import de.lorlanix.framework.resources.AVLocalizedResourceable;
import de.lorlanix.framework.resources.AVResource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * The basic configuration page of the guard: the folders it watches and the
 * folders it leaves out (added through <code>DialogAddPath</code>), and the
 * accesses on which it scans a file (the bits of the access mask).
 */
public class SearchPanel extends AVOEMConfigPanel implements AVLocalizedResourceable {

	/**
	 * Bits of the access mask: scan on open, on close, on execute.
	 */
	public static final int ON_OPEN = 1;
	/**
	 * Each bit is separate, so the choices combine by OR. Example: open and exec give 5.
	 */
	public static final int ON_CLOSE = 2;
	public static final int ON_EXEC = 4;

	private JList includeList;
	private JList excludeList;
	private JCheckBox checkboxOpen;
	private JCheckBox checkboxClose;
	private JCheckBox checkboxExec;

	/**
	 * The configuration shown last; its type, path and the bits of the mask
	 * not shown here are handed on unchanged.
	 */
	private ConfigObject config = new ConfigObject();

	private AVResource resource;

	public SearchPanel() {
		setLayout(null);
		// This must run before addPathPanel, which reads the localized titles through resource.
		resource = AVResource.getResource(this);

		includeList = addPathPanel("config_search_include", 10);
		// Each path panel is 110 high. 10 + 110 + 6 gives 126 here, and 126 + 110 + 6 gives 242
		// for the access panel.
		excludeList = addPathPanel("config_search_exclude", 126);

		JPanel accessPanel = new JPanel(null);
		accessPanel.setBorder(new TitledBorder(resource.getLocalizedResourceString("config_search_access")));
		accessPanel.setBounds(4, 242, 462, 64);
		add(accessPanel);

		checkboxOpen = new JCheckBox(resource.getLocalizedResourceString("config_search_access_open"));
		checkboxOpen.setBounds(8, 28, 140, 16);
		accessPanel.add(checkboxOpen);

		checkboxClose = new JCheckBox(resource.getLocalizedResourceString("config_search_access_close"));
		checkboxClose.setBounds(156, 28, 140, 16);
		accessPanel.add(checkboxClose);

		checkboxExec = new JCheckBox(resource.getLocalizedResourceString("config_search_access_exec"));
		checkboxExec.setBounds(304, 28, 140, 16);
		accessPanel.add(checkboxExec);
	}

	/**
	 * Adds a titled panel with a list of folders and its add and remove buttons.
	 *
	 * @return the list
	 */
	private JList addPathPanel(String title, int y) {
		JPanel panel = new JPanel(null);
		panel.setBorder(new TitledBorder(resource.getLocalizedResourceString(title)));
		panel.setBounds(4, y, 462, 110);
		add(panel);

		final JList list = new JList(new DefaultListModel());
		JScrollPane scrollpane = new JScrollPane(list);
		scrollpane.setBounds(8, 20, 330, 80);
		panel.add(scrollpane);

		JButton button = new JButton(resource.getLocalizedResourceString("config_search_add"));
		button.setBounds(346, 20, 106, 24);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DialogAddPath dialog = new DialogAddPath();
				// modal: returns when the dialog is closed
				dialog.show();
				// Read after the modal show() has returned, so it holds what was entered in this
				// dialog.
				String[] paths = dialog.getNewPaths();
				DefaultListModel model = (DefaultListModel) list.getModel();
				for (int i = 0; i < paths.length; i++) {
					// A path already in the list is not added a second time.
					if (!model.contains(paths[i]))
						model.addElement(paths[i]);
				}
			}
		});
		panel.add(button);

		button = new JButton(resource.getLocalizedResourceString("config_search_remove"));
		button.setBounds(346, 50, 106, 24);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The selection is taken as an array first, so removing items does not change what
				// the loop goes through.
				Object[] selected = list.getSelectedValues();
				for (int i = 0; i < selected.length; i++)
					((DefaultListModel) list.getModel()).removeElement(selected[i]);
			}
		});
		panel.add(button);
		return list;
	}

	/**
	 * Shows the folders and the access mask of the configuration.
	 *
	 * @param configobj the configuration to show
	 */
	public void setConfiguration(ConfigObject configobj) {
		// Kept so that getConfigurationValues can pass on type, configPath and the mask bits not
		// shown here.
		config = configobj;
		setPaths(includeList, configobj.IncludePath);
		setPaths(excludeList, configobj.ExcludePath);
		checkboxOpen.setSelected((configobj.AccessMask & ON_OPEN) != 0);
		checkboxClose.setSelected((configobj.AccessMask & ON_CLOSE) != 0);
		checkboxExec.setSelected((configobj.AccessMask & ON_EXEC) != 0);
	}

	/**
	 * Empty paths are not listed.
	 */
	private void setPaths(JList list, String[] paths) {
		DefaultListModel model = (DefaultListModel) list.getModel();
		model.clear();
		// A null array leaves both lists empty.
		for (int i = 0; (paths != null) && (i < paths.length); i++) {
			if (!RowAnalyser.isStringEmpty(paths[i]))
				model.addElement(paths[i]);
		}
	}

	/**
	 * @return a new configuration with the folders and the access mask of this
	 *         page, and the type and path of the configuration shown
	 */
	public ConfigObject getConfigurationValues() {
		ConfigObject configobj = new ConfigObject();
		configobj.type = config.type;
		configobj.configPath = config.configPath;
		configobj.IncludePath = getPaths(includeList);
		configobj.ExcludePath = getPaths(excludeList);
		// Only the three shown bits are replaced. Example: a stored mask of 19 (16|2|1) with only
		// exec checked gives 16|4 = 20.
		configobj.AccessMask = (config.AccessMask & ~(ON_OPEN | ON_CLOSE | ON_EXEC))
			| (checkboxOpen.isSelected() ? ON_OPEN : 0)
			| (checkboxClose.isSelected() ? ON_CLOSE : 0)
			| (checkboxExec.isSelected() ? ON_EXEC : 0);
		return configobj;
	}

	private String[] getPaths(JList list) {
		DefaultListModel model = (DefaultListModel) list.getModel();
		// A new array every time; an empty list gives length 0, not null.
		String[] paths = new String[model.getSize()];
		model.copyInto(paths);
		return paths;
	}

	public void onExpert(boolean expert) {
	}

	public boolean onPanelDeselect() {
		return true;
	}

	public String getLocalizedResourceFilename() {
		return "de/lorlanix/avguard/panel/config/config";
	}
}
