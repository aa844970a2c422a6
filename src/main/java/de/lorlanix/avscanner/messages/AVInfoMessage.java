package de.lorlanix.avscanner.messages;

import de.lorlanix.framework.core.AVMessage;
import de.lorlanix.framework.core.AVMessageRecipient;

/**
 * Versions of the engine: of the program, of the engine (AVE) and of the
 * definitions file (VDF); "" for a version the message does not carry.
 */
public class AVInfoMessage extends AVMessage
{
	private String avProgram;
	private String avAVE;
	private String avVDF;

	/**
	 * In the messages sent by AVScannerLocal, exactly one of the three versions is non-empty.
	 */
	public AVInfoMessage(AVMessageRecipient rcpt, String program, String ave, String vdf)
	{
		super(rcpt);
		avProgram = program;
		avAVE = ave;
		avVDF = vdf;
	}

	public String getAVProgram()
	{
		return avProgram;
	}

	public String getAVAVE()
	{
		return avAVE;
	}

	public String getAVVDF()
	{
		return avVDF;
	}

	public String toString()
	{
		return "AVInfoMessage";
	}
}
