package de.lorlanix.framework.gui;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Dieses Objekt repräsentiert einen Konfigurationsknoten, der als
 * Teil einer hierarchischen Liste von Konfigurationseinstellungen
 * betrachtet werden kann. Dieses Objekt wird für die
 * AVOEMOutterPanels verwendet. Es gibt stets einen Ursprung und
 * beliebig viele "Kinder" dieses Ursprungs.
 */
public class AVOEMConfigEntry
		extends DefaultMutableTreeNode
{
	protected boolean allowsChildren = true;
	/** Enthält den Namen des Eintrags */
	protected String entryText;
	/** Das Icon, das zum Eintrag angezeigt wird */
	protected Icon entryIcon;
	/** Gibt an, ob der Eintrag nur für erfahrene Nutzer sichtbar ist */
	protected boolean entryExpert;
	/** Dies ist das Panel, das angezeigt wird, wenn dieses Eintrag ausgewählt wird */
	protected AVAbstractPanel panel = null;

	/**
	 * Dieser Konstruktor erzeugt einen Eintrag ohne Icon und ohne Panel.
	 */
	public AVOEMConfigEntry(String entryText, boolean entryExpert)
	{
		this(entryText, null, null, entryExpert);
	}


	/**
	 * Dieser Konstruktor erzeugt einen Eintrag ohne Panel.
	 */
	public AVOEMConfigEntry(String entryText, Icon entryIcon, boolean entryExpert)
	{
		this(entryText, entryIcon, null, entryExpert);
	}


	/**
	 * Dieser Konstruktor erzeugt einen Eintrag ohne Icon.
	 */
	public AVOEMConfigEntry(String entryText, AVOEMConfigPanel panel, boolean entryExpert)
	{
		this(entryText, null, panel, entryExpert);
	}


	/**
	 * Dieser Konstruktor erzeugt einen Eintrag mit allen
	 * in AVOEMConfigEntry enthaltenen Inhalten.
	 *
	 * @param	entryText 		Name des Eintrags
	 * @param	entryIcon 		Das Icon als Bild
	 * @param	panel 			Das Erweiterungspanel (kann null sein)
	 * @param	entryExpert 	Der Anzeigegrad des Nutzers
	 */
	public AVOEMConfigEntry(String entryText, Icon entryIcon, AVOEMConfigPanel panel, boolean entryExpert)
	{
		this.entryText = entryText;
		this.entryIcon = entryIcon;
		// The panel is stored as the tree node's user object, not in the panel field, which
		// therefore stays null through these constructors.
		setUserObject(panel);
		this.entryExpert = entryExpert;
	}


	/**
	 * Erzeugt aus dem Eintragstext eine Darstellung
	 */
	public String toString()
	{
		return entryText;
	}


	public boolean equals(Object o)
	{
		if (o instanceof AVOEMConfigEntry)
		{
			AVOEMConfigEntry entryComp = (AVOEMConfigEntry)o;

			// entryText must be non-null or this fails.
			if (entryText.equals(entryComp.entryText)
			         && (panel == null ? entryComp.panel == null : panel.equals(entryComp.panel)))
			{
				return true;
			}
		}
		return false;
	}

}
