/*
 * Builds the Swing progress view for a running scan and handles its Stop button. The layout is
 * absolute, with a bordered status box holding three areas: the current status, directory and
 * file; a statistics block with counts and elapsed time; and a detections count. A caller runs
 * init before a scan and then pushes each progress snapshot through setOutput. When Stop is
 * pressed, the panel marks the messenger's status dialog as cancelled and may post a STOP message
 * to the scanned PC. It then clears its fields and switches the parent AVScannerPanel to the
 * "FileTreePanel" card. State shared with the rest of the program goes through the parent's
 * messenger.
 */
package de.lorlanix.avscanner.panel;

import de.lorlanix.avscanner.messages.AVScannerPanelMessage;
import de.lorlanix.avscanner.panel.cardpanel.ScannerConfig;
import de.lorlanix.avscanner.panel.graphix.VirusAlertPanel;
import de.lorlanix.avscanner.panel.utils.RessourceDummy;
import de.lorlanix.framework.core.AVMessageRecipient;
import de.lorlanix.framework.core.AVRegisterId;
import de.lorlanix.framework.resources.AVResource;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

public class AVFileWalkerPanel extends JPanel implements ActionListener {

    /**
     * Parent panel, used for its messenger and for switching cards when a scan is stopped.
     */
    AVScannerPanel panel;
    VirusAlertPanel virusAlertPanel = null;
    /**
     * Value labels that setOutput overwrites and reset clears.
     */
    JLabel scanStatus;
    JLabel directories;
    JLabel files;
    JLabel fileCount;
    JLabel directoryCount;
    JLabel scanTime;
    JLabel labellastdetection = null;
    JLabel labellastdetectionoutput = null;
    JLabel detections = null;
    JLabel labelwarningsausgabe = null;
    JLabel labelLetzteWarnungausgabe = null;
    JButton buttonstop = null;
    JButton buttonreport = null;
    private boolean virenstatus = false;

    /**
     * Every container uses a null layout, so each child is placed by pixel bounds. The status box
     * spans y 25 to 299 (25 + 274), so the Stop button at y 310 sits just below it. Resizing one
     * element means adjusting its neighbours by hand.
     */
    public AVFileWalkerPanel(AVScannerPanel p) {
	panel = p;
	setLayout(null);
	setOpaque(false);

	JPanel statusInfo = new JPanel(null);

	statusInfo.setBorder(new LineBorder(Color.decode("#666666")));
	statusInfo.setBounds(0, 25, 430, 274);
	add(statusInfo);

	JPanel panelStatus = new JPanel(null);
	panelStatus.setBounds(8, 40, 414, 74);
	panelStatus.setBackground(Color.WHITE);
	panelStatus.setBorder(new EtchedBorder());
	statusInfo.add(panelStatus);

	JLabel scanStatusLabel = new JLabel(AVResource.getResource(RessourceDummy.getMe())
		.getLocalizedResourceString("scanStatusLabel"));
	scanStatusLabel.setBounds(8, 8, 60, 16);
	panelStatus.add(scanStatusLabel);

	scanStatus = new JLabel("");
	scanStatus.setBounds(70, 8, 330, 16);
	panelStatus.add(scanStatus);

	JLabel directoriesLabel = new JLabel(AVResource.getResource(RessourceDummy.getMe())
		.getLocalizedResourceString("directoriesLabel"));
	directoriesLabel.setBounds(8, 28, 60, 16);
	panelStatus.add(directoriesLabel);

	directories = new JLabel();
	directories.setBounds(70, 28, 330, 16);
	panelStatus.add(directories);

	JLabel filesLabel = new JLabel(AVResource.getResource(RessourceDummy.getMe())
		.getLocalizedResourceString("filesLabel"));
	filesLabel.setBounds(8, 48, 60, 16);
	panelStatus.add(filesLabel);

	files = new JLabel();
	files.setBounds(70, 48, 330, 16);
	panelStatus.add(files);

	labellastdetection = new JLabel(AVResource.getResource(RessourceDummy.getMe())
		.getLocalizedResourceString("gui_label61"));
	labellastdetection.setBounds(8, 148, 100, 16);
	statusInfo.add(labellastdetection);

	labellastdetectionoutput = new JLabel();
	labellastdetectionoutput.setBounds(104, 148, 300, 16);
	// Starts with the same resource text that reset restores, so a fresh panel and a reset panel
	// look alike.
	labellastdetectionoutput.setText(AVResource.getResource(RessourceDummy.getMe())
		.getLocalizedResourceString("gui_label67"));
	statusInfo.add(labellastdetectionoutput);

	JPanel panelStatistics = new JPanel(null);
	panelStatistics.setBounds(8, 167, 208, 95);
	panelStatistics.setBackground(Color.WHITE);
	panelStatistics.setBorder(new EtchedBorder());
	statusInfo.add(panelStatistics);

	JLabel fileCountLabel = new JLabel(AVResource.getResource(RessourceDummy.getMe())
		.getLocalizedResourceString("fileCountLabel"));
	fileCountLabel.setBounds(8, 8, 140, 16);
	panelStatistics.add(fileCountLabel);

	// The counters start at "0", the same values reset writes back.
	fileCount = new JLabel("0");
	fileCount.setBounds(150, 8, 50, 16);
	fileCount.setHorizontalAlignment(SwingConstants.RIGHT);
	panelStatistics.add(fileCount);

	JLabel directoryCountLabel = new JLabel(AVResource.getResource(RessourceDummy.getMe())
		.getLocalizedResourceString("directoryCountLabel"));
	directoryCountLabel.setBounds(8, 28, 140, 16);
	panelStatistics.add(directoryCountLabel);

	directoryCount = new JLabel("0");
	directoryCount.setBounds(150, 28, 50, 16);
	directoryCount.setHorizontalAlignment(SwingConstants.RIGHT);
	panelStatistics.add(directoryCount);

	JLabel scanTimeLabel = new JLabel(AVResource.getResource(RessourceDummy.getMe())
		.getLocalizedResourceString("scanTimeLabel"));
	scanTimeLabel.setBounds(8, 48, 130, 16);
	panelStatistics.add(scanTimeLabel);

	scanTime = new JLabel();
	scanTime.setBounds(140, 48, 60, 16);
	scanTime.setHorizontalAlignment(SwingConstants.RIGHT);
	panelStatistics.add(scanTime);

	JPanel panelInformation = new JPanel(null);
	panelInformation.setBounds(224, 167, 198, 95);
	panelInformation.setBackground(Color.WHITE);
	panelInformation.setBorder(new EtchedBorder());
	statusInfo.add(panelInformation);

	JLabel detectionsLabel = new JLabel(AVResource.getResource(RessourceDummy.getMe())
		.getLocalizedResourceString("label_detections"));
	detectionsLabel.setBounds(8, 8, 130, 16);
	panelInformation.add(detectionsLabel);

	detections = new JLabel("0");
	detections.setBounds(140, 8, 48, 16);
	detections.setHorizontalAlignment(SwingConstants.RIGHT);
	panelInformation.add(detections);

	buttonstop = new JButton("Stop");
	buttonstop.setFocusPainted(false);
	buttonstop.setBounds(110, 310, 100, 24);
	buttonstop.addActionListener(this);
	add(buttonstop);
    }

