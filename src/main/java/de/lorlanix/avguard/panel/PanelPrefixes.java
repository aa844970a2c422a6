package de.lorlanix.avguard.panel;

import de.lorlanix.avguard.panel.config.ConfigObject;
import de.lorlanix.common.local.config.LorlanixDetectElement;
import de.lorlanix.framework.core.AVErrorHandler;
import de.lorlanix.framework.gui.AVOEMConfigPanel;
import de.lorlanix.framework.resources.AVLocalizedResourceable;
import de.lorlanix.framework.resources.AVResource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * Holds all configuration information regarding Prefix Card detection options
 * To accomplish this, this panel receives a ConfigObject whose prefixes
 * (LorlanixDetectElement objects) are evaluated and generate checkboxes
 * representing the prefixes to add to the config dialog.
 *
 *
 */

public class PanelPrefixes extends AVOEMConfigPanel implements AVLocalizedResourceable {

	private JScrollPane pane;
	
	private LorlanixDetectElement[] prefixes = null;
	private JPanel checkboxpanel = null;
	private JPanel panelthreatcat= null;
	private JCheckBox checkboxes[] = null;
	private JCheckBox checkboxselectall = null;
	private ActionEvents actionevents= null;
	private AVResource resource;

	
	//ADSPY will only be enabled if ProductMode==2
	private int indexADSPY=-1;
	
	/*
	 *  ----------------Konstruktor--------------------
	 */
	 
	/**
	 * The constructor initialzes the panel, and creates all components
	 * which will always be visible.
	 *
	 * The prefix checkboxes themselves are created in setConfiguration.
	 *
	 */
	 
	public PanelPrefixes() {
	
		// Absolute positioning; every child needs explicit bounds.
		setLayout(null);
		resource = AVResource.getResource(this);
		//No layout, we do "our own positioning".
		panelthreatcat = new JPanel(null);
		panelthreatcat.setBorder(
		new TitledBorder(resource.getLocalizedResourceString("config_prefix_category")));
		panelthreatcat.setBounds(4, 10, 462, 220);
		add(panelthreatcat);
	
		JTextArea textareaviruses = new JTextArea();
		//Make textarea "invisible"
		textareaviruses.setOpaque(false);
		textareaviruses.setLineWrap(true);
		textareaviruses.setWrapStyleWord(true);
		textareaviruses.setBounds(8, 20, 432, 60);
		textareaviruses.setText(resource.getLocalizedResourceString("config_prefix_info"));
		panelthreatcat.add(textareaviruses);
	
		actionevents = new ActionEvents();
		
		//Create the "select all" checkbox.
		checkboxselectall = new JCheckBox(resource.getLocalizedResourceString("config_prefix_selectall"));
		checkboxselectall.setBounds(8, 160, 136, 16);
		checkboxselectall.setActionCommand("Select All");
		checkboxselectall.addActionListener(actionevents);
		panelthreatcat.add(checkboxselectall);
		
		//Create the "default values" button.
		JButton buttonstandard = new JButton(resource.getLocalizedResourceString("config_prefix_default"));
		buttonstandard.setBounds(8, 185, 120, 24);
		buttonstandard.setActionCommand("Default values");
		buttonstandard.addActionListener(actionevents);
		panelthreatcat.add(buttonstandard);
		
		pane = new JScrollPane();
		// The scroll pane shows the prefix checkboxes, which setConfiguration puts in it.
		pane.setBounds(150,75,280,136);
		panelthreatcat.add(pane);
		
	}
	
	/*
	 *  ----------------Methods for input data-----------------
	 */

	/**
	  * Necessary for the creation of checkboxes. This method must be used right after the 
	  * construction of the panel. All necessary configuration information is contained in 
	  * ConfigObject.
	  */
	
