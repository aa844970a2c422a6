package de.lorlanix.avscanner.panel.filetree;

import de.lorlanix.avscanner.local.FileIcon;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

/**Folder node hat eine root node oder eine folder node als parent.hat als children eine anzahl von folder nodes oder mindestens die progress node.kann auf select/deselect/digin_selected gesetzte werden
 */
public class FolderNode extends CheckboxNode
{
	//absoluter verzeichnis pfad
	String datei = null;

	/**
	 * Created for each folder node but not read here.
	 */
	FileSystemView fakeChooser = FileSystemView.getFileSystemView();

	/**konstruktor dient zum anlegen weiterer nodes
	 * @param pc muss tatsaechlicher computernode name sein nur an messenger weitergeben
	 * @param data bestimmte datei im verzeichnis
	 * @param parent die root node die jeweilig leafs sind
	 * @param model das mode das data enthaelt
	 * @param icon das icon des knotens
	 */
	public FolderNode(String pc,FileIcon data, Node parent, FileTreeModel model,Icon icon)
	{

		//uebergebenen parent an global parent weiterreichen
		this.parent = parent;

		//speicherung des verzeichnispfades
		this.datei = data.absoluterPfad;

		this.setName(data.dateiname);

		//nur verzeichnis oder pfadnamen dem pc uebergeben
		this.setCompletePath(pc, this.datei);

		this.setPanel(this,this.name,model);

		((NodePanel)this.graph).setLabelIcon(icon);

		//childknoten wird angelegt
		//progress node wird als children gesetzt
		this.children.add(new ProgressNode(this));

	}

	 protected void setName(String aName)
	{
		this.name = aName;
	}

	//setzt den schluessel "adresse:pfad" des knotens
	private void setCompletePath(String adress, String path)
	{
			this.absolutpath = adress + ":" + path;
	}

	/**liefert den verzeichnispfad zurück
	 */
	 public String getAbsolutPath()
	{
		return this.datei;
	}
}