    /**
     * Records the scan start time on the shared messenger before any progress arrives, which
     * presumably affects the elapsed time later passed to setOutput. The Stop button is enabled
     * only when the config's stopallowed flag is true.
     */
    public void init(ScannerConfig conf) {
	setVirusState(false);
	panel.getMessenger().setStartTime();
	buttonstop.setEnabled(conf.stopallowed);
    }

    /**
     * Each string is shown exactly as passed, with no parsing of the counts. Only scanTime is
     * converted, through TimeStringFormatter.zeitFormatieren.
     */
    public void setOutput(String folderName, String filename, String lastdetection, String lasterror,
	    String fileCount, String directoryCount, long scanTime, String countVirus, String scanStatus,
	    String lastwarning) {
	files.setText(filename);
	directories.setText(folderName);
	this.scanStatus.setText(scanStatus);
	labellastdetectionoutput.setText(lastdetection);
	this.fileCount.setText(fileCount);
	this.directoryCount.setText(directoryCount);
	this.scanTime.setText(TimeStringFormatter.zeitFormatieren(scanTime));
	detections.setText(countVirus);
    }

    /**
     * Returns the text starting two characters after the first colon. For example, "Warning:
     * a.exe" gives "a.exe". With no colon the result is "". The input needs at least one character
     * after the colon, or substring throws.
     */
    private String cutoffWarning(String warn) {
	if (warn.indexOf(":") != -1)
	    return warn.substring(warn.indexOf(":") + 2, warn.length());
	else
	    return "";
    }

    /**
     * Restores the values the constructor shows. The elapsed time is written directly as
     * "00:00:00" rather than being formatted from zero.
     */
    public void reset() {
	labellastdetectionoutput
		.setText(AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_label67"));
	scanStatus.setText("");
	files.setText("");
	directories.setText("");
	fileCount.setText("0");
	directoryCount.setText("0");
	scanTime.setText("00:00:00");
	detections.setText("0");
    }

    public boolean getVirusState() {
	return virenstatus;
    }

    public void setVirusState(boolean virenstatus) {

    }

    /**
     * The Stop button is the only component this panel registers with, so every event is treated
     * as a stop request.
     */
    public void actionPerformed(ActionEvent e) {

	stopAction();
    }

    public void stopAction() {

	// Disabled first, so repeated clicks during the stop sequence cannot start it again.
	buttonstop.setEnabled(false);
	scanStatus.setText(AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_label3"));

	panel.getMessenger().getStatusDialog().setCancelState(1);

	// A STOP message is posted only when the messenger knows which PC is being scanned. Either
	// way, the local cancel state is set and the panel resets.
	if (panel.getMessenger().getPCtoScan() != null) {
	    // ask the local scanner to stop the running scan
	    AVScannerPanelMessage am = new AVScannerPanelMessage(new AVMessageRecipient(new AVRegisterId(
		    "hbedv_avscanner_local"), panel.getMessenger().getPCtoScan()),
		    AVScannerPanelMessage.STOP);
	    panel.getMessenger().postMessage(am);
	}
	// Clears all progress fields before the view returns to the file tree card, so the next scan
	// starts from zero values.
	reset();
	panel.showCard("FileTreePanel");

    }
}
