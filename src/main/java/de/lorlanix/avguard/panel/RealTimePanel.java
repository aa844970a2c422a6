package de.lorlanix.avguard.panel;

import de.lorlanix.common.panel.AVAbstractComputerManager;
import de.lorlanix.common.panel.AVManageable;
import de.lorlanix.framework.core.AVComputer;
import de.lorlanix.framework.gui.XmFormLayout;
import de.lorlanix.framework.resources.AVLocalizedResourceable;
import de.lorlanix.framework.resources.AVResource;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * Manages the diagram panel and all associated panels. These include "Current Files",
 * "PanelComputerList", and "PanelDiagram".
 * The RealTimePanel consists of two elements: the topPanel (Current Files and ComputerList)
 * and the Diagram Panel. Depending on the configuration of the Computer list, only one
 * of the two is visible. It's managed through a CardLayout.
 * A XmFormLayout is used for the entire panels.
 *
 *
 */
public class RealTimePanel extends JPanel implements AVLocalizedResourceable {
 
 /* ------ Declaration of instances of classes --------- */
 

 	private PanelComputerList panelComputerList;
 	private PanelDiagram     panelDiagram;
 	//TopPanel is for the CardLayout
 	private JPanel toppanel;
 	private PanelDurchlaufendeDateien paneldurchlaufendedateien;
 	private JLabel   datelabel;
 	private AVResource resource=AVResource.getResource(this);


 /**
  * Everytime a computer is selected in PanelComputerList, the CardLayout is
  * resetted to the default component (PanelComputerList); 
  */
 public void computersChanged(AVAbstractComputerManager computerManager, int option){
 	// Every time the computer list changes, the view falls back to the computer list card.
 	showTopPanel("PanelComputerList");
 }
 
 /* -------------------- Concstructor ------------------- */

 public RealTimePanel(){
 	
 	/* --------  Declaration of the Constraints for XmFormLayout  -------*/
 	
 	String constraints[]= { "toppanel.top=form.top+10" ,       //Abstand 10 px von oben zum Start von PanelList
 				"toppanel.left=form.left" ,
 				"toppanel.right=form.right" ,
 				"panelDiagram.top=toppanel.bottom" ,
 				"panelDiagram.right=form.right",
 				"panelDiagram.left=form.left",
 				"panelDiagram.bottom=panelDateLabel.top",
 				"panelDateLabel.right=form.right" ,
 				//Abstand durch linken Rand
 				"panelDateLabel.left=form.left+40" ,                          
 				"panelDateLabel.bottom=form.bottom" }
;

    /*----------------- Locating and instantiating the componntes in the panel for Diagram----------*/ 
    setLayout( new XmFormLayout( constraints ) );
 	
 	
 	//the panel for the Diagram
 	  panelDiagram=new PanelDiagram();
 	  add("panelDiagram", panelDiagram);
 	  
 	  //the top panel for CardLayout  
 	  toppanel =new JPanel();
 	  toppanel.setLayout(new CardLayout());
	  toppanel.setPreferredSize(new Dimension(350,70));
 	  // The names given to add are the ones the XmFormLayout constraints refer to, so renaming
 	  // either breaks the layout.
 	  add("toppanel", toppanel);
	  
 	  //the panel for the running files.
 	  paneldurchlaufendedateien =new PanelDurchlaufendeDateien(this);
 	  paneldurchlaufendedateien.setLayout(null);			//this is so that you can "Position" the each label.
 	  toppanel.add(paneldurchlaufendedateien, "DurchlaufendeDateien");
		 
 	  //panel for the computer list
 	  panelComputerList = new PanelComputerList(panelDiagram);
	  panelComputerList.setLocation(40,5);
 	  toppanel.add(panelComputerList, "PanelComputerList");
 	 
 	  //panel where the time and "60sec" are displayed
 	   JPanel panelDateLabel = new JPanel();
 	   panelDateLabel.setLayout(new BorderLayout());
 	  
	  JLabel label60sec = new JLabel("60 sec");
 	  panelDateLabel.add(label60sec, BorderLayout.WEST);
 	  
 	  //date label on the right
 	  datelabel = new JLabel(getDateString());
 	  panelDateLabel.add(datelabel, BorderLayout.EAST);
 	  
 	  //set coordinates and location of Panel Date Label
 	  panelDateLabel.setSize(184, 30);
 	  panelDateLabel.setLocation(0,0);
 	  
 	  add("panelDateLabel", panelDateLabel);
 	
	  //Listener for panelDateLabel
	  DateLabelEvents datelabelevents = new DateLabelEvents();
	  
 	  //Timer for refresh of dateLabel
 	  javax.swing.Timer datelabeltimer = new javax.swing.Timer ( 900, datelabelevents );
 	  datelabeltimer.start();
} 



