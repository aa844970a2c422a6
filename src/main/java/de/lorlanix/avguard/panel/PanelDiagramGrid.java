package de.lorlanix.avguard.panel;

import de.lorlanix.common.panel.AVAbstractComputerManager;
import de.lorlanix.common.panel.AVManageable;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Die Komponente PanelDiagramGrid ist die Gitterfläsche für das Diagramm in AVGuard. Diese
 * Fläche besteht aus Linien. Ferner gibt es eine y-Achse, mit einer Nummerierung.
 * Es wird keine Rasterung der eigentlichen Daten vorgenommen;
 * Die Daten werden direkt gezeichnet.
 *
 *
 */

public class PanelDiagramGrid extends JPanel implements AVManageable, TopLabelInterface{
	//Ränder zum Zeichnen
	public static final int OBERERRAND=15; //15
	/**
	 * These margins are also used by PanelDiagramData to place points, so both layers stay
	 * aligned.
	 */
	public static final int UNTERERRAND=5; //5
	public static final int LINKERRAND=40; //40
	public static final int RECHTERRAND=20; //20

	private GuardMessenger manager;
	private int toplabel=10;
	
/* ------------------Konstruktor----------------- */
 public PanelDiagramGrid(){
 	setBackground(FONTS.BACKGROUNDCOLOR_LIGHT);
 }
 
/* ---------------------Methods for Manageable-Interface----------------- */
 /**
  * Das Objekt bekommt ein GuardMessenger-Objekt, um Zugriff zu diversen Daten zu
  * bekommen. In diesem Fall wird das Objekt nicht benötigt und nicht genutzt.
  *
  * @param computerManager das GuardMessenger Objekt
  * @param option beschreibt den Parameter der Oberklasse AVGuardPanel und ist in diesem
  * Fall uninteressant
  */
 public void computersChanged(AVAbstractComputerManager computerManager, int option){
 	//Referenz auf das GuardMessenger-Objekt eintragen
 	manager=(GuardMessenger)computerManager;
 }

 
 public void computerValuesChanged(AVAbstractComputerManager computerManager, int option){
 }
 
/* --------------------Methoden zum Beeinflussen des Grids----------------- */
 

/**
 * Diese Komponente ist wichtig für die Anpassung der Skala. Für jeden Punkt in der
 * x-Achse wird immer der selbe Wert im Diagramm abgespeichert, in der y-Achse
 * wird immer ein Int abgespeichert. So daß sich eindeutige Sreitendimensionen für
 * diese Polygonfläche ergeben.
 *
 * @param topLabelInt der TopLabel, dieser wird auch in die Skalierung mitaufgenommen
 */
public void setTopLabel(int topLabelInt){
 	
 	// The repaint is skipped when the scale is unchanged; the data timer calls this on every
 	// repaint.
 	int oldlabel= toplabel;
 	
 	//neuen TopLabel übernehmen
 	toplabel=topLabelInt;
 		
	//nur zeichnen, wenn noch nicht gezeichnet, also topLabels verschieden sind
	if(oldlabel!=toplabel){
		if(isVisible()==true){
			repaint();
		}
	}
 }
 
/* ------------------Methoden zum Zeichnen der Komponente-------------------*/
 
/**
 * Hauptmethode für das Zeichnen der Komponente. Es wird eine schrittweise
 * Einteilung von 5 angenommen.
 *
 * @param g das Graphics-Objekt, auf das gezeichnet wird.
 */
 
 public void paint(Graphics g){
 		super.paint(g); //Fensterflächen evtl. neu zeichnen 	
 	
 		//Methoden, um die y-Achse zu zeichnen
 		setForeground(Color.BLACK);
 		drawYAxis(g, toplabel);
 		//Methode, um die x-Achse zu zeichnen
 		drawXAxisAndLines(g);
 }
 

 
 /**
  * Um die stets von links nach rechts laufenden Informationen besser zu
  * verarbeiten, werden Linien gezeichnet. Dazu zählen horizontale Linien und
  * senkrechte Trennbalken auf der x-Achse.
  *
  * @param g das Graphics-Objekt, auf das gezeichnet wird.
  */
 private void drawXAxisAndLines(Graphics g){
 	//horizontale Linien
	drawHorizontalBlackLines(g);
	
 	//X-Achse Striche
 	drawBlackBarsXAxis(g);
 }

 private void drawHorizontalBlackLines(Graphics g){
 
 	// Six lines split the plot height into five equal bands, starting at the top margin.
 	for(int i=0; i<6; i++){
		//für y0 des Panels wird unter der obersten Linie noch ein wenig
		//sppelraum gelassen
		
		//die y-Achse wird IMMER in nur 5 Teile eingeteilt
 		int y=(i*(getSize().height-OBERERRAND-UNTERERRAND)/5+OBERERRAND);
 		//Linie zeichnen, x1,y1 und andereseits x2, y2
		g.drawLine(LINKERRAND,y, getSize().width-RECHTERRAND,y);
	}
 }
 
 private void drawBlackBarsXAxis(Graphics g){
 
 	for(int i=0; i<15; i++){
		
		//x-achse liegt bei y-Level
		int y1=getSize().height-UNTERERRAND+3;
		int y2=getSize().height-UNTERERRAND-3;
			
		// Fifteen ticks split the plot width into 14 intervals. The integer division can leave the
		// last tick short of the right edge.
		int abstand=((getSize().width-LINKERRAND-RECHTERRAND)/14);
		int x = LINKERRAND + (i*abstand);
		
		g.drawLine(x, y1, x, y2);
	}
 }
 
 
 
 /**
  * Um dem Benutzer einen Hinweis bezüglich der y-Achse zu geben, wird die
  * y-Achse markiert und auch beschriftet.
  *
  * @param g das Graphics-Objekt, auf das gezeichnet wird.
  * @param toplabel der TopLabel entscheidet über die Dimension und entsprechende
  * Beschriftung der y-Achse.
  */
 public void drawYAxis(Graphics g, int toplabel){
 	//Linke Seite (y-Achse)
 	//abstand rechts 5 px, ergibt sich aus drawstring anfangspunkt
 	//40 für linke Seite
 	g.drawLine(LINKERRAND,OBERERRAND, LINKERRAND, getSize().height-UNTERERRAND);
 	//Rechte Seite
 	g.drawLine(getSize().width-RECHTERRAND, OBERERRAND, getSize().width-RECHTERRAND, getSize().height-UNTERERRAND);
 	//Beschriftung setzen, ab y-Punkt 15
 	drawLabelsYAxis(g, toplabel);
 }
 
 
 private void  drawLabelsYAxis(Graphics g, int toplabel){
 	int y=0;
 	//Indexe stehen für die 5 Striche
 	//Berechnung erfolgt wie bei Htrichzeichnung
 	for(int i=0; i<6;i++){
 		// Uses the same y formula as the horizontal lines so each label matches its line.
 		y=(i*(getSize().height-OBERERRAND-UNTERERRAND)/5+OBERERRAND);
 		//A int value x zum Plazieren des y-Text
 		int x=10;
 		// Labels count down from toplabel to 0 in fifths, e.g. with 50: 50, 40, 30, 20, 10, 0.
 		g.drawString(new StringBuffer().append(((5-i)*toplabel)/5).toString(), x, y);
 	}			
 }
}
