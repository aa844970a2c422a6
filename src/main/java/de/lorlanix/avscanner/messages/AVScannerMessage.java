package de.lorlanix.avscanner.messages;

import de.lorlanix.framework.core.AVMessage;
import de.lorlanix.framework.core.AVMessageRecipient;

/**
 * One event of a scan, from the scanner of a computer to the scanner panel:
 * a scanned file, a warning, a detection, the end of the scan or a busy scanner.
 */
public class AVScannerMessage extends AVMessage
{
	/**
	 * "" for end and busy messages, which stand for no line.
	 */
	private String scannerOutput;
	private String scannedFileName = "";
	/**
	 * A running count. The end message carries the total.
	 */
	private long numberOfFiles = 0;
	private boolean warning = false;
	private boolean virusFound = false;
	private String virusName = "";
	private boolean scanEnded = false;
	private boolean scannerBusy = false;
	/**
	 * ScanThread passes -1 when it could not wait for the engine's end.
	 */
	private int exitCode = 0;
	/**
	 * Stays "" when the engine wrote no line other than scan events.
	 */
	private String errorText = "";

	/**
	 * @param output the engine's line this message stands for
	 */
	public AVScannerMessage(AVMessageRecipient rcpt, String output)
	{
		super(rcpt);
		scannerOutput = output;
	}

	public String getScannerOutput()
	{
		return scannerOutput;
	}

	/**
	 * @return the file, never null; "" for messages that name none
	 */
	public String getScannedFileName()
	{
		return scannedFileName;
	}

	public void setScannedFileName(String name)
	{
		scannedFileName = name;
	}

	/**
	 * @return the files scanned so far on this computer
	 */
	public long getNumberOfFiles()
	{
		return numberOfFiles;
	}

	public void setNumberOfFiles(long n)
	{
		numberOfFiles = n;
	}

	public boolean isWarning()
	{
		return warning;
	}

	/**
	 * Marks the message as a warning; its text is the engine's line.
	 */
	public void setWarning()
	{
		warning = true;
	}

	public String getWarningText()
	{
		// The whole line, not only the text after " <<< ".
		return scannerOutput;
	}

	/**
	 * The engine's lines name no archive members apart from other files.
	 */
	public boolean isArchiveWarning()
	{
		return false;
	}

	public String getArchiveWarningText()
	{
		return scannerOutput;
	}

	public boolean isUnpacking()
	{
		return false;
	}

	public boolean isVirusInArchive()
	{
		return false;
	}

	public boolean isVirusFound()
	{
		return virusFound;
	}

	public void setVirusName(String name)
	{
		// Setting a name marks a detection, even for an empty name.
		virusFound = true;
		virusName = name;
	}

	public String getVirusName()
	{
		return virusName;
	}

	/**
	 * @return the line for the report
	 */
	public String getVirusText()
	{
		return scannerOutput;
	}

	public boolean isScanEnded()
	{
		return scanEnded;
	}

	/**
	 * Marks the end of the scan.
	 *
	 * @param exitCode the engine's exit code, 0 for a scan to its end
	 * @param errorText the engine's last line that is no scan event
	 */
	public void setScanEnded(int exitCode, String errorText)
	{
		scanEnded = true;
		this.exitCode = exitCode;
		this.errorText = errorText;
	}

	public int getExitCode()
	{
		return exitCode;
	}

	public String getErrorText()
	{
		return errorText;
	}

	public boolean isScannerBusy()
	{
		return scannerBusy;
	}

	public void setScannerBusy()
	{
		// A busy message names no file and does not mark the end of a scan.
		scannerBusy = true;
	}

	public String toString()
	{
		return "AVScannerMessage";
	}
}