	public void setConfiguration(ConfigObject configobj){

		indexADSPY = -1;
		checkboxpanel = new JPanel();
		checkboxpanel.setLayout(null);
		checkboxpanel.setBackground(Color.WHITE);
		
		if(configobj != null){

			// If configobj is null, prefixes and checkboxes stay null, and the listener would then
			// fail on any event.
			prefixes = new LorlanixDetectElement[configobj.prefixe.length];
			checkboxes = new JCheckBox[configobj.prefixe.length];
			
			//Prefix information is processed and parsed into checkboxes.
			for(int i=0; i<configobj.prefixe.length; i++){
				checkboxes[i] = new JCheckBox();
				
				try{
				
					prefixes[i]  = new LorlanixDetectElement(configobj.prefixe[i].name);
					prefixes[i].CURR = configobj.prefixe[i].CURR;
					prefixes[i].DFLT = configobj.prefixe[i].DFLT;
					prefixes[i].TXTL = configobj.prefixe[i].TXTL;
					prefixes[i].TXTS = configobj.prefixe[i].TXTS;
					
					checkboxes[i].setText(prefixes[i].TXTS);
					// Each checkbox sits 16 px below the previous one. The inner panel has no
					// layout, so its preferred size is set below to let the scroll pane reach them.
					checkboxes[i].setBounds(4, 4+(i*16), 270, 16);
					
					// ADSPY is disabled and left unchecked unless ProductMode is 2. It gets no
					// listener, and only its index is remembered.
					if(GuardMessenger.ProductMode!=2 && prefixes[i].name.equals("ADSPY")){
					
						checkboxes[i].setEnabled(false);
						checkboxes[i].setSelected(false);
						indexADSPY=i;
					}else{
					
						checkboxes[i].setActionCommand(prefixes[i].name);
						
						//Add listener
						checkboxes[i].addActionListener(actionevents);
						
						//Select it right away, if it was selected in the past
						if(prefixes[i].CURR){
							checkboxes[i].setSelected(true);
						} else {
							checkboxes[i].setSelected(false);
						}
					}
					
					try{
						checkboxes[i].setToolTipText(prefixes[i].TXTL);
					}catch(Exception noTooltip){
					
					}
						
				}catch(Exception ex){
					// If one prefix fails, its checkbox is still added, but it stays empty and its
					// entry in prefixes stays null.
					AVErrorHandler.getHandler().printlnDebugString("PrefixCardPanel"+
								ex.getClass().getName());
					
				}

				// Added even when setup failed, so checkbox indices stay in step with prefixes.
				checkboxpanel.add(checkboxes[i]);
			}

			checkboxpanel.setPreferredSize(new Dimension(274, 8+(configobj.prefixe.length*16)));
			pane.setViewportView(checkboxpanel);
		}
	}

	 
	 public LorlanixDetectElement[] getConfigurationValues(){
	 	//the prefixes[i].CURR values will have been updated with the recent user
	 	//settings by now
		return prefixes;	 
	 }
	 
	 /*
	  * ---------------Private listener for action events----------------
	  */

	 class ActionEvents implements ActionListener{
	 		
	 	public void actionPerformed(ActionEvent evt){
	 		String arg = evt.getActionCommand();
	 		
	 		//1st: single checkbox selected?
	 		for(int i=0; i<prefixes.length; i++){
	 			// Prefix names are used as action commands, so a prefix named "Select All" or
	 			// "Default values" would take priority over those buttons.
	 			if(prefixes[i].name.equals(arg)){
	 			
	 				//find out which checkbox is selected and proceed accordingly
	 				
	 				JCheckBox src = (JCheckBox)evt.getSource();
	 				if(src.isSelected()){
						prefixes[i].CURR=true;
	 				}else{
						prefixes[i].CURR=false;
						
						//Reset "Select All" checkbox to false
						checkboxselectall.setSelected(false);
	 				}
	 				
					return;
	 			}
	 		}

	 		//2nd: "Select All"?
	 		if(arg.equals("Select All")){
	 			for(int i=0; i< prefixes.length; i++){
	 				//this is a not available option, it stays as it is
	 				if(i==indexADSPY)
	 					continue;
	 				//Set all to the same value
	 				checkboxes[i].setSelected(checkboxselectall.isSelected());
	 				prefixes[i].CURR=checkboxselectall.isSelected();	
	 			}
	 			
	 			return;
	 		}
	 		
	 		//3rd: "Default Values"?
	 		if(arg.equals("Default values")){
	 			for(int i=0; i<prefixes.length; i++){
	 				if(i==indexADSPY)
	 					continue;
	 				//Reselect default values
	 				checkboxes[i].setSelected(prefixes[i].DFLT);
	 				prefixes[i].CURR=prefixes[i].DFLT;
	 			}

	 			checkboxselectall.setSelected(false);
	 			return;
	 		}
	 	}
	 }
	/* ---------------------Methoden zur GUI-Anpassung------------------------*/
	public void onExpert(boolean expert){
	//not implemented - to comply with the interface AVOEMConfig(Panel)
	}
	
	public boolean onPanelDeselect(){
	//not implemented - to comply with the interface AVOEMConfig(Panel)
		return true;
	}
	/*
	 * --------------------- For Localizable-----------------
	 */

	public String getLocalizedResourceFilename()
	{
		return "de/lorlanix/avguard/panel/config/config";
	}
}
