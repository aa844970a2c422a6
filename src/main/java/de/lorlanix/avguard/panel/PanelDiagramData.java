package de.lorlanix.avguard.panel;

import de.lorlanix.common.panel.AVAbstractComputerManager;
import de.lorlanix.common.panel.AVManageable;
import de.lorlanix.framework.core.AVComputer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PanelDiagramData extends JPanel implements ListSelectionListener, AVManageable {

	/**
	 * Inner class; reads the global "maxvalue" through the messenger to choose the y-axis scale.
	 */
	private ScaleTest scaletest;
	
	/**
	 * Attribut zur Speicherung der Skala
	 */
	private int toplabel = 10;  //default-Wert

	/**
	 * Never changed here, so the derived seconds value in the scale step is always 0.
	 */
	private int z=0;
	
	/**
	 * Dieser String enthält den Namen des Computers, dessen Daten dargestellt werden
	 * sollen.
	 */
	private String selectedAlias="";

	/**
	 * Stays null until computersChanged runs; paint skips drawing while it is null.
	 */
	private Vector computers =null;
	private GuardMessenger manager;
	private TopLabelInterface gridpanel;

/* ---------------Konstruktor--------------- */
	/**
	 * Dieses Objekt benötigt einen Verweis auf die Gitterfläche, um dort die
	 * Skalierung verändern zu können.
	 * Es besitzt einen Timer, um sich regelmäßig aktuell zueichnen.
	 *
	 * @param toplabelpanel der Verweis auf Gitter-/Gridfläche.
	 */
	public PanelDiagramData(TopLabelInterface toplabelpanel){
 		setBackground(FONTS.BACKGROUNDCOLOR_LIGHTGRAY);
		gridpanel=toplabelpanel;
		//bekommt details über die aktuelle Skala
		scaletest = new ScaleTest();
	
		RepaintEvents repaintevents = new RepaintEvents();
		 
		 //Timer erzeugen, 900 m Sekunden...das Neuzeichnen erfolgt alle 0.9 Sekunden
		 Timer repainttimer = new Timer ( 900, repaintevents );
		 //Timer starten
		 repainttimer.start();
		 
	}
 
 /**
  * Wenn in der ComputerList ein anderer Computer ausgewählt wird, so werden die neuen
  * Daten ab diesem Zeitpunkt angezeigt. Die Daten des TopComputers bleiben zusätzlich
  * im Hintergrund erhalten.
  */
 public void valueChanged(ListSelectionEvent e){
 
 	try{
 		// Assumes the event comes from a JList whose entries are JLabels; the label text is taken
 		// as the alias.
 		JList list = (JList)e.getSource();
 		Object selected= list.getSelectedValue();
 		
 		if(selected==null){
 			// A null alias means no computer is highlighted in red.
 			selectedAlias=null;
 		}else{
 			JLabel label = (JLabel) selected;
 			selectedAlias=label.getText();
 		}
 		
 	}catch(ArrayIndexOutOfBoundsException ex){
 		selectedAlias=null;
 	}
 }

 /**
  *
  * Es wird die GuardMessenger-Klasse benötigt, um an diverse Computer-Daten zu kommen.
	*
  * @param computerManager die Instanz der Klasse GuardMessenger
  * @param option beschreibt den Parameter der Oberklasse AVGuardPanel und ist in diesem
  * Fall uninteressant
  */
 public void computersChanged(AVAbstractComputerManager computerManager, int option){
 	//Referenz auf das GuardMessenger-Objekt eintragen
 	manager=(GuardMessenger)computerManager;
 	// The list is held by reference, so its later contents are used on each repaint.
 	computers=computerManager.getAVComputerList();
 }

 /**
  * Diese Methode wird nicht genutzt. Nur um die AVManageable-Schnittstelle zu
  * erfüllen.
  *
  * @param computerManager die Instanz der Klasse GuardMessenger
  * @param option beschreibt den Parameter der Oberklasse AVGuardPanel
  */ 
 public void computerValuesChanged(AVAbstractComputerManager computerManager, int option){
 }
 
 
/* ---------------Methoden zur Bereitstellung von Daten------------------ */

 /**
  * Die übergebenen ganzzahligen Daten, zB {2,4,6,8,10,12,14} werden in gezeichnete
  * Koordinaten umgewandelt. Damit die Daten korrekt dargestellt werden, muss von den
  * Dimensionen dieser Komponente ausgegangen werden. Da während der Ausführung des
  * Programms stetig neue Daten dazukommen, wird die Skala stetig neu berechnet.
  * Ferner wird die Skala hier ermittelt und gespeichert.
  *
  * @param data die Daten des aktuellen Computers
  * @returns das Array mit den richtigen Koordinaten.
  */

 public Point[] datenInZeichenPunkteUmwandeln(int[] data){

   // Needs computersChanged to have run first, because computers is read without a null check. The
   // scale is only recomputed when at least one computer exists; otherwise the stored toplabel is
   // kept.
   if (computers.size()>0){
   	int sec=z/computers.size();
 		int newtoplabel = scaletest.getTopLabelOfDiagram(); 
 	
 		//Skala muss neu gezeichnet werden
 		gridpanel.setTopLabel(newtoplabel);
 		
 		//merken
 		toplabel=newtoplabel;
 	}	
 	
 	//Punkte, die dem Datensatz entsprechen, erzeugen
 	//60...wieviele Daten maximal miteinenbezogen werden sollen
 	Point[] points = new Point[data.length];
 	
 	// Usable height is the panel height minus both margins, e.g. 200 - 15 - 5 = 180 px.
 	float drawheight= ( ( getSize().height -PanelDiagramGrid.OBERERRAND) - PanelDiagramGrid.UNTERERRAND);
 	
 	// Pixels per data unit, e.g. 180 / 10 = 18. toplabel is at least 10 whenever ScaleTest set it,
 	// so there is no division by zero.
 	float faktor= drawheight/toplabel;
 	
 	//Abstand wird sich zwischen den zu zeichnenden Daten anschauen
 	int anfangspunkt=60-data.length;
 	
 	for(int i=0; i<data.length; i++){
 		//Für die x-Koordinate wird der Abstand wichtig, welcher sich aus der Anzahl
 		//der X-Bars der Gitterfläche ergibt.
 		
 		//Das größte zu erreichende X ergibt sich aus der Formel
 		
 		int abzug= PanelDiagramGrid.LINKERRAND + PanelDiagramGrid.RECHTERRAND;
 		
 		int breite=getSize().width-abzug ;
 		// The plot width is split into 60 slots, e.g. (400 - 40 - 20) / 60 ≈ 5.67 px per slot.
 		float abstand= (float)breite/60;
 		//anfangspunkt ist entweder 0 oder ein Wert, wenn die Anzahl der abzuspeichernden Daten
 		//bereits 60 überschritten hat
 		
 		float xf = PanelDiagramGrid.LINKERRAND + ( abstand*(i+anfangspunkt) );
 		int x= (int)xf;
 		 		
 		
 		float value= faktor*data[i];
 		int intvalue = (int)value;
 		//y-wert wird nach untern abgetragen
 		 		
 		int y = (getSize().height - intvalue) -PanelDiagramGrid.UNTERERRAND;
 		//Point generieren
 		Point p = new Point(x,y);
 		points[i]=p;
 	}
 	
 	return points;
 }
 
/* -----------Methoden zum Zeichnen der Komponente----------------- */
 
 /**
  * In dieser Komponente sollen die Daten von variabler Anzahl abgespeichert werden.
  * Für diese Grafik werden die letzten 60 Daten berücksichtigt, und zwar nach dem
  * FIFO-Prinzip. Die erste hereinkommende Information gelangt als erstes in den
  * Graph.
  *
  * @param g das Graphics Objekt
  * @param points das Array mit den gezeichneten Koordinaten
  * @param data die Werte zu den Koordinaten, die als Beschriftung dienen
  * @param drawred true, wenn der selektierte Computer gezeichnet werden soll, false, wenn
  * einen anderer gezeichnet werden soll. WICHTIG....die darzustellenden Daten
  * bleiben im Hintergrund stets erhalten und sind nicht von der Auswahl eines
  * Computers abhängig.
  */
 public void drawPoints( Graphics g, Point[] points, int[] data, boolean drawred){
 	
 	Point lastLabelledPoint = null;
 	
 	for(int i=0; i<points.length;i++){

 		g.setColor(Color.BLACK);

 		//Labels zeichnen y-achse
 		
 		if(drawred){
 			

 				if(lastLabelledPoint != null){
 					
 					// A label is drawn only if it is more than 7 px above or below the last
 					// labelled point, so nearby labels do not overlap.
 					if(isDifferent(lastLabelledPoint.y,points[i].y)){		
		 		
						g.drawString(new StringBuffer().append(data[i]).toString(), points[i].x-5, points[i].y-5);
					
						//neuen vorgänger eintragen
						lastLabelledPoint=points[i];

 					}
 					
 				}else{
 						g.drawString(new StringBuffer().append(data[i]).toString(), points[i].x-5, points[i].y-5);
 						//neuen vorgänger eintragen
						lastLabelledPoint=points[i];
 					}
				
					//Punkt selber auch in rot (aber größer zeichnen)
					g.setColor(Color.RED);
					// A 3x3 square centred on the point.
					g.fillRect(points[i].x-1, points[i].y-1, 3,3);

 		}else{
 			//erst mal grün
			g.setColor(CONST.RUNNING_GREEN);
			
 		}
 	
 		// The first point has no predecessor, so lines start from the second point.
 		if(i!=0){
			 if(drawred){
				//diagrammlinie in rot
				g.setColor(Color.RED);
			}else{
				//diagrammlinie in grau
				g.setColor(Color.LIGHT_GRAY);
			}
 			g.drawLine(points[i-1].x, points[i-1].y, points[i].x, points[i].y);
 		}
 	}
 }

 private int[] vectorIntoIntArray(Vector vector){

	Integer[] integerArray = new Integer[vector.size()];
	
	// Throws if the vector holds anything other than Integer objects.
	vector.copyInto(integerArray);
	
	int[] data = new int[vector.size()];
	
	for(int i=0; i<integerArray.length; i++){
		data[i] = integerArray[i].intValue();
	}
	
	return data;
	
 }
 
 /**
  * Hauptmethode der Komponente. Es werden alle übergebenen Daten gezeichnet, eine
  * Auswahl über die verschiedenen Daten muss über einen String geschehen.
  * Für den Fall, daß nur ein Computer ausgewählt wurde, so wird dessen Farbe
  * Rot gesetzt.
  * Es wird davon ausgegangen,...die ArrayListen mit den Daten nur die zu zeichnenden Daten
  * enthält.
  *
  * @param gg das Graphics-Objekt, auf das gezeichnet wird
  */
 public void paint(Graphics gg){
 	
 	super.paint(gg); //Fensterflächen evtl. neu zeichnen 	
 	
 	Graphics2D g= (Graphics2D)gg;
 	g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
 
 	if(computers != null){
	 	// With several computers each one is drawn, and only the selected alias is red. With
	 	// exactly one it is always red. An empty list draws nothing.
	 	if(computers.size()!=1){	
			//malen
			for(int j=0; j<computers.size(); j++){
			
					AVComputer avcompu = (AVComputer)computers.get(j); 
			
					String alias = avcompu.getAlias();
					
					// The data panel must have been registered with the messenger first, since
					// manager is used here without a null check.
					Vector vector = (Vector)manager.getValue(avcompu, "data");
			
					if(vector !=null){
			
						int[] data=vectorIntoIntArray(vector);		
					
		 				Point[] ps = datenInZeichenPunkteUmwandeln(data);	
		 				boolean select = false;
		 				
		 				if(selectedAlias==null){
		 					select=false;
		 				}else if(alias.equals(selectedAlias)){
		 					select=true;
		 				}else{
		 					select=false;
		 				}
		 					
						drawPoints(g, ps, data, select); 					
			   
		 			}
				
		   	}
		}else{
			AVComputer avcompu = (AVComputer)computers.get(0);
			Vector vector = (Vector)manager.getValue(avcompu, "data");
			
			if(vector!=null){
	
				int[] data=vectorIntoIntArray(vector);		
		
		 		Point[] ps = datenInZeichenPunkteUmwandeln(data);	
				
				drawPoints(g, ps, data, true); 
			}
		}
 	}
 }
 
 //feststellen ob zwei diff unterschiedlich sind
 private boolean isDifferent(int lastLabelledPoint, int y){

	int diff = Math.abs(lastLabelledPoint-y);

	if(diff>7){
		return true;
	}
						 			
	return false;
 }
/* ---------------Privater Listener für Events---------------- */
/**
 * Für die regelmäßige Zeichnung werden Events benötigt, diese erzeugt die
 * Klasse RepaintEvents.
 */

 class RepaintEvents implements ActionListener{
 		
 	public void actionPerformed( ActionEvent e ){
 		// The timer fires every 0.9 s for the panel's whole lifetime, but it only repaints while
 		// the panel is visible.
 		if ( isVisible() ){ 
 			repaint();
 		}
 	}
 }
 
 class ScaleTest{
 	private int getTopLabelOfDiagram(){
 		int highestvalue=((Integer)manager.getGlobalValue("maxvalue")).intValue();
 		
 		// Values up to 10, 50 and 100 snap to fixed scales. Up to 1000 they round up to the next
 		// multiple of 50, and above that to the next multiple of 100. For example 437 gives 450
 		// and 1234 gives 1300.
 		if(highestvalue<=10){
 			return 10;
 		}else if(highestvalue<=50){
 			return 50;
 		}else if(highestvalue<=100){
 			return 100;
 		}else if(highestvalue<=1000){
 			
 			int rest= highestvalue%50;
 			// Exact multiples are kept unchanged, e.g. 500 stays 500.
 			if(rest==0 && highestvalue !=0){
 				return highestvalue;
 			}else{
 				int faktor=( highestvalue + 50)/50;	
 				return faktor*50;
 			}
 			
 		}else{
 		
 			int rest= highestvalue%100;
 			if (rest==0 && highestvalue !=0){
 				return highestvalue;
 			}else{
 				int faktor=( highestvalue + 100)/100;	
 				return faktor*100;
 			}
 			
 		}	
 	}
 }

} //class end
