package de.lorlanix.avscanner.panel.filetree;

import de.lorlanix.avscanner.local.FileIcon;
import de.lorlanix.avscanner.local.NodeList;
import de.lorlanix.avscanner.messages.NodeListMessage;
import de.lorlanix.avscanner.panel.AVPanelMessenger;
import de.lorlanix.avscanner.panel.AVScannerPanel;
import de.lorlanix.common.local.AVComputerListDiffList;
import de.lorlanix.framework.core.AVComputer;
import de.lorlanix.framework.core.AVErrorHandler;
import de.lorlanix.framework.core.AVMessageRecipient;
import de.lorlanix.framework.core.AVRegisterId;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree of computers and folders whose nodes are keyed in a hashtable by "address:path"; it expands
 * lazily by posting node list requests and fills in children when the answers arrive.
 */
public class FileTree extends JTree implements TreeWillExpandListener {


	private Node rootNode;
	private AVScannerPanel panel = null;
	private Object[] selection = null;
	/**
	 * Maps "address:path" to its node. Computer nodes use "address:" with an empty path, local
	 * machines use "localhost", and a file placeholder uses its parent's key plus "*".
	 */
	private Hashtable table = null;
	private FileTreeModel model = null;
	private TreePath path;


	/**
	 * Rebuilt on every checkbox click, using the clicked node's parent as its reference.
	 */
	SelectionChecker select = null;

	transient NodeSelectionListener listener = null;


	public FileTree(AVScannerPanel panel) throws FileNotFoundException, SecurityException {
		// Starts with a null model because init builds the model only after the panel and the
		// table are set.
		super((TreeModel) null);
		// typische tree properties
		this.putClientProperty("JTree.lineStyle", "Angled");
		this.addTreeWillExpandListener(this);

		this.addMouseListener(listener = new NodeSelectionListener(this, this));

		// typische cellrenderer properties
		this.setCellRenderer(new FileTreeRenderer());
		this.setShowsRootHandles(true);
		this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		this.panel = panel;
		this.table = new Hashtable();
		// The table must exist before this call, because init clears it.
		this.init(panel.getComputerlist(), null);

//////////////////////////////////////////////////////////////////////////////////////////////
	}// END OF CONSTRUCTOR

	/**
	 * Rebuilds the whole tree from the panel's computer list, and reads that list through the
	 * panel rather than from the argument. The diff list is not used here. Every earlier node and
	 * table key is dropped.
	 */
	public void init(Vector pcvector, AVComputerListDiffList differlist) {
		// A toggle count of 0 turns off the built-in double-click expand, so only the double-click
		// handler in NodeSelectionListener toggles rows.
		this.setToggleClickCount(0);

		this.rootNode = new Node();
		this.model = new FileTreeModel(this.rootNode, this);
		this.setModel(this.model);
		this.rootNode.setModel(this.model);
		this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		// hashtable wird neu initialisiert
		this.table.clear();

		// 1.) Computerliste neu anlegen
		if (this.panel.getComputerlist() != null) {
			String adresse;
			int max = this.panel.getComputerlist().size();
			Vector children = new Vector();
			for (int i = 0; i < max; i++) {
				AVComputer pc = (AVComputer) this.panel.getComputerlist().elementAt(i);
				if (pc.isLocal()) {
					adresse = "localhost:";
				} else {
					adresse = pc.getAddress() + ":";
				}
				// neuer Knoten wird angelegt
				ComputerNode tmp = new ComputerNode(pc, this.rootNode, this.model);
				// The key ends in ":" with an empty path so populateDirectories can find it as
				// address + ":" + "". If two computers share an address, the later one replaces
				// the earlier one in the table, but both still appear in the tree.
				this.table.put(adresse, tmp);
				children.add(tmp);
			}
			this.rootNode.setChildren(children);
		}
		// Row 0 is the root only while it is visible, so the root is shown briefly so it can be
		// expanded and its computer children become rows, then it is hidden again.
		this.setRootVisible(true);
		this.expandRow(0);
		this.setRootVisible(false);
	}


