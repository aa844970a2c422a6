package de.lorlanix.avscanner.local;

import de.lorlanix.avscanner.messages.AVInfoMessage;
import de.lorlanix.avscanner.messages.AVScannerMessage;
import de.lorlanix.avscanner.messages.AVScannerPanelMessage;
import de.lorlanix.avscanner.messages.AVStatusMessage;
import de.lorlanix.avscanner.messages.NodeListMessage;
import de.lorlanix.avscanner.messages.PrefixMessage;
import de.lorlanix.avscanner.panel.AVPanelMessenger;
import de.lorlanix.avscanner.panel.cardpanel.ScannerConfig;
import de.lorlanix.common.local.config.LorlanixDetectElement;
import de.lorlanix.common.local.version.LorlanixInfo;
import de.lorlanix.common.local.version.PrefixInfo;
import de.lorlanix.common.local.version.ProductInfo;
import de.lorlanix.common.local.version.VersionReader;
import de.lorlanix.framework.core.AVAbstractMessenger;
import de.lorlanix.framework.core.AVErrorHandler;
import de.lorlanix.framework.core.AVLocalObject;
import de.lorlanix.framework.core.AVLocalObjectInitException;
import de.lorlanix.framework.core.AVMessage;
import de.lorlanix.framework.core.AVMessageRecipient;
import de.lorlanix.framework.core.AVRegisterId;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * The scanner of this computer, for the scanner panels of this and other
 * consoles: lists its folders, tells the engine's versions and the mode of its
 * licence, and runs the engine for a scan, one at a time.
 * <p>
 * The engine is run as <code>exepath options -- [path ...]</code>, without a
 * path for the whole computer, and writes a line per file on its output:
 * <pre>
 * SCAN: path                    scanned, nothing found
 * ALERT: [name] path &lt;&lt;&lt; text   a detection and what was done with the file
 * WARNING: path &lt;&lt;&lt; text        the file could not be scanned
 * </pre>
 * Any other line is a message of the engine. It ends with 0 after a whole scan.
 */
public class AVScannerLocal extends AVLocalObject
{
	private Messenger messenger = null;

	/**
	 * The engine while it scans, otherwise null.
	 */
	private Process process = null;

	public boolean init() throws AVLocalObjectInitException
	{
		messenger = new Messenger();
		// init succeeds exactly when the messenger can be registered.
		return registerMessenger(messenger);
	}

	public String toString()
	{
		return "AVScannerLocal";
	}

	/**
	 * Answers folder lists: the folders of the path, or of the top level of the computer.
	 */
	private void sendNodeList(AVMessageRecipient rcpt, NodeListMessage m)
	{
		File[] dateien;
		if (m.getPath() == null)
		{
			File[] roots = File.listRoots();
			// With a single root, as on Unix, its contents are listed. With several roots, the
			// roots themselves are listed.
			dateien = (roots.length == 1) ? roots[0].listFiles() : roots;
		}
		else
		{
			dateien = new File(m.getPath()).listFiles();
		}
		NodeListMessage answer = new NodeListMessage(rcpt, m.getPath());
		// listFiles gives null for a path that is no readable folder; that path is answered as an
		// empty list.
		answer.setNodeList(new NodeList(m.getPath(), (dateien == null) ? new File[0] : dateien));
		messenger.postMessage(answer);
	}

	/**
	 * Sends the versions, one per message, and the detection categories with the mode of the
	 * licence, as the engine tells them.
	 */
	private void sendVersions(AVMessageRecipient rcpt)
	{
		String product = VersionReader.PRODUCT_COMMANDLINESCANNER;
		LorlanixInfo info = VersionReader.getLorlanixInfo(product, true);
		if (info != null)
		{
			// Each message carries one version and "" for the other two.
			messenger.postMessage(new AVInfoMessage(rcpt, info.getProductVersion(), "", ""));
			messenger.postMessage(new AVInfoMessage(rcpt, "", info.getEngineVersion(), ""));
			messenger.postMessage(new AVInfoMessage(rcpt, "", "", info.getVDFVersion()));
		}
		PrefixInfo[] infos = VersionReader.getPrefixInfo(product, true);
		// Without prefix info, an empty array is still sent with the licence mode.
		LorlanixDetectElement[] prefixes = new LorlanixDetectElement[(infos == null) ? 0 : infos.length];
		for (int i = 0; i < prefixes.length; i++)
		{
			prefixes[i] = new LorlanixDetectElement(infos[i].getName());
			prefixes[i].CURR = infos[i].getCurrentState();
			prefixes[i].DFLT = infos[i].getDefaultState();
			prefixes[i].TXTS = infos[i].getShortDescription();
			prefixes[i].TXTL = infos[i].getLongDescription();
		}
		ProductInfo licence = VersionReader.getProductInfo(product, true);
		int mode = AVPanelMessenger.NO_COMMERCIAL;
		// A missing licence, or any other run mode, is reported as NO_COMMERCIAL.
		if ((licence != null) && licence.getRunMode().equals(VersionReader.MODE_COMMERCIAL))
		{
			mode = AVPanelMessenger.COMMERCIAL;
		}
		messenger.postMessage(new PrefixMessage(rcpt, prefixes, mode));
	}

