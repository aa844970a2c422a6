package de.lorlanix.avscanner.panel.filetree;

import de.lorlanix.avscanner.panel.IMAGES;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JPanel;

public class Node
{
	/**
	 * Not used by the selection codes 0 to 2 below.
	 */
	public final static int DIG_IN_SELECTION = 4;

	/**
	 * Null and empty mean different things in the model: null counts as a non-leaf with no
	 * children, empty counts as a leaf.
	 */
	protected Vector children = new Vector();//jede node enthaelt children...wenn es nichts gib sind es leafs

	protected String absolutpath = "";//jede node hat einen pfad

	protected String name = "";//wiedergabe des renderers to string(zeige name welches die node representiert)

	protected Node parent = null;

	protected JPanel graph = new JPanel();

	protected FileTreeModel model;

	Icon computerIcon =null;
	Icon filesIcon=null;
	Icon loadingIcon = null;

	public Node()
	{
		this.computerIcon = IMAGES.getIcon(14);
		this.filesIcon = IMAGES.getIcon(13);

		this.loadingIcon = IMAGES.getIcon(22);

	}

	public void setModel(FileTreeModel model)
	{
		this.model = model;
	}

	//setzt gegebenenfalls vektor von nodes ein
	public void setChildren(Vector children)
	{
		// Stores the vector itself without copying it, so later edits to that vector change the
		// tree.
		this.children =children;
	}

	public String getName()
	{
		return this.name;
	}

		protected void setName(String aName)
	{
		this.name = aName;
	}

	//gibt entweder wahr oder false aus ob children vorhanden sind
	public boolean hasChildren()
	{
		// Reports only whether the child vector is non-null, so it is true for an empty vector.
		boolean status = false;

		if(this.children!=null)
		{
			status = true;
		}

		return status;
	}

	/**liefert den vector mit den children zurueck.
	 */
	public Vector getChildren()
	{
		return this.children;
	}


	//liefert den absolutpfad der node(dient als schluessel in der hashtabelle)
	public String outputToString()
	{
		return this.absolutpath;
	}

	//liefert beim aufrufen die bezeichnung(name der node am tatsächlichen pfadwiedergabe) der node
	public String toString()
	{
		return this.name;
	}

	//return parent des aktuellen nodes
	public Node getParent()
	{
		return this.parent;
	}

	 //Selected = 0;
	 //unselected = 1;
	 //teilweise selektiert = 2;
	public int getSelectionMode()
	{
		// The base class always returns 0, so a plain Node always counts as selected.
		return 0;
	}

	//setzt aktuellen modus(wird in unterklassen ueberschrieben)
	public void setSelectionMode(int modus)
	{

	}

	//returne label
	public NodeLabel getLabel()
	{
		// Returns a new unattached label on every call. Subclasses return their own.
		return new NodeLabel();
	}

	//returne panel
	public JPanel getPanel()
	{
		return this.graph;
	}

}
