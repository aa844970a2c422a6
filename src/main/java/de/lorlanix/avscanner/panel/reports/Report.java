package de.lorlanix.avscanner.panel.reports;

import de.lorlanix.avscanner.messages.AVScannerMessage;
import de.lorlanix.avscanner.panel.AVPanelMessenger;
import de.lorlanix.avscanner.panel.AVScannerPanel;
import de.lorlanix.avscanner.panel.GLOBALDATA;
import de.lorlanix.avscanner.panel.TimeStringFormatter;
import de.lorlanix.avscanner.panel.cardpanel.ScannerConfig;
import de.lorlanix.avscanner.panel.resources.ResourcesReport;
import de.lorlanix.framework.core.AVErrorHandler;
import de.lorlanix.framework.resources.AVResource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

/**
 * Writes the scan report through one PrintWriter; bytecounter estimates the report size so that,
 * when shortening is on, output stops at 1024 * shortenafter bytes.
 */
public class Report
{
	//Ressource-Klasse
	private AVResource resource = AVResource.getResource(new ResourcesReport());

	/** Für Reportschreiberei */
	AVScannerPanel panel = null;
    PrintWriter writer = null;
    
	/** Für Reportschreiberei */
	String unchecked = " [ ] ";
	String checked = " [X] ";
	String lastreporteddir = "";
	/**
	 * Counts what println adds exactly; the header and summary add fixed estimates of 900, 300 or
	 * 150 bytes instead of their real length.
	 */
	long bytecounter = 0; //zählt Bytes, die durch Write+dazugehörigen Format-String geschrieben werden 
	/**
	 * Set once a write would pass the limit; closeStream resets it for the next report.
	 */
	boolean bytelimitachieved = false; //ob Ausgabe-Limit an Bytes für den Report erreicht ist, wenn Begrenzung des Reports genutzt wird
	private ScannerConfig config = null;
	/** The files with a detection, for the history entry of the scan */
	Vector historyfiles = new Vector();

    /**
	 * Der Konstruktor<br>
	 * Merkt sich das Panel und dessen Konfiguration
	 *
	 */
	public Report(AVScannerPanel aPanel)
	{
		// The config is read once here, so later changes to the panel's configuration object are
		// not seen by this report.
		panel = aPanel;
		config = aPanel.getConfiguration();		
	}


	/**
	 * Schreibt waehrend des Scannens je nach Einstellung das aktuelle Verzeichnis
	 * oder Verzeichnis und Datei in den Report
	 *
	 */
	public void printDuringScan(String lastdirectory, String lastfileofscan)
	{

        //falls nichts protokolliert wird
		if ((config.writeReportMode == ScannerConfig.REPORT_NO) ||
            (config.writeOnlyAlertOrAll == ScannerConfig.REPORT_ONLY_ALERTS))
        {
            // Mode 1 or the alerts-only setting means no per-directory or per-file lines are
            // written.
            return;
        }

        String toprint = "";

		if (config.writeOnlyAlertOrAll == ScannerConfig.REPORT_WITH_DIRS)
		{
			// Each directory is written only once while consecutive files share it; a directory
			// that comes back after another one is written again.
			if (!lastreporteddir.equals(lastdirectory))
			{
				toprint = lastdirectory;
				println(toprint);
				lastreporteddir = lastdirectory;
			}
		}
		//File und Verzeichnis ausgeben
		else if (config.writeOnlyAlertOrAll == ScannerConfig.REPORT_WITH_ALLFILES)
		{
			// String.valueOf turns a null directory into "null" instead of failing.
			toprint = (new StringBuffer(String.valueOf(lastdirectory))).append("   ").append(lastfileofscan).toString();
			println(toprint);
		}
		toprint = null;
	}

	//Nimmt print-Operationen auf oder unterdrückt diese, wenn Report durch das gesetzte Limit bereits voll ist
	//Falls es kein Limit gibt: Einfache Weiterleitung an die println-Operation des Stream-Objektes
	 public void println(String text)
	 {
	 	// Before writeReportBegin or writeReportBegin2 has opened the writer, lines are silently
	 	// dropped.
	 	if(writer != null)
	 	{
			String gesamt = (new StringBuffer(String.valueOf(text))).append("\n").toString();
			
			// Counts bytes in the platform default charset plus one "\n", so multi-byte characters
			// count in full; writer.println may use a longer line separator than the one counted.
			byte[] bytewerte = gesamt.getBytes();
			int writtenbytes = bytewerte.length; //gibt an, wieviel Bytes gerade hinzukommen
			
			int limit = 1024*config.shortenafter; //Limit an Bytes, das der Report haben soll
			// A line that would not fit is dropped whole; for example with shortenafter 10 (limit
			// 10240) and bytecounter 10200, a 50-byte line is skipped but a later 30-byte line
			// still fits.
			if(( (limit-bytecounter) < writtenbytes )&& config.bShortenReport)
			{//Limit bereits erreicht
				bytelimitachieved = true; //ab jetzt nicht weiter reporten (zumindest so, dass es sich noch auswirkt)
				return;
			}
			else
			{ //weiterhin hineinschreiben, solange Limit nicht uerberschritten wuerde
				bytecounter+= writtenbytes;
				writer.println(text);
			}
	 	}
	 }