	// behandelt screen update wenn nodelist eintrifft
	public void populateDirectories(NodeListMessage message) throws SecurityException,
			FileNotFoundException {
		// Handles a node list reply. The parent node is found by "address:path". A reply whose
		// parent is unknown, for example after init has rebuilt the tree, is dropped.
		String adresse;
		if (message.getOriginComputer().isLocal()) {
			adresse = "localhost";
		} else {
			adresse = message.getOriginComputer().getAddress();
		}

		NodeList liste = message.getNodeList();
		if (liste != null) {

			Vector files = liste.getKinder();// Dateiname + Dateityp enthaelt nodeliste
			Vector children = new Vector();
			String pfadname = "";
			if (liste.getPfad() != null) {
				pfadname = liste.getPfad();
			}

			// parent node aus der hashtabelle mit hilfe der IP-adresse holen
			Node parent = (Node) this.table.get((adresse + ":" + pfadname));
			if (parent != null) {
				if (files != null) {
					int size = files.size();
					for (int i = 0; i < size; i++) {
						// node wird erzeugt
						FolderNode node = new FolderNode(adresse, (FileIcon) files.get(i), parent,
								this.model, liste.getIconAt(((FileIcon) files.get(i)).index));

						// Selektionsmode des Knotens auf select setzen, wenn der parent selektiert ist
						if (parent.getSelectionMode() == TreeCheckBox.STATE_SELECTED) {
							node.setSelectionMode(TreeCheckBox.STATE_SELECTED);
						}
						// Knoten wird in die hashtabelle eingegeben
						this.table.put(node.outputToString(), node);
						children.add(node);// moegliche kinder werden eingetragen
					}

					// The return value is discarded.
					liste.hasFiles();
					// Replacing the child vector also discards the ProgressNode placeholder.
					parent.setChildren(children);// aktuelle liste wird in dem parent node eigetragen
					this.model.fireTreeStructureChanged(parent);

				} else {
					// A null file list means the directory has no subfolders. The placeholder is
					// removed, and a FileNode stands in for the files if the directory has any.
					Vector tempchildren = parent.getChildren(); //parent nimmt progressnode
					// progressnode ist das erste element in seinem vektor --> progressnode wird
					// geloescht
					if (tempchildren.elementAt(0) instanceof ProgressNode) {
						tempchildren.remove(0);
						// ueberprueft ob das verzeichniss leer ist --> wenn nicht wird eine
						// Filenode angehaengt
						if (liste.hasFiles() != false) {
							FileNode filenode = new FileNode(parent, this.model);
							filenode.setSelectionMode(parent.getSelectionMode()); //parent selectionmodus wird an filenode mit gegeben
							tempchildren.add(filenode); //und an tree weitergereicht

							// dateien werden bei hinzufuegen mit populate dir als existent angemerkt
							this.table.put(parent.outputToString() + "*", filenode);
						}
					}
					this.model.fireTreeStructureChanged(parent);
				}
			}
		}
	}

	// nodes werden als deselektiert markiert, auch bei TreeStructureChanged
	public void deselectall(Node parent) {
		// Sets every descendant to unselected (1) by walking the model recursively. Every child is
		// assumed to be either a CheckboxNode or a ProgressNode, so any other type fails the cast.
		CheckboxNode checkboxNode;
		ProgressNode progressNode;
		int max = this.model.getChildCount(parent);
		for (int i = 0; i < max; i++) {
			if (this.model.getChild(parent, i) instanceof CheckboxNode) {
				checkboxNode = (CheckboxNode) this.model.getChild(parent, i);
				checkboxNode.setSelectionMode(TreeCheckBox.STATE_UNSELECTED);
			} else {
				progressNode = (ProgressNode) this.model.getChild(parent, i);
				progressNode.setSelectionMode(TreeCheckBox.STATE_UNSELECTED);
			}
			if (this.model.isLeaf((Node) this.model.getChild(parent, i)) == false) {
				this.deselectall((Node) this.model.getChild(parent, i));
			}
		}

	}

