package de.lorlanix.browser;

import de.lorlanix.framework.core.AVComputer;
import de.lorlanix.framework.core.AVGUIProperties;
import de.lorlanix.framework.core.AVRegisterId;
import de.lorlanix.framework.core.AVSelectedItems;
import de.lorlanix.framework.core.AVSystemMessage;
import de.lorlanix.framework.core.AVSystemRequestMessage;
import de.lorlanix.framework.core.BrowserComputerListMessage;
import de.lorlanix.framework.gui.AVAbstractPanel;
import de.lorlanix.framework.gui.AbstractBrowserPanel;
import de.lorlanix.framework.resources.AVLocalizedResourceable;
import de.lorlanix.framework.resources.AVResource;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Baumansicht aus allen verbundenen Computern.<br>
 * Erweiterte Darstellung des Programmbaums.
 */
public class NetworkBrowserPanel extends AbstractBrowserPanel
		implements
			AVLocalizedResourceable,
			KeyListener,
			TreeSelectionListener {
	private final AVResource resource = AVResource.getResource(this);

	// Popup Menu
	private JPopupMenu popupMenu = null;
	private JMenu[] menu = null;

	// Tree Panel
	private JScrollPane scrollPane = null;
	private JTree netTree = null;

	// Listeners
	private NetTreeListener netTreeListener = null;

	private NetTreeData treeData = null;
	private ComputerTreeModel computerTreeModel = null;
	ProgramTreeModel programTreeModel = null;
	private NetworkList networkList = null;

	private boolean bFirstTimeVisible = true;
	AVSelectedItems currentlySelected = null;

	private BrowserMessenger messenger = null;
	private DeltaListGenerator deltaGenerator;

    private final EditActionListener editingListener;


	/**
	 * MouseListener der Menüeinträge zum Importieren, Exportieren, Hinzufügen,
	 * Bearbeiten und Löschen von Einträgen der Netzwerkliste.
	 */
	private class EditActionListener implements MouseListener {

		public void mouseClicked(final MouseEvent e) {
		}

		public void mouseEntered(final MouseEvent e) {
		}

		public void mouseExited(final MouseEvent e) {
		}

		public void mousePressed(final MouseEvent e) {
		}

		/**
		 * Acts on release rather than click, and only for enabled items; items are told apart by
		 * comparing their text with localized resource strings, so the popup and the menu bar
		 * copies of one action behave the same.
		 */
		public void mouseReleased(final MouseEvent e) {
			if (e.getSource() instanceof JMenuItem) {
				NetworkBrowserEditDialog edit = null;
				final JMenuItem item = (JMenuItem) e.getSource();
				if (item.isEnabled()) {
					// The selection is read once before any dialog opens; add and edit use it to
					// preselect or identify the group or computer being worked on.
					final TreePath selPath = netTree.getSelectionPath();
					//build the dialog for importing a networklist
					if (item.getText().equals(
							resource.getLocalizedResourceString(
									"netbrowser_menu_file_import"))) {
						//a dialog for the import is needed, create it...
						final JFileChooser fileChooser = new JFileChooser(
								networkList.getCurrentNetworkListDirectory());
						fileChooser
								.setDialogTitle(resource
										.getLocalizedResourceString("netbrowser_file_import_title"));
						fileChooser.setApproveButtonText("Import");
						fileChooser
								.setFileSelectionMode(JFileChooser.FILES_ONLY);
						final int returnVal = fileChooser.showOpenDialog(null);
						//well, user has pressed the import button...
						if (returnVal == JFileChooser.APPROVE_OPTION) {
							if (networkList.readNetworkList(fileChooser.getSelectedFile())) {
								treeData.fireChanged();
							}
						}
					}
					if (item.getText().equals(
							resource.getLocalizedResourceString(
									"netbrowser_menu_file_export"))) {
						//a dialog for the export is needed, create it...
						final JFileChooser fileChooser = new JFileChooser(
								networkList.getCurrentNetworkListDirectory());
						fileChooser
								.setDialogTitle(resource
										.getLocalizedResourceString("netbrowser_file_export_title"));
						fileChooser.setApproveButtonText("Export");
						fileChooser
								.setFileSelectionMode(JFileChooser.FILES_ONLY);
						final int returnVal = fileChooser.showSaveDialog(null);
						//well, user has pressed the export button...
						if (returnVal == JFileChooser.APPROVE_OPTION) {
							networkList.writeNetworkList(fileChooser
									.getSelectedFile(), false);
						}
					}
					// Add-computer and add-group return early, so they run even with no selection;
					// the edit and delete branches below need a selected path.
					if (item.getText().equals(
							resource
									.getLocalizedResourceString("netbrowser_menu_edit_add_computer"))) {
						edit = new NetworkBrowserEditDialog(
								NetworkBrowserEditDialog.COMPUTER,
								treeData.getAllGroupNodes(),
								resource.getLocalizedResourceString("netbrowser_add_computer"));
						if (selPath != null) {
							// A selected group becomes the default target; for a selected computer
							// its parent path's last component is cast to GroupNode, so computers
							// must sit directly under a group node.
							if (selPath.getLastPathComponent() instanceof GroupNode) {
								edit
										.setGroupSelected((GroupNode) selPath
												.getLastPathComponent());
							} else {
								if (selPath.getLastPathComponent() instanceof ComputerNode) {
									edit
											.setGroupSelected((GroupNode) selPath
													.getParentPath()
													.getLastPathComponent());
								}
							}
						} else {
							// With nothing selected the new computer goes to the list's root node.
							edit.setGroupSelected(networkList.ROOTNODE);
						}
						// Any result other than OK discards the dialog input.
						if (edit.showDialog() == NetworkBrowserEditDialog.OK) {
							networkList.addComputerNode(edit.getComputerNode(),
									edit.getGroupNode(), null);
						}
						return;
					}
					if (item.getText().equals(
							resource
									.getLocalizedResourceString("netbrowser_menu_edit_add_group"))) {
						edit = new NetworkBrowserEditDialog(
								NetworkBrowserEditDialog.GROUP,
								null,
								resource.getLocalizedResourceString("netbrowser_add_group"));
						if (edit.showDialog() == NetworkBrowserEditDialog.OK) {
							networkList.addGroupNode(edit.getGroupNode(), null);
						}
						return;
					}
					if (selPath != null) {
						if (item
								.getText()
								.equals(
										resource
												.getLocalizedResourceString("netbrowser_menu_edit_edit"))) {
							if (selPath.getLastPathComponent() instanceof GroupNode) {
								edit = new NetworkBrowserEditDialog(
										NetworkBrowserEditDialog.GROUP,
										null,
										resource.getLocalizedResourceString("netbrowser_edit_group"));
								edit.setGroupNode((GroupNode) selPath
										.getLastPathComponent());
								if (edit.showDialog() == NetworkBrowserEditDialog.OK) {
									networkList.changeNode(edit.getGroupNode(),
											edit.getOldGroupNode());
								}
							} else {
								if (selPath.getLastPathComponent() instanceof ComputerNode) {
									edit = new NetworkBrowserEditDialog(
											NetworkBrowserEditDialog.COMPUTER,
											treeData.getAllGroupNodes(),
											resource.getLocalizedResourceString("netbrowser_edit_computer"));
									edit.setComputerNode((ComputerNode) selPath
											.getLastPathComponent());
									edit
											.setGroupNode((GroupNode) selPath
													.getParentPath()
													.getLastPathComponent());
									if (edit.showDialog() == NetworkBrowserEditDialog.OK) {
										networkList.changeNode(edit
												.getComputerNode(), edit
												.getOldComputerNode());
										// When the group changed, the renamed node is removed and
										// added again under the new group, so a computer moves by
										// delete and re-add rather than in place. The tree now
										// holds the edited node; with alias and host unchanged that
										// is the selected node itself, and there is no old node.
										if (!edit.getGroupNode().equals(
												edit.getOldGroupNode())) {
											networkList.deleteNode(edit
													.getComputerNode());
											networkList.addComputerNode(edit
													.getComputerNode(), edit
													.getGroupNode(), null);
										}
									}
								}
							}
							return;
						}
						if (item
								.getText()
								.equals(
										resource
												.getLocalizedResourceString("netbrowser_menu_edit_delete"))) {
							// Reads the tree's current selection path again instead of selPath;
							// both refer to the same selection here.
							networkList
									.deleteNode((NetTreeNode) netTree
											.getSelectionPath()
											.getLastPathComponent());
						}
					}
				}
			}
		}

	}

	/**
	 * MouseListener, der überprüft, ob der Mausklick an der
	 * richtigen Stelle war und ggf. Popupmenüs aktiviert.
	 */
	private class NetTreeListener implements MouseListener {
		/**
		 * A plain click only refreshes which menu items are enabled; it never opens the popup.
		 */
		public void mouseClicked(final MouseEvent e) {
			updateMenuItems();
		}

		public void mouseEntered(final MouseEvent e) {
		}

		public void mouseExited(final MouseEvent e) {
		}

		/**
		 * The popup trigger is checked on both press and release because platforms differ in which
		 * event reports isPopupTrigger.
		 */
		public void mousePressed(final MouseEvent e) {
			showPopup(e);
		}

		public void mouseReleased(final MouseEvent e) {
			showPopup(e);
		}

		public void showPopup(final MouseEvent e) {
			if (e.isPopupTrigger()) {
				final TreePath selPath = netTree.getPathForLocation(e.getX(), e
						.getY());
				// The node under the cursor is selected first so that updateMenuItems() and the edit
				// actions work on the right-clicked node; a click on empty space clears the
				// selection.
				netTree.setSelectionPath(selPath);
				updateMenuItems();
				// The popup opens only over a group or computer node, not over program nodes or
				// empty space.
				if ((selPath != null)
						&& ((selPath.getLastPathComponent() instanceof GroupNode) || (selPath
								.getLastPathComponent() instanceof ComputerNode))) {
					popupMenu.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		}

		/**
		 * Every item is enabled first and then restricted: the group with the localized no-group
		 * name can be neither edited nor deleted, and the local computer cannot be deleted. With
		 * an empty selection the states stay as they were.
		 */
		public void updateMenuItems() {
			if (!netTree.isSelectionEmpty()) {
				enableAllMenuItems();
				if (netTree.getSelectionPath().getLastPathComponent() instanceof GroupNode) {
					final GroupNode node = (GroupNode) netTree
							.getSelectionPath().getLastPathComponent();
					if (node
							.getGroupName()
							.equals(
									resource
											.getLocalizedResourceString("netbrowser_no_group"))) {
						disableMenuItem(resource
								.getLocalizedResourceString("netbrowser_menu_edit_edit"));
						disableMenuItem(resource
								.getLocalizedResourceString("netbrowser_menu_edit_delete"));
					}
				}
				if (netTree.getSelectionPath().getLastPathComponent() instanceof ComputerNode) {
					final ComputerNode node = (ComputerNode) netTree
							.getSelectionPath().getLastPathComponent();
					if (node.isLocal()) {
						disableMenuItem(resource
								.getLocalizedResourceString("netbrowser_menu_edit_delete"));
					}
				}
			}
		}
	}

	/**
	 * Disables a menuitem selectable in the menubar and in the popupmenu
	 * @param itemText the text of the item to be disabled
	 */
	private void disableMenuItem(final String itemText) {
		// Every direct child of the popup and of the menu bar's edit menu is cast to JMenuItem;
		// the Add submenus are JMenu, which extends JMenuItem, so the cast holds. Items nested
		// inside Add are not reached.
		for (int i = 0; i < popupMenu.getComponents().length; i++) {
			if (((JMenuItem) popupMenu.getComponent(i)).getText().equals(
					itemText)) {
				((JMenuItem) popupMenu.getComponent(i)).setEnabled(false);
			}
		}
		for (int i = 0; i < menu[0].getPopupMenu().getComponents().length; i++) {
			if (((JMenuItem) menu[0].getPopupMenu().getComponent(i)).getText()
					.equals(itemText)) {
				((JMenuItem) menu[0].getPopupMenu().getComponent(i))
						.setEnabled(false);
			}
		}
	}

	/**
	 * Enables all menuitems of the menubar and of the popupmenu
	 */
	private void enableAllMenuItems() {
		for (int i = 0; i < popupMenu.getComponents().length; i++) {
			((JMenuItem) popupMenu.getComponent(i)).setEnabled(true);
		}
		for (int i = 0; i < menu[0].getPopupMenu().getComponents().length; i++) {
			((JMenuItem) menu[0].getPopupMenu().getComponent(i))
					.setEnabled(true);
		}
	}

	public NetworkBrowserPanel() {
		// The listeners exist before init() because initPanel() attaches them to the menu items
		// and the tree.
		this.editingListener = new EditActionListener();
		this.netTreeListener = new NetTreeListener();
		this.deltaGenerator = DeltaListGenerator.getInstance();
	}

	public JMenu[] getMenu() {
		return menu;
	}

	public boolean init() {
		// Registration has to succeed before the panel is built; if it fails init() returns false
		// and no components are created.
		messenger = new BrowserMessenger(this, "hbedv_browser_panel");
		if (!registerMessenger(messenger, new AVRegisterId[]{new AVRegisterId(
				"hbedv_network_local")}))
			return false;
		return initPanel();
	}

	private boolean initPanel() {
		// Layout initialisieren
		setLayout(new BorderLayout());

		// Popup Menu
		popupMenu = new JPopupMenu();

		// Menu bar menu
		menu = new JMenu[1];

		menu[0] = new JMenu(resource
				.getLocalizedResourceString("netbrowser_menu_edit"));
		// Menu bar and popup each get their own item instances, because a Swing component can have
		// only one parent; both copies carry the same text so matching by text finds both.
		JMenu addMenu = new JMenu(resource.getLocalizedResourceString("netbrowser_menu_edit_add"));
		JMenuItem menuItem = new JMenuItem(resource.getLocalizedResourceString("netbrowser_menu_edit_add_computer"));
		menuItem.addMouseListener(editingListener);
		addMenu.add(menuItem);
		menuItem = new JMenuItem(resource.getLocalizedResourceString("netbrowser_menu_edit_add_group"));
		menuItem.addMouseListener(editingListener);
		addMenu.add(menuItem);
		menu[0].add(addMenu);
		addMenu = new JMenu(resource.getLocalizedResourceString("netbrowser_menu_edit_add"));
		menuItem = new JMenuItem(resource.getLocalizedResourceString("netbrowser_menu_edit_add_computer"));
		menuItem.addMouseListener(editingListener);
		addMenu.add(menuItem);
		menuItem = new JMenuItem(resource.getLocalizedResourceString("netbrowser_menu_edit_add_group"));
		menuItem.addMouseListener(editingListener);
		addMenu.add(menuItem);
		popupMenu.add(addMenu);

		menuItem = new JMenuItem(resource
				.getLocalizedResourceString("netbrowser_menu_edit_edit"));
		// Edit and delete start disabled and are enabled only after updateMenuItems() runs with a
		// selection.
		menuItem.setEnabled(false);
		menuItem.addMouseListener(editingListener);
		menu[0].add(menuItem);
		menuItem = new JMenuItem(resource
				.getLocalizedResourceString("netbrowser_menu_edit_edit"));
		menuItem.setEnabled(false);
		menuItem.addMouseListener(editingListener);
		popupMenu.add(menuItem);


		menuItem = new JMenuItem(resource
				.getLocalizedResourceString("netbrowser_menu_edit_delete"));
		menuItem.setEnabled(false);
		menuItem.addMouseListener(editingListener);
		menu[0].add(menuItem);
		menuItem = new JMenuItem(resource
				.getLocalizedResourceString("netbrowser_menu_edit_delete"));
		menuItem.setEnabled(false);
		menuItem.addMouseListener(editingListener);
		popupMenu.add(menuItem);

		netTree = new JTree();
		netTree.setRootVisible(false);
		netTree.setShowsRootHandles(true);
		netTree.setCellRenderer(new NetTreeCellRenderer());
		// Single selection is required: the edit listener and updateMenuItems() read only the one
		// selection path.
		netTree.setSelectionModel(new NetSelectionModel());
		netTree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		netTree.setBorder(new EmptyBorder(2, 4, 2, 4));
		netTree.addKeyListener(this);
		netTree.addMouseListener(netTreeListener);
		netTree.addTreeSelectionListener(this);

		treeData = new NetTreeData(resource
				.getLocalizedResourceString("netbrowser_no_group"));
		// Both models share the same tree data and tree. The computer model is shown first, and
		// nowVisible() later replaces it with the model from treeData.
		computerTreeModel = new ComputerTreeModel(treeData, netTree);
		programTreeModel = new ProgramTreeModel(treeData, netTree);

		networkList = new NetworkList(treeData, messenger);

		netTree.setModel(computerTreeModel);
		netTree.expandRow(0);
		scrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setLocation(2, 2);
		scrollPane.add(netTree);
		scrollPane.setViewportView(netTree);

		add(scrollPane, BorderLayout.CENTER);
		return true;
	}

	/**
	 * Diese Methode wird aufgerufen, sobald das Panel sichtbar und aktiv
	 * geworden ist.<br>
	 * Beim ersten Sichtbarwerden wird das TreeModel der Baumdaten auf das
	 * NetTree gesetzt und anschließend eine Nachricht zum Starten des
	 * Validators der Computerliste verschickt.
	 */
	public void nowVisible() {
		// Runs once: the model is swapped and the validator started only on the first call, so
		// later calls do nothing.
		if (bFirstTimeVisible) {
			netTree.setModel(treeData.getModel());
			// The tree was built while init() read the list on another thread, and is told of no
			// change before it shows: it reads the data again, and the first group opens as in
			// initPanel().
			treeData.fireChanged();
			netTree.expandRow(0);

			final BrowserComputerListMessage bclm = new BrowserComputerListMessage();
			bclm.startValidator();
			messenger.postMessage(bclm);

			bFirstTimeVisible = false;
		}
	}

	/**
	 * Diese Methode nimmt die Liste mit Computerobjekten entgegen, generiert
	 * eine Liste mit Änderungen und k&uuml;mmert sich um das Einpflegen der
	 * Änderungen in den Baum.
	 * @param computerList Liste mit Computerobjekten, aus denen ein Baum
	 *            aufgebaut werden sollte
	 */
	@SuppressWarnings("unchecked")
	protected void newComputerList(final Vector computerList) {
		// The list is ignored until a local computer is known in the tree data.
		if (computerList != null) {
			if (treeData.getLocalComputer() != null) {
				final DeltaListGenerator.DeltaList delta = deltaGenerator
						.generateDeltaList(computerList);

				for (int i = 0; i < delta.getChangedComputers().size(); i++) {
					final AVComputer comp = (AVComputer) delta
							.getChangedComputers().elementAt(i);
					// Changed computers not yet in the tree are skipped. A fresh node replaces the
					// old one, and a request for its local object descriptions goes out only when
					// it is both valid and online.
					if (treeData.contains(comp.getComputer())) {

						final ComputerNode computerNode = new ComputerNode(comp
								.getAlias(), comp.getComputer());
						computerNode.setOnline(comp.isOnline());
						computerNode.setValid(comp.isValid());
						if (computerNode.isValid() && computerNode.isOnline()) {
							if (comp.getLocalObjectDescriptions() != null) {
								final Object[] params = new Object[2];
								params[0] = comp;
								params[1] = comp.getLocalObjectDescriptions();
								messenger
										.postMessage(new AVSystemRequestMessage(
												1,
												params));
							}
						}
						treeData.changeComputer(computerNode, treeData
								.getComputerNode(comp.getHostname()));
						final BrowserComputerListMessage bclm = new BrowserComputerListMessage();
						// The old node is looked up again after changeComputer, so the first
						// argument is whatever node is now stored under that hostname.
						bclm.changeComputer(treeData.getComputerNode(
								comp.getHostname()).toString(), computerNode
								.toString(), computerNode.getAlias());
						messenger.postMessage(bclm);
					}
				}

				for (int i = 0; i < delta.getAddedComputers().size(); i++) {
					final AVComputer comp = (AVComputer) delta
							.getAddedComputers().elementAt(i);
					// Added computers already in the tree only get their online and valid flags
					// updated on the existing node. Unlike changed computers, the description
					// request is sent whether or not they are online or valid.
					if (comp.isVisible()
							&& treeData.contains(comp.getComputer())) {
						final ComputerNode computerNode = treeData
								.getComputerNode(comp.getHostname());
						computerNode.setOnline(comp.isOnline());
						computerNode.setValid(comp.isValid());
						if (comp.getLocalObjectDescriptions() != null) {
							final Object[] params = new Object[2];
							params[0] = comp;
							params[1] = comp.getLocalObjectDescriptions();
							messenger.postMessage(new AVSystemRequestMessage(
									1,
									params));
						}
						treeData
								.changeComputer(computerNode, treeData
										.getComputerNode(comp.getHostname()));
					}
				}
			}
		}
	}

	/**
	 * Diese Methode nimmt das bereits erstellte <code>SystemRequestContainer</code>-Objekt
	 * entgegen und pflegt daraus das darin enthaltene <code>AVGUIProperties</code>-Objekt
	 * in den Baum ein.
	 * @param container Container mit dem zu verarbeitenden Objekt
	 */
	protected void newGUIPropsList(
			final AVSystemMessage.SystemRequestContainer container) {
		if (container.getParams() != null
				&& container.getParams().length != 0
				&& container.getParams()[0] instanceof AVGUIProperties) { // Ist
                                                                             // alles
                                                                             // richtig
                                                                             // gesetzt?
			final AVGUIProperties guiProps = (AVGUIProperties) container
					.getParams()[0];
			if (treeData.contains(guiProps.getComputer().getComputer())) { // Ist
                                                                              // der
                                                                              // Computer
                                                                              // überhaupt
                                                                              // schon
                                                                              // eingetragen?
				final ComputerNode computerNode = treeData.getComputerNode(guiProps.getComputer().getHostname());
				// Labels, icons and ids are parallel vectors; index i of each forms one program
				// node, so the icon and id vectors must be at least as long as the labels.
				for (int i = 0; i < guiProps.getLabels().size(); i++) {
					final ProgramNode programNode = new ProgramNode((String) guiProps
							.getLabels().elementAt(i), (Icon) guiProps.getIcons().elementAt(i));
					programNode.setId((AVRegisterId) guiProps.getIds()
							.elementAt(i));
					treeData.addProgram(programNode, computerNode);
				}
			}
		}
	}

	protected void cleanUp() {
	}

	public void keyTyped(final KeyEvent e) {
		return;
	}

	public void keyReleased(final KeyEvent e) {
		return;
	}

	public void keyPressed(final KeyEvent e) {
		return;
	}

	public final void valueChanged(final TreeSelectionEvent e) {
		AVSelectedItems selItems;
		final Vector params = new Vector();
		final BrowserComputerListMessage bclm = new BrowserComputerListMessage();
		// The shown model decides which one handles the event; under any other model nothing is
		// posted and the stored selection stays as it was.
		if (netTree.getModel() instanceof ComputerTreeModel) {
			selItems = ((ComputerTreeModel) netTree.getModel())
					.processSelectionEvent(e);
		} else {
			if (netTree.getModel() instanceof ProgramTreeModel) {
				selItems = ((ProgramTreeModel) netTree.getModel())
						.processSelectionEvent(e);
			} else {
				System.err.println("Error: unknown tree model ! ");
				return;
			}
		}
		params.addElement(selItems);
		bclm.selectedItems(params);
		messenger.postMessage(bclm);
		setSelectedItems(selItems);
	}

	/**
	 * Diese Methode wird aufgerufen, sobald man umswitchen will. Ist im Baum
	 * ein Element des ProgramTreeModel selektiert, wird stattdessen dessen
	 * übergeordneter Knoten selektiert.
	 * @param panel Panel, auf welches man umswitchen will
	 */
	public void selectedPanel(final AVAbstractPanel panel) {
        // A selected program node is replaced by its parent before the panel is switched.
        if (netTree.getSelectionPath() != null) {
            if (netTree.getSelectionPath().getLastPathComponent() instanceof ProgramNode) {
                netTree.setSelectionPath(netTree.getSelectionPath().getParentPath());
            }
        }
	}

	/**
	 * Diese Methode ändert das aktuell selektierte <code>AVSelectedItems</code>-Objekt
	 * aufgrund der Daten, die hier übergeben werden.<br>
	 * Achtung: Diese Methode ist synchronisiert.
	 * @param selItems selektierte Elemente
	 */
	private synchronized void setSelectedItems(final AVSelectedItems selItems) {
		// Synchronized so that threads reading currentlySelected under this lock see the last
		// assignment.
		currentlySelected = selItems;
		return;
	}

    public String getTitle() {
        return resource.getLocalizedResourceString("netbrowser_name");
    }

    public String getLocalizedResourceFilename() {
        return "de/lorlanix/browser/resources/browser";
    }

    public String toString() {
        return("NetworkBrowserPanel");
    }
}