	/**
	 * Schreibt die Zusammenfassung am Ende des Scans in den Report
	 */
	public boolean writeReportEnd(String lastvirus, long laufzeit, Calendar datum, long counter_temp, long viruscounter, long warningcounter, long multicounter, int idetected, int av_mode, AVScannerMessage aMessage)
	{
		// The limit is checked before the writer null check, so a full report returns false even
		// when a writer exists.
		int limit = 1024*config.shortenafter; //Limit an Bytes, das der Report haben soll
		// The summary is assumed to take about 300 bytes; if less room is left it is left out
		// entirely.
		if(( (limit-bytecounter) < 300 )&& config.bShortenReport)
		{//Limit bereits erreicht - fuer die Zusammenfassung werden 300 Bytes veranschlagt (mit !! markiert)
			bytelimitachieved = true; //ab jetzt nicht weiter reporten
			return false;
		}
		
		if(writer != null)
		{	
			// av_mode 0 takes its figures from the arguments and aMessage; any other value reads
			// the remote totals from GLOBALDATA.
			if(av_mode == AVPanelMessenger.LOCAL) //Lokaler Modus
			{
				String details = null; //aktueller Status als String (fuer Report)
				if(viruscounter == 0)
					details = resource.getLocalizedResourceString("No_detections");
					else details = resource.getLocalizedResourceString("Detection");

				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

				writer.println("["+simpleDateFormat.format(datum.getTime())+"  --  "+details+"]");
				writer.println(resource.getLocalizedResourceString("Details_of_scan")+simpleDateFormat.format(datum.getTime()));
				writer.println(resource.getLocalizedResourceString("Time_taken_for_scan")+TimeStringFormatter.zeitFormatieren(laufzeit));
				writer.println(resource.getLocalizedResourceString("Scanned_directories")+multicounter);

				writer.println(resource.getLocalizedResourceString("Scanned_files")+aMessage.getNumberOfFiles());
				writer.println(resource.getLocalizedResourceString("Number_of_warning_messages")+warningcounter);
				writer.println(resource.getLocalizedResourceString("Number_of_detections")+viruscounter);

				writer.println(resource.getLocalizedResourceString("Name_of_last_detection")+lastvirus);
				writer.println();
				// Fixed estimate, not the real length of the lines above; long localized texts or
				// virus names can push the file past the limit.
				bytecounter+=300; //!!								
			}
			else //im Remote-mode
			{	
				// Remote mode ignores laufzeit and uses the global remote run time instead.
				String timestring = TimeStringFormatter.zeitFormatieren(GLOBALDATA.REMOTETIME);

				String toprint;

				//------- mittels print ausgeben
				toprint = resource.getLocalizedResourceString("Time_taken_for_scan")+timestring;
				writer.println(toprint);
				writer.println(resource.getLocalizedResourceString("Scanned_computers")+GLOBALDATA.COMPUTERCOUNTER);
				writer.println(resource.getLocalizedResourceString("Scanned_files")+GLOBALDATA.MULTICOUNTER);
				writer.println(resource.getLocalizedResourceString("Number_of_detections")+GLOBALDATA.VIRENANZAHL);
				writer.println(resource.getLocalizedResourceString("Number_of_warning_messages")+GLOBALDATA.WARNINGS);
				// The shorter remote summary is estimated at 150 bytes.
				bytecounter += 150; //!!	
			}
			return true;
		}
		return false;
	}