	// nodes werden im select modus markiert und bleiben auch bei einer TreeStructureChanged
	// selectiert
	public void selectall(Node parent) {
		// Mirror of deselectall that sets every descendant to selected (0).
		CheckboxNode checkboxNode = null;
		ProgressNode progressNode = null;
		int max = this.model.getChildCount(parent);
		for (int i = 0; i < max; i++) {
			if (this.model.getChild(parent, i) instanceof CheckboxNode) {
				checkboxNode = (CheckboxNode) this.model.getChild(parent, i);
				checkboxNode.setSelectionMode(TreeCheckBox.STATE_SELECTED);
			} else {
				progressNode = (ProgressNode) this.model.getChild(parent, i);
				progressNode.setSelectionMode(TreeCheckBox.STATE_SELECTED);
			}
			if (this.model.isLeaf((Node) this.model.getChild(parent, i)) == false) {
				this.selectall((Node) this.model.getChild(parent, i));
			}
		}
	}

	// baut den tree neu auf und deaktiviert den start
	public void refresh(AVComputerListDiffList differlist) {
		// Rebuilding discards every selection, so the start actions are turned off to match.
		this.init(this.panel.getComputerlist(), differlist);// neue nodes generieren
		// init gives this computer its children again; without a commercial licence it has none
		if (AVPanelMessenger.mode != AVPanelMessenger.COMMERCIAL) {
			this.setNO_COMMERCIALModus();
		}

		this.panel.startenEnable(false);
		this.panel.getMainPanel().getTabbedPane().getPopMenu().startenEnable(false);
	}

	// abfragen ober ein node im tree selektiert ist
	public boolean isSelected() {
		// True when any computer node is fully selected (0) or partly selected (2). Only the
		// computer level is read, so it relies on the parent states being kept up to date.
		boolean status = false;
		int size = this.model.getChildCount(this.rootNode);
		for (int i = 0; i < size; i++) {
			if (this.model.getChild(this.rootNode, i) instanceof ComputerNode
					&& (((ComputerNode) this.model.getChild(this.rootNode, i)).getSelectionMode() == TreeCheckBox.STATE_HALF_SELECTED || ((ComputerNode) this.model
							.getChild(this.rootNode, i)).getSelectionMode() == TreeCheckBox.STATE_SELECTED)) {
				status = true;
			}
		}
		return status;
	}

