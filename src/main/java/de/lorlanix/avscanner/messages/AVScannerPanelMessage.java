package de.lorlanix.avscanner.messages;

import de.lorlanix.avscanner.panel.cardpanel.ScannerConfig;
import de.lorlanix.framework.core.AVMessage;
import de.lorlanix.framework.core.AVMessageRecipient;

import java.util.Vector;

/**
 * A command of the scanner panel to the scanner of a computer:
 * START scans the paths with the options of the configuration,
 * VERSION asks for the engine's versions, STOP ends the running scan.
 */
public class AVScannerPanelMessage extends AVMessage
{
	/**
	 * Command codes for the constructor; the value is stored without any check, so any other int
	 * is passed on unchanged.
	 */
	public static final int START = 0;
	public static final int VERSION = 1;
	public static final int STOP = 2;

	private int command;
	private String lorlanixCommand = null;
	private boolean showVersion = false;
	/**
	 * Only the multi-scan panel sets this, on its stop request; the single-scan stop leaves it
	 * false.
	 */
	private boolean multiScan = false;
	/**
	 * Absolute paths to scan; the empty path stands for the whole computer.
	 */
	private Vector paths = null;
	private ScannerConfig config = null;

	public AVScannerPanelMessage(AVMessageRecipient rcpt, int command)
	{
		super(rcpt);
		this.command = command;
	}

	public int getCommand()
	{
		return command;
	}

	/**
	 * @param command the path of the engine
	 */
	public void setLorlaNixCommand(String command)
	{
		lorlanixCommand = command;
	}

	public String getLorlaNixCommand()
	{
		return lorlanixCommand;
	}

	public void setShowVersion(boolean b)
	{
		showVersion = b;
	}

	public boolean isShowVersion()
	{
		return showVersion;
	}

	public void setMultiScan(boolean b)
	{
		multiScan = b;
	}

	public boolean isMultiScan()
	{
		return multiScan;
	}

	/**
	 * The vector itself is kept, not a copy, so later changes by the caller show through getPaths.
	 */
	public void setPaths(Vector paths)
	{
		this.paths = paths;
	}

	public Vector getPaths()
	{
		return paths;
	}

	public void setConfig(ScannerConfig config)
	{
		this.config = config;
	}

	public ScannerConfig getConfig()
	{
		return config;
	}

	public String toString()
	{
		return "AVScannerPanelMessage";
	}
}
