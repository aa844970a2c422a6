package de.lorlanix.avscanner.panel.cardpanel;

import de.lorlanix.common.local.config.LorlanixDetectElement;

/**
 * Diese Klasse enthält die globalen Einstellungen des Scanners
 */

public class ScannerConfig implements java.io.Serializable {

	public ScannerConfig() {
	}

	/**
	 * The three file-scope values double as the stored value of files; SearchCardPanel maps each
	 * to one radio button, so a new value needs a new button there.
	 */
	public static final int ALLFILES	=	0;
	public static final int ONLYPROGRAMFILES	=	1;
	public static final int SMARTEXTENSIONS	=	2;
	
	public static final int HEURISTIC_OFF			=	0;
	public static final int HEURISTIC_LOW			=	1;
	public static final int HEURISTIC_MEDIUM	=	2;
	public static final int HEURISTIC_HIGH				=	3;


	/**
	 * Action codes are not contiguous (2, 4, 5), so code that reads them must compare against
	 * these constants rather than treat them as an index or range.
	 */
	public final static int	CONCERNINGFILES_RepairWithoutPrompt	=	2;
	public final static int CONCERNINGFILES_DeleteWithoutPrompt		=	4;
	public final static int	CONCERNINGFILES_NotifyOnly	=	5;

	/**
	 * Macro action codes are likewise sparse (1, 2, 4); compare only against these constants.
	 */
	public static final int MACROS_DeleteAllSuspiciousMacros	= 1;
	public static final int MACROS_DeleteAllMacrosIfOneIsSuspicious	=	2;
	public static final int MACROS_NotifyOnly	=	4;


	/*
	 *	Diese beiden bestimmen, ob er auch Postfächer scannt und welche
	 *	Dateien geprüft werden
	 */
	public boolean scanmailboxes = false;
	public int files = SMARTEXTENSIONS;

	/*
	 * Der Pfad zum LorlaNix-Scanner
	 */
	public String exepath = "/usr/lib/LorlaNix/lorlanix";

	// Heuristik für Makros an oder aus
	public boolean heuristicsmacro = true;

	// Stufe der Heuristik; Werte nur über die HEURISTIC_-Konstanten ansprechen
	public int heuristicslevel = HEURISTIC_OFF;


	/*
	 * Bestimmt, ob ein Stop erlaubt ist
	 */
	public boolean stopallowed = true;
	// Werden SymbolischeLinks verfologt oder nicht ?
	public boolean nosymlink = false;
	// Prüfe Archive ?
	public boolean archiveScan = true;
	// Maximale Rekursionstiefe beim Prüfen gezippter bzw. gepackter Dateien
	public boolean bRecursionDepth = false;
	/**
	 * Only takes effect as a limit when bRecursionDepth is true; the default of 6 is kept for when
	 * it is switched on.
	 */
	public int recursiondepth = 6;
	// Maximale Größe geprüfter Archive
	public boolean bArchiveMaxSize = false;
	/**
	 * 1024*1024*1024 = 1073741824 bytes (1 GiB), which still fits in an int; doubling it would
	 * overflow to a negative value.
	 */
	public int archivemaxsize = 1024*1024*1024;
	// Bei dieser Art von Datein handeln
	public int concerningfiles = CONCERNINGFILES_NotifyOnly;
	// Soll ein Signal ertönen wenn ein Virus gefunden wurde
	public boolean bAcoustic = false;
	public String acustic = "";
	// Wie mit den Makros verfahren
	public int macrossuspicious = MACROS_NotifyOnly;
	// Soll ein Report geschrieben werden ?
	public final static int REPORT_NO = 1;
	public final static int REPORT_OVERWRITE = 2;
	public final static int REPORT_APPEND = 3;
	public int writeReportMode = REPORT_OVERWRITE;
	// Wenn er geschrieben werden soll bestimmt dies Flag, welche Dateien alle geloggt werden
	public int writeOnlyAlertOrAll = REPORT_ONLY_ALERTS;
	/**
	 * These three are static but not final, so assigning to them elsewhere would change the value
	 * seen by every later new ScannerConfig.
	 */
	public static int REPORT_ONLY_ALERTS = 1;
	public static int REPORT_WITH_DIRS =2;		// Extended mode ...
	public static int REPORT_WITH_ALLFILES = 3;			// Extended mode ...
	// Soll der Report nach einer bestimmten Anzahl Einträge gekürzt werden ?
	public boolean bShortenReport = false;
	// Nach wie vielen Einträgen der Report gekürzt wird
	public int shortenafter = 199;
	// Der Pfad für den Report
	public String reportfile_log = System.getProperty("user.home") + "/.LorlaNix/avscanner.log";
	// Soll der Scanner eine History erzeugen
	public boolean generatehistory = true;
	// Der Pfad wo das History-File gespeichert werden soll
	public String pathforhistory =  System.getProperty("user.home") + "/.LorlaNix/avscanner.dat";
	// Die Anzahl der Einträge die man sich merkt.
	public int historyentries = 10;

	/**
	 * Stays null until something assigns it; callers must check for null before iterating.
	 */
	public LorlanixDetectElement[] prefixes = null;

}