	// liefert aus dem Tree seine selektierten nodes zurueck.sollte( falls sinnvoll) nur auf folder
	// nodes oder file nodes zugreifen. uebergabe der ip adresse
	public Vector getSelection(String ipadress) {
		// Objekte aus der table werden geholt
		this.selection = this.table.values().toArray();
		Vector filelist = new Vector();
		Node tempnode;

		LinkedList sortedList = new LinkedList();

		if (this.selection != null) {
			for (int i = 0; i < this.selection.length; i++) {
				tempnode = (Node) Array.get(this.selection, i); // das eigentliche Objekt wird

				// abgefragt ob es sich bei dem node um eine root node handelt
				if (tempnode instanceof ComputerNode) { // ob temp node vom type root node ist
					// Compares with the computer node's key, so ipadress must be given in key
					// form.
					if (ipadress.compareTo(((ComputerNode) tempnode).outputToString()) == 0
							&& ((ComputerNode) tempnode).getSelectionMode() == TreeCheckBox.STATE_SELECTED) {
						// wenn bei einer root node der selection mode selected gesetzt ist wird
						// die
						// vector dateiliste geloescht und nur ein leerer pfad
						// weitergereicht
						filelist.clear();
						filelist.add("");
						// The break stops at once, so folders found before this point are cleared
						// and later ones are never read.
						break;// anfrage wird beendet
					}
				} else {
					// sonst im temporaer nodeobjekt abfragen ob es ein folder node ist
					if (tempnode instanceof FolderNode) {
						// wenn der startstring das uebergebene argument is und der node selektiert
						// ist
						if (tempnode.outputToString().startsWith(ipadress)
								&& ((FolderNode) tempnode).getSelectionMode() == TreeCheckBox.STATE_SELECTED) {
							// wird der pfad zum vector filelist weitergereicht
							filelist.add(((FolderNode) tempnode).getAbsolutPath());
						}
					}
				}
			} // ENDE DER SCHLEIFE

			// Insertion sort into sortedList by nestingKey. Each string goes in before the first
			// entry that is greater than or equal to it, so a folder comes first and the paths
			// under it follow it directly.
			for (int i = 0; i < filelist.size(); i++) {
				String string = (String) filelist.elementAt(i);
				if (string != null) {
					ListIterator listIterator = sortedList.listIterator();
					while (listIterator.hasNext()) {
						String sortedString = (String) listIterator.next();

						if (nestingKey(sortedString).compareTo(nestingKey(string)) >= 0) {
							listIterator.previous();
							listIterator.add(string);
							string = null;
							break;
						}
					}
					if (string != null) {
						listIterator.add(string);
					}
				}
			}

			String sortedString = null;
			ListIterator listIterator = sortedList.listIterator();

			while (listIterator.hasNext()) {
				String string = (String) listIterator.next();
				if (sortedString == null) {
					sortedString = string;
				} else {
					// After sorting, a path directly follows the folder it lies under, so
					// comparing with the last kept path is enough to drop nested ones; "C:\ab"
					// does not lie under "C:\a".
					String folder = nestingKey(sortedString);
					if (nestingKey(string).equals(folder)
							|| nestingKey(string).startsWith(folder.endsWith("\0") ? folder : folder + "\0")) {
						listIterator.remove();
					} else {
						sortedString = string;
					}
				}
			}

			filelist = new Vector(sortedList.size());
			listIterator = sortedList.listIterator();
			while (listIterator.hasNext()) {
				filelist.add(listIterator.next());
			}

		}
		return filelist;

	}

	/**
	 * The path with its separators as the lowest character, so that the paths under a folder
	 * sort directly after it, before its siblings ("/a", "/a/x", "/a-b").
	 */
	private static String nestingKey(String path) {
		return path.replace('/', '\0').replace('\\', '\0');
	}

	// fordert beim aufklappen die nodelist des knotens an
	public void treeWillExpand(TreeExpansionEvent event) {

		//nur wenn panelmode auf 2 gesetzt ist
		if(AVPanelMessenger.mode == 2)
		{
			this.path = event.getPath();

			//Computernode anfrage wenn node der letzte pfad bestandteil
			if(this.path.getLastPathComponent() instanceof ComputerNode)
			{
				Node temp = null;
				// Assumes the expanded node has at least one child, which holds while the
				// placeholder or loaded children are present.
				temp = (Node)this.model.getChild(this.path.getLastPathComponent(),0);
				//nachfrage ob der computernode ein progressnode an seiner stelle 0 haengen hat
				if(temp instanceof ProgressNode)
				{
					//der letzte pfad bestandteil wird als computernode zurückgegeben
					ComputerNode node = (ComputerNode)this.path.getLastPathComponent();

					Vector computer = new Vector();
					if(node != null)
					{
						//der computer pc wird hinzugefügt
						computer.add(node.pc);
						NodeListMessage m = new NodeListMessage(new AVMessageRecipient(new AVRegisterId("hbedv_avscanner_local"), computer), null);
						//und an die worker threads weitergereicht
						this.panel.getMessenger().postMessage(m);
					}
				}
			}//ENDE COMPUTER NODE
			else
			{
				//wenn der letzte pfad bestandteil ein node ist und nicht der tree rootnode
				if(this.path.getLastPathComponent() instanceof Node && this.path.getLastPathComponent()!= this.rootNode)
				{
					Node temp;
					//uebergebe dem temp node den letzten schicht der pfad-komponente
					temp = (Node)this.model.getChild(this.path.getLastPathComponent(),0);

					//es wird wiederum nachgehakt ob der node an position 0 ein progressnode ist
					if(temp instanceof ProgressNode)
					{
						Node node = (Node) (this.path.getLastPathComponent());

						//der parent node von dem aktuellen node wird geholt
						while(!(node instanceof ComputerNode))
							node = node.getParent();

						Vector computer = new Vector();

						computer.add(((ComputerNode) node).pc);

						//wenn der node nicht null ist
						if(node != null)
						{
							//eine nodelist message wird erstellt
							NodeListMessage m = new NodeListMessage(new AVMessageRecipient(new AVRegisterId("hbedv_avscanner_local"), computer), (((FolderNode) this.path.getLastPathComponent()).getAbsolutPath()));
							//und an den messenger weitergereicht
							this.panel.getMessenger().postMessage(m);
						}
					}
				}
			}

		}// ENDE IF AVPANELMESSENGER.MODE ABFRAGE
	}

