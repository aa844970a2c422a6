package de.lorlanix.avscanner.messages;

import de.lorlanix.framework.core.AVMessage;
import de.lorlanix.framework.core.AVMessageRecipient;

/**
 * Whether the engine could be started: the first answer to a start of a scan.
 * "Executable error" if it could not.
 */
public class AVStatusMessage extends AVMessage
{
	private String scannerOutput;

	/**
	 * The output is stored as passed; null is not rejected here.
	 */
	public AVStatusMessage(AVMessageRecipient rcpt, String output)
	{
		super(rcpt);
		scannerOutput = output;
	}

	public String getScannerOutput()
	{
		return scannerOutput;
	}

	public String toString()
	{
		return "AVStatusMessage";
	}
}