	/* -----------Methods for date and time updates--------- */
 	//Listener for the date label created and implemented
 	class DateLabelEvents implements ActionListener{
 		public void actionPerformed( ActionEvent e){
 			datelabel.setText(getDateString());
 		}
 	}
 	
 	//returns the current date and time for the date label
 	private String getDateString(){
 			
		//this is for the display of the time
 		GregorianCalendar gc = new GregorianCalendar();
 		
 		DateFormat formatter;
 		
 		formatter = DateFormat.getDateTimeInstance (DateFormat.SHORT,DateFormat.MEDIUM);

		return formatter.format(gc.getTime());
 	} 
 	
/* ---------- Methods for displays------------ */
 
 /**
  * Manages the top panel. Displays either the ComputerList Panel or the
  * Current Files panel.
  *
  */
 
 public void toggleTopPanelDisplay(Vector computers){
 		// The current-files card is shown only when exactly one computer is listed and it is the
 		// local one.
 		if(computers.size()==1){
 			AVComputer avcomputer= (AVComputer)computers.get(0);
 			if(avcomputer.isLocal()){
 				//show PanelDurchlaufendeDateien
 				showTopPanel("DurchlaufendeDateien");
 			}else{
 				//show PanelComputerList	
 				showTopPanel("PanelComputerList");
 			}	
 		}else{
 			//always show PanelComputerList unless exactly one computer is checked
 			showTopPanel("PanelComputerList");
 		}
 }

 	
 	/**
 	 * Shows the card of the top panel with the given id.
 	 */
 	private void showTopPanel(String panelid){
 		CardLayout cl=(CardLayout)toppanel.getLayout();
      	// The panel id must match a name used in toppanel.add, or the card stays unchanged.
      	cl.show(toppanel, panelid);
 	}
 	
 	/**
 	 * Die topPanel besitzen Komponenten, die auch benachrichtig werden müssen. Dafür
 	 * die entsprechte guardMessengerInstanz.
 	 *
 	 * @param guardMessenger, die passende Instanz der Klasse GuardMessenger
 	 */
 	public void registerMessengerForPanels(GuardMessenger guardMessenger){
 		//DurchlaufendeDateien
 		guardMessenger.registerManageableComponent(paneldurchlaufendedateien);
 		//ComputerList
 		guardMessenger.registerManageableComponent(panelComputerList);
 		//PanelDiagram
 		panelDiagram.registerMessengerForPanels(guardMessenger);
 	}
 	
 /* --------  Descriptions for the program entities ---------  */
 	//Current Files panel placed here
 	
 	static class PanelDurchlaufendeDateien extends JPanel implements AVManageable
 	{
 		private JLabel labelCurrentFiles;
		/**
		 * Kept so it can switch the outer panel's card back when the computer list changes.
		 */
		final RealTimePanel realTimePanel;
 		public PanelDurchlaufendeDateien(RealTimePanel panel)
 		{
			realTimePanel = panel;
 			labelCurrentFiles = new JLabel("");

 			JLabel title = new JLabel(panel.resource.getLocalizedResourceString("Current_files"));
 			title.setFont(title.getFont().deriveFont(Font.BOLD));
			title.setHorizontalAlignment(SwingConstants.LEFT);
 			title.setSize(200,20);
 			title.setLocation(10,0);
 			add(title);
 			labelCurrentFiles.setHorizontalAlignment(SwingConstants.LEFT);
 			labelCurrentFiles.setSize(350,20);
 			labelCurrentFiles.setLocation(10,20);
 			add(labelCurrentFiles);
 		}
 		
 		public void computerValuesChanged(AVAbstractComputerManager computerManager, int option)
 		{
 			//option 2: the name of the currently scanned file has changed
 			if(option==2)
 			{
 				java.util.Vector compus = computerManager.getAVComputerList();
 				for(int i=0;i<compus.size();i++){
 					AVComputer computer = (AVComputer)compus.get(i);
 					// If several computers are local, the last one with a file name wins.
 					if(computer.isLocal()){
 						String str = (String)computerManager.getValue(computer, "filename");
 						if(str != null){
 							labelCurrentFiles.setText(str);
 						}
 					}	
 				}
 			}
 		}
 		
 		public void computersChanged(AVAbstractComputerManager computerManager, int option){
 			realTimePanel.showTopPanel("PanelComputerList");
 		}
 	}

/* --------  Implementaion of AVLocalizedResourceable-----------------------  */
 
 	  public String getLocalizedResourceFilename(){
 		return "de/lorlanix/avguard/panel/avguardpanel";
 	  }
	  
	  public String getCommonResourceFilename(){
 		return "resources/framework";
 	  }

}
