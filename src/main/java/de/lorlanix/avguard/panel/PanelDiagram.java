package de.lorlanix.avguard.panel;

import javax.swing.JPanel;
import javax.swing.OverlayLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Überkomponente für das Diagrammfenster in AVGuard.
 * Diese Komponente enthält die Gitterfläche (PanelDiagramGrid) und das Feld mit den
 * Daten (PanelDiagramData). Diese beiden Komponenten überlagern sich.
 * Die gesamte Komponente wird in Zusammenarbeit mit einer ComputerList genutzt. In der
 * Computerlist können verschiedene AVComputer ausgewählt werden, deren Daten dann
 * dargestellt werden.
 *
 */

public class PanelDiagram extends JPanel implements ListSelectionListener {

/* ---------------- Konstruktor------------------------ */
 private PanelDiagramData datapanel;
 private PanelDiagramGrid gridpanel;
/**
 * Die eigentliche Diagrammfläche besteht aus der Gitterfläche und den Daten. Diese
 * beiden Komponenten werden mithilfe eines OverlayLayouts übereinandergelegt.
 */
 public PanelDiagram(){
	
	setBackground(FONTS.BACKGROUNDCOLOR_LIGHT);
 	
 	//es wird ein OverlayLayout benötigt
 	setLayout(new OverlayLayout(this));
 	
 	//Gitterfläche erzeugen
 	gridpanel=new PanelDiagramGrid();
 	// The grid is transparent so the parent's light background shows through behind the lines.
 	gridpanel.setOpaque(false);
 	add(gridpanel);
 	
 	//Datenfläche erzeugen
 	datapanel=new PanelDiagramData(gridpanel);
 	// The data layer must also be transparent, or it would hide the grid painted beneath it in the
 	// overlay.
 	datapanel.setOpaque(false);
 	add(datapanel);		
 }


/* ----------------Methoden zur Benachrichtigung für Instanzen von PanelDiagram ------------------------ */
 /**
  * Die Unterpanels von PanelDiagram (Datenfläche und Gitterfläche) müssen
  * benachrichtigt werden können. Für beide Panels wird die GuardMessenger-Klasse
  * registriert.
  *
  * @param guardMessenger die fertige Instanz der Klasse GuardMessenger
  */
 public void registerMessengerForPanels(GuardMessenger guardMessenger){
 	// Both sub-panels must be registered; the data panel needs the messenger for its computer list
 	// and values.
 	guardMessenger.registerManageableComponent(datapanel);
 	guardMessenger.registerManageableComponent(gridpanel);
 }
 
 /**
  * Wenn ein Computer in der ComputerList ausgewählt wird, so muss er gezeichnet
  * werden. Diese Information wird von diesem Objekt an das Untepanel der Data-Klasse
  * weitergereicht.
  *
  * @param e das ListSelectionEvent enthält den gewählten Computer
  */
 public void valueChanged(ListSelectionEvent e){
 	// Only the data panel cares about the selection; the grid draws the same way whatever is
 	// selected.
 	datapanel.valueChanged(e);
 }
}
