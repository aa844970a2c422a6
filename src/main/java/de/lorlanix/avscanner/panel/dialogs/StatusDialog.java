package de.lorlanix.avscanner.panel.dialogs;

import de.lorlanix.avscanner.messages.AVScannerMessage;
import de.lorlanix.avscanner.panel.AVPanelMessenger;
import de.lorlanix.avscanner.panel.AVScannerPanel;
import de.lorlanix.avscanner.panel.TimeStringFormatter;
import de.lorlanix.avscanner.panel.cardpanel.ScannerConfig;
import de.lorlanix.avscanner.panel.resources.ResourcesDialogs;
import de.lorlanix.framework.resources.AVResource;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * The summary of a scan, shown at its end: how it ended, when, how long it took,
 * the files, folders (or computers), detections and warnings, the last detection.
 * Not modal, as the messenger shows it from the message thread.
 */
public class StatusDialog extends JDialog implements ActionListener
{
	private AVResource resource = AVResource.getResource(new ResourcesDialogs());

	AVScannerPanel panel = null;

	/**
	 * 0 the scan ran to its end, 1 the user stopped it, 2 a busy scanner ended it.
	 */
	int cancelstate = 0;
	String busyscanner = "";
	int exitcode = 0;
	String errortext = "";

	JLabel status = new JLabel();
	JLabel end = new JLabel();
	JLabel time = new JLabel();
	JLabel files = new JLabel();
	JLabel folderslabel = new JLabel();
	JLabel folders = new JLabel();
	JLabel detections = new JLabel();
	JLabel warnings = new JLabel();
	JLabel lastdetection = new JLabel();
	JButton close = null;
	/** Opens the history of the scans */
	JButton kreport = null;

	public StatusDialog(AVScannerPanel panel)
	{
		// The dialog has no owner frame, so setLocationRelativeTo(null) in setValues centres it on
		// the screen rather than over the main window.
		super((Frame)null, false);
		this.panel = panel;
		setTitle(resource.getLocalizedResourceString("status_title"));

		// Zero rows lets the grid grow one line per addRow call, with two columns, so the order of
		// the addRow calls is the order on screen.
		JPanel values = new JPanel(new GridLayout(0, 2, 12, 4));
		values.setBorder(new EmptyBorder(12, 12, 12, 12));
		addRow(values, new JLabel(resource.getLocalizedResourceString("status_state")), status);
		addRow(values, new JLabel(resource.getLocalizedResourceString("status_end")), end);
		addRow(values, new JLabel(resource.getLocalizedResourceString("status_time")), time);
		addRow(values, new JLabel(resource.getLocalizedResourceString("status_files")), files);
		addRow(values, folderslabel, folders);
		addRow(values, new JLabel(resource.getLocalizedResourceString("status_detections")), detections);
		addRow(values, new JLabel(resource.getLocalizedResourceString("status_warnings")), warnings);
		addRow(values, new JLabel(resource.getLocalizedResourceString("status_lastdetection")), lastdetection);

		close = new JButton(resource.getLocalizedResourceString("Close"));
		close.addActionListener(this);
		kreport = new JButton(resource.getLocalizedResourceString("status_history"));
		kreport.addActionListener(this);
		JPanel buttons = new JPanel();
		buttons.add(kreport);
		buttons.add(close);

		getContentPane().add(values, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * The key goes in before the value because the grid fills left to right, which puts the key in
	 * the left column.
	 */
	private void addRow(JPanel values, JLabel key, JLabel value)
	{
		values.add(key);
		values.add(value);
	}

	/**
	 * Prepares the dialog for a new scan.
	 */
	public void init(ScannerConfig config)
	{
		// Only the cancel state and the busy scanner are reset; exitcode and errortext keep their
		// old values until setValues overwrites them.
		cancelstate = 0;
		busyscanner = "";
	}

	/**
	 * @param folders the scanned folders of a local scan, the computers of another
	 * @param scanType <code>AVPanelMessenger.LOCAL</code>, <code>REMOTE</code> or <code>MULTI</code>
	 * @param m the message that ended the scan
	 */
	public void setValues(String lastVirus, long timeMillis, GregorianCalendar endtime, long files,
			long detections, long warnings, long folders, int exitCode, int scanType, AVScannerMessage m)
	{
		exitcode = exitCode;
		// m must not be null. Its error text is shown only when the exit code is 222.
		errortext = m.getErrorText();
		end.setText(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(endtime.getTime()));
		time.setText(TimeStringFormatter.zeitFormatieren(timeMillis));
		this.files.setText(Long.toString(files));
		// Only a LOCAL scan is labelled as folders; REMOTE and MULTI both count computers.
		folderslabel.setText(resource.getLocalizedResourceString(
				(scanType == AVPanelMessenger.LOCAL) ? "status_dirs" : "status_computers"));
		this.folders.setText(Long.toString(folders));
		this.detections.setText(Long.toString(detections));
		this.warnings.setText(Long.toString(warnings));
		lastdetection.setText(lastVirus);
		// File.length() is 0 for a missing file as well as an empty one, so either case turns the
		// history button off.
		kreportEnable(new File(panel.getConfiguration().pathforhistory).length() > 0);
		// showStatus runs after exitcode and errortext are set, and pack runs after every label
		// has its text, so the dialog is sized to the final values.
		showStatus();
		pack();
		setLocationRelativeTo(null);
	}

	public void setBusyScanner(String address)
	{
		// The address is not shown until the next showStatus, so call this before
		// setCancelState(2).
		busyscanner = address;
	}

	public void setCancelState(int state)
	{
		cancelstate = state;
		showStatus();
	}

	public void setCancelState(int state, AVScannerMessage m)
	{
		setCancelState(state);
	}

	/**
	 * @return 0 the scan runs or ran to its end, 1 the user stopped it, 2 a busy scanner ended it
	 */
	public int getCancelState()
	{
		return cancelstate;
	}

	/**
	 * Switches the control that opens the history on or off (off while there is none).
	 */
	public void kreportEnable(boolean status)
	{
		kreport.setEnabled(status);
	}

	private void showStatus()
	{
		// A cancel state always wins over the exit code. Exit code 222 shows the scanner's own
		// error text unchanged; any other non-zero code shows the error text followed by the
		// number, for example "... 3".
		if (cancelstate == 1)
			status.setText(resource.getLocalizedResourceString("status_stopped"));
		else if (cancelstate == 2)
			status.setText(resource.getLocalizedResourceString("status_busy") + " " + busyscanner);
		else if (exitcode == 0)
			status.setText(resource.getLocalizedResourceString("status_finished"));
		else if (exitcode == 222)
			status.setText(errortext);
		else
			status.setText(resource.getLocalizedResourceString("status_error") + " " + exitcode);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Every source other than kreport, which includes close, only hides the dialog, so the
		// same instance can be filled and shown again.
		if (e.getSource() == kreport)
			new ShortReportDialog(this, panel).init(panel.getConfiguration());
		else
			setVisible(false);
	}
}