	/**
	 * Starts the engine; a second start while it scans is answered with a busy scanner.
	 */
	private synchronized void startScan(AVMessageRecipient rcpt, AVScannerPanelMessage m)
	{
		// This lock is shared with stopScan and with ScanThread clearing process, so at most one
		// engine runs.
		if (process != null)
		{
			// The sender gets an ok status and then a busy message for the second start.
			messenger.postMessage(new AVStatusMessage(rcpt, "Executable ok"));
			AVScannerMessage busy = new AVScannerMessage(rcpt, "");
			busy.setScannerBusy();
			messenger.postMessage(busy);
			return;
		}
		try
		{
			// Error output is merged into standard output, so ScanThread reads a single stream and
			// sees the engine's errors as lines.
			process = new ProcessBuilder(getCommandLine(m)).redirectErrorStream(true).start();
		}
		catch (IOException e)
		{
			AVErrorHandler.getHandler().postError(e);
			// process stays null here, so a later start is tried again.
			messenger.postMessage(new AVStatusMessage(rcpt, "Executable error"));
			return;
		}
		messenger.postMessage(new AVStatusMessage(rcpt, "Executable ok"));
		new ScanThread(rcpt, process).start();
	}

	/**
	 * Ends the engine and what it started; its end is then reported as usual.
	 */
	private synchronized void stopScan()
	{
		if (process != null)
		{
			// The engine's children are ended first, while they are still listed as its
			// descendants.
			process.descendants().forEach(ProcessHandle::destroy);
			// This does not wait. ScanThread sees the output end, clears process and sends the end
			// message.
			process.destroy();
		}
	}

	private Vector getCommandLine(AVScannerPanelMessage m)
	{
		ScannerConfig c = m.getConfig();
		Vector cmd = new Vector();
		cmd.add(m.getLorlaNixCommand());
		if (c.files == ScannerConfig.ALLFILES)
			cmd.add("--scan-mode=all");
		else if (c.files == ScannerConfig.ONLYPROGRAMFILES)
			cmd.add("--scan-mode=extlist");
		else
			cmd.add("--scan-mode=smart");
		cmd.add("--scan-in-mbox=" + yesNo(c.scanmailboxes));
		cmd.add("--follow-symlinks=" + yesNo(!c.nosymlink));
		cmd.add("--scan-in-archive=" + yesNo(c.archiveScan));
		if (c.bRecursionDepth)
			cmd.add("--archive-max-recursion=" + c.recursiondepth);
		if (c.bArchiveMaxSize)
			cmd.add("--archive-max-size=" + c.archivemaxsize);
		cmd.add("--heur-macro=" + yesNo(c.heuristicsmacro));
		cmd.add("--heur-level=" + c.heuristicslevel);
		if (c.concerningfiles == ScannerConfig.CONCERNINGFILES_RepairWithoutPrompt)
			cmd.add("--action=repair");
		else if (c.concerningfiles == ScannerConfig.CONCERNINGFILES_DeleteWithoutPrompt)
			cmd.add("--action=delete");
		else
			cmd.add("--action=notify");
		if (c.macrossuspicious == ScannerConfig.MACROS_DeleteAllSuspiciousMacros)
			cmd.add("--macro-action=delete-suspicious");
		else if (c.macrossuspicious == ScannerConfig.MACROS_DeleteAllMacrosIfOneIsSuspicious)
			cmd.add("--macro-action=delete-all");
		else
			cmd.add("--macro-action=notify");
		// Without prefixes the option is left out. With none selected it is passed with an empty
		// value. Example: selected A and C give "A:C".
		if (c.prefixes != null)
		{
			String selected = "";
			for (int i = 0; i < c.prefixes.length; i++)
			{
				if (c.prefixes[i].CURR)
					selected += ((selected.length() == 0) ? "" : ":") + c.prefixes[i].name;
			}
			cmd.add("--detect-prefixes=" + selected);
		}
		// After "--" every argument counts as a path, even one starting with "-". Empty paths are
		// dropped, and with none left the whole computer is scanned.
		cmd.add("--");
		for (int i = 0; i < m.getPaths().size(); i++)
		{
			if (!m.getPaths().get(i).equals(""))
				cmd.add(m.getPaths().get(i));
		}
		return cmd;
	}