	public void treeWillCollapse(TreeExpansionEvent event) {
	}

	//returniere node mit hashtable/key
	public Node getNode(Object node) {
		// The key is "address:path", or "address:path*" for a file placeholder.
		return (Node) this.table.get(node);
	}

	// Ereignis abhaengig von position der maus rufe funktion auf und markiere
	static class NodeSelectionListener extends MouseAdapter {

		final FileTree fileTree;
		FileTree tree;

		NodeSelectionListener(FileTree outerTree, FileTree tree) {
			this.fileTree = outerTree;
			this.tree = tree;
		}

		//Abfrage was bei einem mouseclick auf eine treenode passieren soll
		@Override
        public void mousePressed(MouseEvent e) {

			// e wird x und y extrahiert
			Node node;
			int clickcount;

			int xTree = e.getX();
			int yTree = e.getY();
			clickcount = e.getClickCount(); // anzahl wie schnell die taste geklickt wurde

			//nachfrage nur dann zulaessig wenn mauszeiger im bereich von components die in JTree gezeichnet werden, gemeint ist
			//hier komponente ist z.b label,button oder nodepanel und deren koordinaten in des JTrees
			// falls zeiger auf komponente zeigt wird
			int row = this.tree.getRowForLocation(xTree, yTree);

			// wenn zeiger auf komponente zeigt
			if (row != -1) {
				//position des clicks wird extrahiert
				Rectangle rect = this.fileTree.getRowBounds(row);
				//x,y position holen
				double xNode = rect.getX();
				double yNode = rect.getY();

				//breite und hoehe der zeile holen
				double widthNode = rect.getWidth();
				double heightNode = rect.getHeight();

				// wenn der klick auf der checkbox (die ersten 20 pixel der zeile) liegt,
				// wird der selektionsmodus umgeschaltet
				if (xTree < (xNode + 20) && xTree > (xNode) && yTree > (yNode)
						&& yTree < (yNode + heightNode)) {
					// wenn ein knoten ausgewaehlt ist
					if (this.fileTree.getLastSelectedPathComponent() != null
							&& this.fileTree.getLastSelectedPathComponent() instanceof Node) {
						// wert in node wird übergeben
						node = (Node) this.fileTree.getLastSelectedPathComponent();
						//fuer checkbox
						if(node instanceof CheckboxNode)
						{
							// Checkbox cycle: selected (0) goes to unselected (1), and partial (2)
							// or unselected goes to selected, and the whole subtree follows.
							if (((CheckboxNode) node).getSelectionMode() == TreeCheckBox.STATE_SELECTED) {
								((CheckboxNode) node).setSelectionMode(TreeCheckBox.STATE_UNSELECTED);
								this.fileTree.deselectall(node);// alle deselektieren
							} else if (((CheckboxNode) node).getSelectionMode() == TreeCheckBox.STATE_HALF_SELECTED) {
								((CheckboxNode) node).setSelectionMode(TreeCheckBox.STATE_SELECTED);
								this.fileTree.selectall(node);// selektieren
							}
							else if(((CheckboxNode) node).getSelectionMode() == TreeCheckBox.STATE_UNSELECTED)
							{
								((CheckboxNode) node).setSelectionMode(TreeCheckBox.STATE_SELECTED);
								this.fileTree.selectall(node);
							}
						}
						else
						{
							// Any node that is not a CheckboxNode is cast to ProgressNode here.
							// For it, partial (2) goes to unselected, not to selected.
							if (((ProgressNode) node).getSelectionMode() == TreeCheckBox.STATE_SELECTED) {
								((ProgressNode) node).setSelectionMode(TreeCheckBox.STATE_UNSELECTED);
								this.fileTree.deselectall(node);// alle deselektieren
							} else if(((ProgressNode) node).getSelectionMode() == TreeCheckBox.STATE_HALF_SELECTED){
								((ProgressNode) node).setSelectionMode(TreeCheckBox.STATE_UNSELECTED);
								this.fileTree.deselectall(node);
							} else if (((ProgressNode) node).getSelectionMode() == TreeCheckBox.STATE_UNSELECTED) {
								((ProgressNode) node).setSelectionMode(TreeCheckBox.STATE_SELECTED);
								this.fileTree.selectall(node);
							}

						}

						// vergleicher wird mit dem parent des aktuellen vergleichers als
						// referenz erstellt
						this.fileTree.select = new SelectionChecker(node.getParent(),
								this.fileTree.model);
						// alle kinder des parent nodes werden vergleicht(sind sie selektiert ja
						// nein?)
						this.fileTree.model.fireTreeNodesChanged(node);
						// wird abgefragt ob mindestens ein node selektiert ist
						if (this.fileTree.isSelected()) {
							this.fileTree.panel.startenEnable(true); //startbutton wird aktiviert
							this.fileTree.panel.getMainPanel().getTabbedPane().getPopMenu().startenEnable(true);
						} else {
							this.fileTree.panel.startenEnable(false); //startbutton wird deaktiviert
							this.fileTree.panel.getMainPanel().getTabbedPane().getPopMenu().startenEnable(false);
						}

					} // end if
				} // end if

				else if (xTree > (xNode + 20) && xTree < (xNode + widthNode) && yTree > (yNode)
						&& yTree < (yNode + heightNode)) {
					if (this.fileTree.getLastSelectedPathComponent() != null
							&& this.fileTree.getLastSelectedPathComponent() instanceof Node) {
						// Expand and collapse happen here by hand because the built-in
						// double-click toggle is turned off.
						if (clickcount == 2) {
							if (this.fileTree.isExpanded(row)) {
								this.fileTree.collapseRow(row);
							} else {
								this.fileTree.expandRow(row);
							}
						} // END IF CLICK COUNT
					}
				}

			} // End if
		}
	}



	/**
	 * Detaches the local machine's children and hides the root handles. If there is no
	 * "localhost:" entry, the cast result is null and the exception is only logged.
	 */
	public void setNO_COMMERCIALModus() {
		try {
			ComputerNode compunode;
			compunode = (ComputerNode) this.table.get("localhost:");
			compunode.setChildren(null);
			this.setBorder(new EmptyBorder(0, 8, 0, 0));
			this.setShowsRootHandles(false);
		} catch (Exception ex) {
			AVErrorHandler.getHandler().printlnDebugString("Exception in FileTree setNo_COMMERCIALModus");
		}
	}


}// ENDE FileTree KLASSE
