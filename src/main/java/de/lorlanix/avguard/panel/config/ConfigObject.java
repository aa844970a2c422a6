/*
 * Holds one scanner configuration as public fields, each with a getter, so the config panels can
 * fill and read it directly. ActionPanel reads and writes the repair, file handling and email
 * fields. ArchivePanel writes the archive fields back into the object it was last given. Field
 * initializers act as defaults, and ArchivePanel reads them from a fresh instance when a stored
 * limit is switched off.
 */
package de.lorlanix.avguard.panel.config;

import de.lorlanix.common.local.config.LorlanixDetectElement;

import java.io.Serializable;

public class ConfigObject implements Serializable,de.lorlanix.common.local.config.ConfigObject {

		public static final int DEFAULT = 1;
		public static final int CURRENT = 2;

	public int type = DEFAULT;
	public String configPath= "";
	
	
	public int NumDaemons = 3;   
	public int getNumDaemons(){
		return NumDaemons;
	} 
	
	public int AccessMask = 3;
	public int getAccessMask (){
		return AccessMask;
	} 
		

		
	/**
	* ActionPanel 
	*/
		
		
		//1: repairConcerningFiles - switch
	public boolean RepairConcerningFiles = false;
	public boolean getRepairConcerningFiles(){
		return RepairConcerningFiles;
	}


		//2: log only - true, if dialog chooses this button
	public boolean LogOnly= true;
	/**
	 * ActionPanel checks LogOnly first, then RenameConcerningFiles; if both are false, it selects
	 * the move option and shows MoveConcerningFilesTo.
	 */
	public boolean getLogOnly(){
		return LogOnly;
	}
		

		//3: rename infected file - true, if dialog chooses this button
	public boolean RenameConcerningFiles = false;
	public boolean getRenameConcerningFiles(){
		return RenameConcerningFiles;
	}


		//4: move infected file to directory
	public String MoveConcerningFilesTo = "";
	public String getMoveConcerningFilesTo(){
		return MoveConcerningFilesTo;
	}
	/**
	 * ActionPanel sets this to an empty string unless move is chosen. If move is chosen and the
	 * text field is empty, it first fills in the user.home property plus "/unwanted".
	 */
	public void setMoveConcerningFilesTo(String directory) {
		MoveConcerningFilesTo = directory;
	}
		
		
	public String[] IncludePath = {""};
	public String[] getIncludePath(){
		return IncludePath;
	} 
	
	public String[] ExcludePath = {""}; 
	public String[] getExcludePath() {
		return ExcludePath;
	}

	  
	/**
		* ArchivePanel
		*/
		
	public boolean ArchiveScan = false;
	public boolean getArchiveScan(){
		return ArchiveScan;
	}
	
	/**
	 * ArchivePanel treats 0 or less as no size limit and writes 0 when the limit is unchecked.
	 * 1073741824 is 2^30, and it is also the spinner fallback.
	 */
	public int ArchiveMaxSize = 1073741824; //1GB
	public int getArchiveMaxSize(){
		return ArchiveMaxSize;
	} 
	
	/**
	 * ArchivePanel treats any negative value as no depth limit and writes -1 back. The spinner
	 * then shows this default, 20.
	 */
	public int ArchiveMaxRecursion = 20;
	public int getArchiveMaxRecursion(){
		return ArchiveMaxRecursion;
	} 	   

		  
	public String EmailTo = "";
	public String getEmailTo(){
		return EmailTo;
	}

	public String ExternalProgram = "";
	public String getExternalProgram(){
		return ExternalProgram;
	}

	public String LogTo = "/var/log/lorlanix.log";
	public String getLogTo(){
		return LogTo;
	}

	public String SyslogPriority = "notice";
	public String getSyslogPriority(){
		return SyslogPriority;
	}

	public String SyslogFacility = "user";
	public String getSyslogFacility(){
		return SyslogFacility;
	}


		  
	public boolean HeuristicsMacro = true;
	public boolean getHeuristicsMacro(){
		return HeuristicsMacro;
	}

	public int HeuristicsLevel = 0;
	public int getHeuristicsLevel(){
		return HeuristicsLevel;
	}



		
	public LorlanixDetectElement[] prefixe = new LorlanixDetectElement[0];
		
	public void setPrefixe(LorlanixDetectElement[] prefixdata) {
		prefixe = prefixdata;
	}
		
	public LorlanixDetectElement[] getPrefixe(){
		return prefixe;
	} 
	
	public static final int WORKSTATION = 7;
	public static final int SERVER = 8;
		
	private int product = SERVER;
	
	public int getProduct(){
		return product;
	}
	
	public void setProduct(int aProduct){
		product = aProduct;
	}
	
	public static final int NO_COMMERCIAL = 1;
	/**
	 * ActionPanel compares GuardMessenger.ProductMode against COMMERCIAL. On a match it enables
	 * the email field; otherwise it clears and disables it.
	 */
	public static final int COMMERCIAL = 2;
	private int mode = COMMERCIAL;

	public int getMode(){
		return mode;
	}
	
	public void setMode(int aMode){
		mode = aMode;
	}
			
}