	private static String yesNo(boolean b)
	{
		return b ? "yes" : "no";
	}

	/**
	 * Turns the engine's lines into scanner messages, then reports the end of the scan.
	 */
	private class ScanThread extends Thread
	{
		private AVMessageRecipient rcpt;
		private Process engine;

		ScanThread(AVMessageRecipient rcpt, Process engine)
		{
			super("AVScannerLocal scan");
			this.rcpt = rcpt;
			this.engine = engine;
		}

		public void run()
		{
			long files = 0;
			String error = "";
			int exit = -1;
			try
			{
				BufferedReader in = new BufferedReader(new InputStreamReader(engine.getInputStream()));
				String line;
				while ((line = in.readLine()) != null)
				{
					AVScannerMessage m = new AVScannerMessage(rcpt, line);
					// The last " <<< " marks the end of the path and the first "] " the end of the
					// name. Example: "ALERT: [W32] /a b <<< deleted" gives name "W32" and file "/a
					// b".
					int end = line.lastIndexOf(" <<< ");
					int name = line.indexOf("] ");
					if (line.startsWith("SCAN: "))
					{
						// Only SCAN and ALERT lines are counted; warnings are not.
						files++;
						m.setScannedFileName(line.substring(6));
					}
					else if (line.startsWith("ALERT: [") && (name != -1) && (end > name))
					{
						files++;
						m.setVirusName(line.substring(8, name));
						m.setScannedFileName(line.substring(name + 2, end));
					}
					else if (line.startsWith("WARNING: ") && (end > 9))
					{
						m.setWarning();
						m.setScannedFileName(line.substring(9, end));
					}
					else
					{
						// Such lines are not sent. Only the last one reaches the end message as
						// its error text.
						error = line;
						continue;
					}
					m.setNumberOfFiles(files);
					messenger.postMessage(m);
				}
				// Waited for only after the output has closed. If this fails, exit stays -1.
				exit = engine.waitFor();
			}
			catch (Exception e)
			{
				AVErrorHandler.getHandler().postError(e);
			}
			synchronized (AVScannerLocal.this)
			{
				// Cleared before the end message goes out, so a start sent after that message is
				// accepted.
				process = null;
			}
			AVScannerMessage ended = new AVScannerMessage(rcpt, "");
			ended.setNumberOfFiles(files);
			ended.setScanEnded(exit, error);
			messenger.postMessage(ended);
		}
	}

	/**
	 * Answers the scanner panels' messages; answers go to the sender on its computer.
	 */
	private class Messenger extends AVAbstractMessenger
	{
		Messenger()
		{
			super("hbedv_avscanner_local");
		}

		public void newMessage(AVRegisterId from, AVMessage message)
		{
			Vector computer = new Vector();
			computer.add(message.getOriginComputer());
			// Answers go only to the sending messenger on the computer the message came from.
			AVMessageRecipient rcpt = new AVMessageRecipient(from, computer);
			if (message instanceof NodeListMessage)
			{
				sendNodeList(rcpt, (NodeListMessage)message);
			}
			else if (message instanceof AVScannerPanelMessage)
			{
				AVScannerPanelMessage m = (AVScannerPanelMessage)message;
				if (m.getCommand() == AVScannerPanelMessage.START)
					startScan(rcpt, m);
				else if (m.getCommand() == AVScannerPanelMessage.VERSION && m.isShowVersion())
					sendVersions(rcpt);
				else if (m.getCommand() == AVScannerPanelMessage.STOP)
					stopScan();
			}
		}

		public String toString()
		{
			return "hbedv_avscanner_local";
		}
	}
}