    /**
     * Oeffnet den Report, ohne Kopfzeilen zu schreiben
     */
     public boolean writeReportBegin2(String string)
     {
     	try
     	{
    		//oeffnet Report
    		File reportfile_file = new File(panel.getConfiguration().reportfile_log);
    		// Mode 3 appends to the existing file; every other mode truncates it.
    		if (config.writeReportMode == ScannerConfig.REPORT_APPEND)
    		{
				writer = new PrintWriter(new FileOutputStream(reportfile_file, true));
	    		
    		}
    		else
    		{
    			bytecounter = 0; // the file is emptied, so the limit counts from 0 again
    			writer = new PrintWriter(new FileOutputStream(reportfile_file));
    		}
    		return true;
     	}
     	catch(IOException fail) 
     	{
     		AVErrorHandler.getHandler().postError(fail);
     		return false;
     	}
     } 	


	/* Oeffnet den Report und schreibt die Kopfzeilen mit den Einstellungen */
	public PrintWriter writeReportBegin(int modus)
	{
		try
		{
			//oeffnet Report
			File reportfile_file = new File(panel.getConfiguration().reportfile_log);
			if (config.writeReportMode == ScannerConfig.REPORT_APPEND) //falls angehaengt werden soll
			{
				FileOutputStream filestream = new FileOutputStream(reportfile_file, true);
				// When appending, the existing file size already counts against the limit, so an
				// old report near the limit leaves no room for new lines.
				bytecounter = reportfile_file.length();
				writer = new PrintWriter(filestream);
			}
			else //falls neuer Report
			{
				bytecounter = 0; //am Anfang weder etwas in Datei (beim Neues-Datei-nehmen losgeloescht) noch in Puffer
				// Opening without append empties the file, which is why the counter starts at 0.
				writer = new PrintWriter(new FileOutputStream(reportfile_file));
			}

			int limit = 1024*config.shortenafter; //Limit an Bytes, das der Report haben soll
			// The header is assumed to need about 800 bytes; with less room it is skipped and no
			// further lines are written.
			if(((limit-bytecounter) < 800) && config.bShortenReport)
			{//Limit bereits erreicht
				bytelimitachieved = true; //ab jetzt nicht weiter reporten
			}
			else
			{
			//schreibt eigentliche Begruessungszeilen
			if(reportfile_file.exists())
			{
				writer.println(resource.getLocalizedResourceString("product_version")+" "+GLOBALDATA.avProgram);
				writer.println(resource.getLocalizedResourceString("engine_version")+" "+GLOBALDATA.avAVE);
				writer.println(resource.getLocalizedResourceString("vdf_version")+" "+GLOBALDATA.avVDF+"\n");
				writer.println(resource.getLocalizedResourceString("Name_of_configuration_file")+System.getProperty("user.home")+"/.LorlaNix/avscanner.properties");
				try
				{
					File report = new File(config.reportfile_log);
					writer.println(resource.getLocalizedResourceString("gui_report21")+report.getAbsolutePath());
				}
				catch(Exception e){}
				writer.println(resource.getLocalizedResourceString("gui_report25"));
				//--- Datei oder Puffer
				write(config.writeReportMode == ScannerConfig.REPORT_NO, resource.getLocalizedResourceString("gui_report26"));
				write(config.writeReportMode == ScannerConfig.REPORT_OVERWRITE, resource.getLocalizedResourceString("gui_report27"));
				write(config.writeReportMode == ScannerConfig.REPORT_APPEND, resource.getLocalizedResourceString("gui_report28"));
				writer.println("\n");
				//--- was gespeichert wird
				writer.println(resource.getLocalizedResourceString("gui_report29"));
				write(config.writeOnlyAlertOrAll == ScannerConfig.REPORT_ONLY_ALERTS, resource.getLocalizedResourceString("Infected_files"));
				write(config.writeOnlyAlertOrAll == ScannerConfig.REPORT_WITH_DIRS, resource.getLocalizedResourceString("gui_report31"));
				write(config.writeOnlyAlertOrAll == ScannerConfig.REPORT_WITH_ALLFILES, resource.getLocalizedResourceString("gui_report32"));
				writer.println("\n");
				// -- History
				writer.println(resource.getLocalizedResourceString("gui_report44"));
				write(config.generatehistory , resource.getLocalizedResourceString("gui_report45"));
				writer.println(resource.getLocalizedResourceString("Output_file")+panel.getConfiguration().pathforhistory);
				writer.println(resource.getLocalizedResourceString("gui_report47")+String.valueOf(panel.getConfiguration().historyentries));
				writer.println("\n");
				// -- Programmverhalten und in welchem Archiv die Dateien liegen
				writer.println(resource.getLocalizedResourceString("gui_report84"));
				write(config.stopallowed , resource.getLocalizedResourceString("gui_report85"));
				write(config.files == ScannerConfig.ALLFILES, resource.getLocalizedResourceString("gui_report48"));
				write(config.files == ScannerConfig.ONLYPROGRAMFILES, resource.getLocalizedResourceString("gui_report49"));
				writer.println("\n");
				// -- Ausnahmen
				writer.println(resource.getLocalizedResourceString("gui_report51"));
				write(config.concerningfiles == ScannerConfig.CONCERNINGFILES_RepairWithoutPrompt, resource.getLocalizedResourceString("gui_report53"));
				write(config.concerningfiles == ScannerConfig.CONCERNINGFILES_DeleteWithoutPrompt, resource.getLocalizedResourceString("gui_report55"));
				write(config.concerningfiles == ScannerConfig.CONCERNINGFILES_NotifyOnly, resource.getLocalizedResourceString("gui_report56"));
				write(config.bAcoustic, resource.getLocalizedResourceString("gui_report58"));
				writer.println("\n");
				// -- Makros
				writer.println(resource.getLocalizedResourceString("Suspicious_macros"));
				write(config.macrossuspicious == ScannerConfig.MACROS_DeleteAllSuspiciousMacros, resource.getLocalizedResourceString("Delete_all_suspicious_macros"));
				write(config.macrossuspicious == ScannerConfig.MACROS_DeleteAllMacrosIfOneIsSuspicious, resource.getLocalizedResourceString("Delete_all_macros_if_one"));
				writer.println("\n");
				// -- Archive
				writer.println(resource.getLocalizedResourceString("gui_report80"));
				write(config.archiveScan, resource.getLocalizedResourceString("Search_archive"));
				writer.println("\n");
				// Counts 900 although 800 was the room checked above.
				bytecounter+=900;
				}//Ende der Ausgabe (falls bytelimitachieved nicht schon vorher true war)
			}
		}
		catch(IOException fail) {AVErrorHandler.getHandler().postError(fail);}
		// On IOException the previous writer, possibly null, is returned.
		return writer;
	}

