package de.lorlanix.framework.gui;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * An abstract class that is the base for Application Modules for
 * LorlaNix PersonalEdition Classic OEM.
 */
public abstract class AVAbstractOEMPanel
		extends AVAbstractPanel
{

	/**
	 * Redefines openConfigDialog() as accessor method to
	 * the AVOEMOutterPanel method. This is done for easier
	 * access from inside application modules.
	 */
	public void openConfigDialog()
	{
		// Delegates to a static method, so every panel shares one config dialog.
		AVOEMOutterPanel.openConfigDialog();
	}


	/**
	 * Redefines openConfigDialog(AVOEMConfigEntry entry) as accessor method to
	 * the AVOEMOutterPanel method. This is done for easier
	 * access from inside application modules.
	 */
	public void openConfigDialog(AVOEMConfigEntry entry)
	{
		AVOEMOutterPanel.openConfigDialog(entry);
	}


	/**
	 * Redefines isConfigDialogVisible() to be accessed
	 */
	public boolean isConfigDialogVisible()
	{
		return AVOEMOutterPanel.isConfigDialogVisible();
	}


	/**
	 * This method sets an user JPanel for the Application
	 * Panel on the center of AbstractOEMPanel.
	 * Before the panel will be installed the old panel's will be removed.
	 */
	public void setUserPanel(JPanel userPanel)
	{
		// All children are removed first, so at most one user panel is shown at any time.
		removeAll();

		if (userPanel != null)
		{
			userPanel.setOpaque(true);

			// A user panel that brings its own border replaces this panel's border to avoid a
			// double frame. Otherwise the existing border is kept.
			if (userPanel.getBorder() != null)
				setBorder(null);

			add(userPanel, BorderLayout.CENTER);
		}
		else
		{
			// With no user panel, only a light grey outline marks the empty area.
			setBorder(new LineBorder(Color.decode("#C0C0C0")));
		}

		// After children change, validate() is needed to lay out again and repaint() to clear the
		// old content.
		validate();
		repaint();
	}


	/**
	 * This method returns a list of additional (OEM) buttons that will be added
	 * to the button panel at the bottom line of the panel. The buttons have
	 * to be created externally and are returned as an array of JButton objects.
	 * @see setUserPanel
	 */
	public abstract JButton[] getOptionButtons();


	/**
	 * Gibt die speziellen Konfigurationseinstellungen für diese
	 * Anwendung zurück. Die vorhanden Struktur (dargestellt durch
	 * ein Array) kann nun angepasst werden oder durch andere
	 * "Knoten" ergänzt werden.
	 */
	public abstract AVOEMConfigEntry[] getConfigEntries();


	/**
	 * Diese Methode wird aufgerufen, wenn die Anwendung geöffnet wird.
	 * Die Anwendung benötigt nun alle Voraussetzungen, um arbeitsfähig
	 * zu sein.
	 * <br>
	 * Wenn wichtige Operationen wie Registrieren für Nachrichten,
	 * Initialisieren von Datenstrukturen oder Daten nicht durchgeführt
	 * werden können, dann sollte eine Exception geworfen werden, die mit
	 * einer aussagekräftigen Fehlermeldung versehen ist.
	 *
	 * @exception Wenn ein Fehler auftritt, soll eine Exception
	 * mit einer aussagekräftigen Fehlermeldung erzeugt werden.
	 *
	 * @see onClose (nächste)
	 */
	public abstract void onOpen()
				throws Exception;


	/**
	 * Diese Methode wird aufgerufen, sobald die Anwendung geschlossen werden soll.
	 * Das Schließen bedeutet, dass kein Nutzereingriff mehr erfolgt und nun
	 * inaktiv gewechselt wird. Kritische Ressourcen wie Nachrichtenregistrationen
	 * oder Datenverbindungen aller Art sollten nun aufgelöst werden. Die Anwendung
	 * sollte nun nur noch passiv arbeiten.
	 * <br>
	 * Sollte das Schließen fehlschlagen, kann die Methode onClose() die Exception
	 * expliziet werfen.
	 *
	 * @return Wenn das Schließen erfolgreich war, soll true zurückgegeben werden,
	 * ansonsten false.
	 *
	 * @exception Wenn ein Fehler auftritt, soll eine Exception
	 * mit einer aussagekräftigen Fehlermeldung erzeugt werden.
	 *
	 * @see onOpen (vorherige)
	 */
	public abstract boolean onClose()
				throws Exception;

}