	/** Schliesst den Stream des Reports */
	public void closeStream()
	{
		if(writer != null)
		{
			// Reset so the next report may write again; writer keeps the closed stream until a
			// begin method replaces it.
			bytelimitachieved = false;
			writer.close();
		}
	}

	/** Notes a file with a detection for the history entry */
	public void addHistoryFile(String file)
	{
		historyfiles.add(file);
	}

	/**
	 * Adds the entry of this scan to the history file if a history is kept: the line
	 * "[date  --  details]", marked " *", " **" or " ***" if the user stopped the scan
	 * (cancelstate 1), a busy scanner ended it (2) or a computer that went offline (3), then a
	 * line per file with a detection. Only the last historyentries entries are kept.
	 */
	public void writeHistory(Calendar datum, long viruscounter, int cancelstate)
	{
		if (!config.generatehistory)
			return;
		File file = new File(config.pathforhistory);
		Vector lines = new Vector();
		try
		{
			if (file.exists())
			{
				BufferedReader in = new BufferedReader(new FileReader(file));
				for (String line = in.readLine(); line != null; line = in.readLine())
					lines.add(line);
				in.close();
			}
			String details = resource.getLocalizedResourceString((viruscounter == 0) ? "No_detections" : "Detection");
			lines.add("[" + new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(datum.getTime()) + "  --  " + details
					+ new String[] {"", " *", " **", " ***"}[cancelstate] + "]");
			lines.addAll(historyfiles);
			// the oldest entries go, as ShortReportTree reads them: a line in brackets starts one
			Vector entries = new Vector();
			for (int i = 0; i < lines.size(); i++)
			{
				String line = (String)lines.get(i);
				if (line.startsWith("[") && line.endsWith("]"))
					entries.add(new Integer(i));
			}
			int first = 0;
			if (config.historyentries > 0 && entries.size() > config.historyentries)
				first = ((Integer)entries.get(entries.size() - config.historyentries)).intValue();
			PrintWriter out = new PrintWriter(new FileOutputStream(file));
			for (int i = first; i < lines.size(); i++)
				out.println(lines.get(i));
			out.close();
		}
		catch (IOException fail)
		{
			AVErrorHandler.getHandler().postError(fail);
		}
	}

	/**Fuer Reportschreibcode*/
	private void write(boolean state, String text)
	{
		// Writes directly and does not count toward bytecounter.
		if(state)
			writer.println(new StringBuffer(String.valueOf(checked)).append(text).toString());
		else
			writer.println(new StringBuffer(String.valueOf(unchecked)).append(text).toString());
	}
}
