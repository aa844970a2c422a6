package de.lorlanix.avscanner.panel;

import de.lorlanix.avscanner.messages.AVScannerPanelMessage;
import de.lorlanix.avscanner.panel.cardpanel.ScannerConfig;
import de.lorlanix.avscanner.panel.frames.InfoFrame;
import de.lorlanix.avscanner.panel.graphix.VirusAlertPanel;
import de.lorlanix.avscanner.panel.utils.RessourceDummy;
import de.lorlanix.framework.core.AVMessageRecipient;
import de.lorlanix.framework.core.AVRegisterId;
import de.lorlanix.framework.resources.AVResource;

import edu.stanford.ejalbert.BrowserLauncher;
import edu.stanford.ejalbert.exception.BrowserLaunchingExecutionException;
import edu.stanford.ejalbert.exception.BrowserLaunchingInitializingException;
import edu.stanford.ejalbert.exception.UnsupportedOperatingSystemException;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

/**
 * Scan progress view: a bordered box with status, current directory and file, the last detection
 * (clickable when a link is known), counters and scan time, plus stop and pause buttons.
 * Components use absolute bounds, so every size and position is fixed by hand.
 */
public class AVFileWalkerPanel extends JPanel 
{
	
	//~ Instance fields ----------------------------------------------------------------------------

	AVScannerPanel  panel;
	VirusAlertPanel virusAlertPanel=null;
	JLabel          scanStatus;
	JLabel          directories;
	JLabel          files;
	JLabel          fileCount;
	JLabel          directoryCount;
	JLabel          scanTime;
	JLabel          labellastdetection=null;
	JLabel          labellastdetectionoutput=null;
	JLabel          detections=null;
	JLabel          labelwarningsausgabe=null;
	JLabel          labelLetzteWarnungausgabe=null;
	JButton         buttonstop = null;
	JButton         buttonPause = null;
	BrowserLauncher launcher=null;
	URLListener     urlListener=null;

	//~ Constructors -------------------------------------------------------------------------------

	public AVFileWalkerPanel(AVScannerPanel panel)
		{
		this.panel = panel;
		this.setLayout(null);
		this.setOpaque(false);
		
		// If the browser launcher cannot be created, launcher stays null and the panel still
		// builds; a later click on a detection link then reaches a null launcher.
		try
			{
			launcher=new BrowserLauncher(null);
			}
		catch (UnsupportedOperatingSystemException e1)
			{
			}
		catch (BrowserLaunchingInitializingException e1)
			{
			}
		// One listener is shared for the whole panel life; setOutput only replaces its URL, so it
		// keeps the last link until a new one arrives.
		urlListener=new URLListener();
		
		JPanel walkerPanel = new JPanel(null);
		walkerPanel.setBorder(new LineBorder(Color.decode("#666666")));
		walkerPanel.setBounds(0, 25, 430, 274);

		this.add(walkerPanel);

		// status box: scan status, current directory and file
		JPanel statusPanel = new JPanel(null);
		statusPanel.setBounds(8, 40, 414, 74);
		statusPanel.setBackground(Color.WHITE);
		statusPanel.setBorder(new EtchedBorder());
		walkerPanel.add(statusPanel);

		JLabel scanStatusLabel = new JLabel(AVResource.getResource(RessourceDummy.getMe())
									   .getLocalizedResourceString("scanStatusLabel"));
		scanStatusLabel.setBounds(8, 8, 60, 16);
		statusPanel.add(scanStatusLabel);

		scanStatus = new JLabel("");
		scanStatus.setBounds(70, 8, 330, 16);
		statusPanel.add(scanStatus);

		JLabel directoriesLabel = new JLabel(AVResource.getResource(RessourceDummy.getMe())
									   .getLocalizedResourceString("directoriesLabel"));
		directoriesLabel.setBounds(8, 28, 60, 16);
		statusPanel.add(directoriesLabel);

		directories = new JLabel();
		directories.setBounds(70, 28, 330, 16);
		statusPanel.add(directories);

		JLabel filesLabel = new JLabel(AVResource.getResource(RessourceDummy.getMe())
									   .getLocalizedResourceString("filesLabel"));
		filesLabel.setBounds(8, 48, 60, 16);
		statusPanel.add(filesLabel);

		files = new JLabel();
		files.setBounds(70, 48, 330, 16);
		statusPanel.add(files);
				
		labellastdetection = new JLabel(AVResource.getResource(RessourceDummy.getMe())
				.getLocalizedResourceString("gui_label61"));
		labellastdetection.setBounds(8, 148, 100, 16);
		walkerPanel.add(labellastdetection);

		labellastdetectionoutput = new JLabel();
		labellastdetectionoutput.setBounds(104, 148, 300, 16);
		labellastdetectionoutput.setText(AVResource.getResource(RessourceDummy.getMe())
				.getLocalizedResourceString("gui_label67"));
		labellastdetectionoutput.addMouseListener(urlListener);
		walkerPanel.add(labellastdetectionoutput);

		// statistics box: file and directory counts, scan time
		JPanel statisticPanel = new JPanel(null); 
		statisticPanel.setBounds(8, 167, 208, 95);
		statisticPanel.setBackground(Color.WHITE);
		statisticPanel.setBorder(new EtchedBorder());
		walkerPanel.add(statisticPanel);

		JLabel fileCountLabel = new JLabel(AVResource.getResource(RessourceDummy.getMe())
									   .getLocalizedResourceString("fileCountLabel"));
		fileCountLabel.setBounds(8, 8, 140, 16);
		statisticPanel.add(fileCountLabel);

		fileCount = new JLabel("0");
		fileCount.setBounds(150, 8, 50, 16);
		fileCount.setHorizontalAlignment(SwingConstants.RIGHT);
		statisticPanel.add(fileCount);

		JLabel directoryCountLabel = new JLabel(AVResource.getResource(RessourceDummy.getMe())
									   .getLocalizedResourceString("directoryCountLabel"));
		directoryCountLabel.setBounds(8, 28, 140, 16);
		statisticPanel.add(directoryCountLabel);

		directoryCount = new JLabel("0");
		directoryCount.setBounds(150, 28, 50, 16);
		directoryCount.setHorizontalAlignment(SwingConstants.RIGHT);
		statisticPanel.add(directoryCount);

		JLabel scanTimeLabel = new JLabel(AVResource.getResource(RessourceDummy.getMe())
									   .getLocalizedResourceString("scanTimeLabel"));
		scanTimeLabel.setBounds(8, 48, 140, 16);
		statisticPanel.add(scanTimeLabel);

		scanTime = new JLabel();
		scanTime.setBounds(150, 48, 50, 16);
		scanTime.setHorizontalAlignment(SwingConstants.RIGHT);
		statisticPanel.add(scanTime);

    // information box: detection count
    JPanel informationPanel = new JPanel(null);
    informationPanel.setBounds(224,167, 198, 95);
    informationPanel.setBackground(Color.WHITE);
    informationPanel.setBorder(new EtchedBorder());
    walkerPanel.add(informationPanel);
    
      
    JLabel detectionLabel=new JLabel(AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("label_detections"));
    detectionLabel.setBounds(8,8,130,16);
    informationPanel.add(detectionLabel);
 
    detections=new JLabel("0");
    detections.setBounds(140,8,48,16);
    detections.setHorizontalAlignment(SwingConstants.RIGHT);
    informationPanel.add(detections);


		buttonstop = new JButton(AVResource.getResource(RessourceDummy.getMe())
				.getLocalizedResourceString("button_walker_stop"));
		buttonstop.setFocusPainted(false);
		buttonstop.setBounds(110, 310, 100, 24);
		buttonstop.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
				{
				stopAction();
				}
			});
		this.add(buttonstop);

		//Pause Button
		buttonPause = new JButton(AVResource.getResource(RessourceDummy.getMe())
				.getLocalizedResourceString("button_walker_pause"));
		buttonPause.setFocusPainted(false);
		buttonPause.setBounds(230, 310, 100, 24);
		buttonPause.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
				{
				pauseAction();
				}
			});
		this.add(buttonPause);
		}

	//~ Methods ------------------------------------------------------------------------------------

	public void init(ScannerConfig config)
		{
		panel.getMessenger().setStartTime();
		
		buttonstop.setEnabled(config.stopallowed);
		}

	/**
	 * Shows the current scan progress in the GUI.
	 *
	 * foldername: name of scanned directory
	 * filename: name of scanned file
	 * lastvirus: name of the last detection
	 * virusurl: link to information on the last detection, or null
	 */
	public void setOutput(
	  String foldername, String filename, String lastvirus, String virusurl, String warnings, String filecounter,
	  String directoryCounter, long currenttime, String viruscounter, String status, String lastwarning)
		{
		files.setText(filename);
		directories.setText(foldername);
		scanStatus.setText(status);

		// Without a URL the plain name is shown and the default cursor restored; URLListener opens
		// a browser only while the hand cursor is set, so the cursor doubles as the "link active"
		// flag.
		if(virusurl == null)
			{
			labellastdetectionoutput.setText(lastvirus);
			labellastdetectionoutput.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		else
			{
			// The detection name and URL go into HTML unescaped, so characters such as quotes or
			// angle brackets in them change the rendered markup.
			labellastdetectionoutput.setText(
			  new StringBuffer().append("<html><u><font color=#0000FF><a href=\"")
				.append(virusurl).append("\">").append(lastvirus).append("</a>").append("</font>")
				.append("</u></html>").toString());
			labellastdetectionoutput.setCursor(new Cursor(Cursor.HAND_CURSOR));
			urlListener.setURL(virusurl);
			}
		fileCount.setText(filecounter);
		directoryCount.setText(directoryCounter);
		// currenttime goes through TimeStringFormatter; reset shows "00:00:00" as the matching
		// empty value.
		scanTime.setText(TimeStringFormatter.zeitFormatieren(currenttime));
		detections.setText(viruscounter);
		
		}

	class URLListener implements MouseListener
		{
			String url="";
			
			public URLListener()
				{
				}

			public void setURL(String url)
				{
				this.url=url;
				}

			/**
			 * Acts on release rather than click, and opens this.url, which is the last URL set,
			 * not one read from the label.
			 */
			public void mouseReleased(MouseEvent e)
				{
				JLabel outputlabel=(JLabel)e.getComponent();
				// the hand cursor is only set while a link is shown
				if(outputlabel.getCursor().getType()==Cursor.HAND_CURSOR)
					{
					try
						{
						launcher.openURLinBrowser(this.url);
						}
					catch (BrowserLaunchingInitializingException error)
						{
						}
					catch (BrowserLaunchingExecutionException error)
						{
						}
					catch (UnsupportedOperatingSystemException error)
						{
						}
					}
				}
			public void mousePressed(MouseEvent e)
				{
				}
			
			public void mouseExited(MouseEvent e)
				{
				}
			
			public void mouseEntered(MouseEvent e)
				{
				}
			
			public void mouseClicked(MouseEvent e)
				{
				}

		}

	/**
	 * Restores the idle state: empty texts, zero counters and detection placeholder. Button texts
	 * are restored too, because pauseAction and stopAction pick their branch by comparing button
	 * text.
	 */
	public void reset()
		{
		labellastdetectionoutput.setText(AVResource.getResource(RessourceDummy.getMe())
										 .getLocalizedResourceString("gui_label67"));
		scanStatus.setText("");
		files.setText("");
		directories.setText("");
		fileCount.setText("0");
		directoryCount.setText("0");
		scanTime.setText("00:00:00");
		detections.setText("0");
		buttonPause.setText(AVResource.getResource(RessourceDummy.getMe())
								.getLocalizedResourceString("button_walker_pause"));
		buttonstop.setText(AVResource.getResource(RessourceDummy.getMe())
							   .getLocalizedResourceString("button_walker_stop"));
		buttonstop.setEnabled(true);
		}

	/**
	 * Uses button state to tell how the scan ended: stop still enabled means it finished normally,
	 * disabled means stopAction disabled it, so the status says stopped. Stop is enabled again
	 * afterwards so it can close the dialog as "end".
	 */
	public void setScanEndState()
		{
		// "Report" is a literal, not a localized string, and pauseAction compares against the same
		// literal; change both together.
		buttonPause.setText("Report");
		buttonstop.setText(AVResource.getResource(RessourceDummy.getMe())
							   .getLocalizedResourceString("button_walker_end"));
		if (buttonstop.isEnabled())
		scanStatus.setText(AVResource.getResource(RessourceDummy.getMe())
							   .getLocalizedResourceString("label_walker_status_finished"));
		else scanStatus.setText(AVResource.getResource(RessourceDummy.getMe())
								   .getLocalizedResourceString("label_walker_status_stopped"));

		buttonstop.setEnabled(true);
		}

	/**
	 * The pause button has three states, chosen by its current text: after the scan it opens the
	 * report and closes the dialog; otherwise it toggles between pause and continue.
	 */
	public void pauseAction()
		{
		if (buttonPause.getText().equals("Report"))
			{
			InfoFrame infopop=new InfoFrame(panel.getConfiguration());
			infopop.open(panel.getConfiguration().reportfile_log);
			panel.scandialogsingle.hide();
			panel.getMessenger().resetGUI();
			panel.getMessenger().resetFlags();
			}
		else
			{
			// The text shown after the toggle is the next action: "continue" while paused, "pause"
			// while running.
			if (buttonPause.getText().equals(AVResource.getResource(RessourceDummy.getMe())
					.getLocalizedResourceString("button_walker_pause")))
				{
				buttonPause.setText(AVResource.getResource(RessourceDummy.getMe())
						.getLocalizedResourceString("button_walker_continue"));
				scanStatus.setText(AVResource.getResource(RessourceDummy.getMe())
						.getLocalizedResourceString("label_walker_status_pause"));
				}
			else
				{
				buttonPause.setText(AVResource.getResource(RessourceDummy.getMe())
						.getLocalizedResourceString("button_walker_pause"));
				scanStatus.setText(AVResource.getResource(RessourceDummy.getMe())
						.getLocalizedResourceString("gui_label2"));
				}

			// send pause/continue message to the scanned PC
			if (panel.getMessenger().getPCtoScan() != null)
				{
				AVScannerPanelMessage m = new AVScannerPanelMessage(
				  new AVMessageRecipient(new AVRegisterId("hbedv_avscanner_local"),
				  panel.getMessenger().getPCtoScan()),
				  3);
				panel.getMessenger().postMessage(m);
				}
			}
		}

	/* This method is called when user clicks on StopButton*/
	public void stopAction()
		{
		// After setScanEndState the stop button reads "end" and closes the dialog instead of
		// stopping.
		if(buttonstop.getText().equals(AVResource.getResource(RessourceDummy.getMe())
										   .getLocalizedResourceString("button_walker_end")))
			{
			scanStatus.setText(AVResource.getResource(RessourceDummy.getMe())
								   .getLocalizedResourceString("gui_label3"));
			panel.scandialogsingle.hide();
			panel.getMessenger().resetGUI();
			panel.getMessenger().resetFlags();
			}
		else
			{
			// Disabling the button prevents a second stop request and lets setScanEndState report
			// "stopped" rather than "finished".
			buttonstop.setEnabled(false);
			if (panel.getMessenger().getPCtoScan() != null)
				{
				AVScannerPanelMessage m = new AVScannerPanelMessage(
				  new AVMessageRecipient(new AVRegisterId("hbedv_avscanner_local"),
				  panel.getMessenger().getPCtoScan()),
				  2);
				panel.getMessenger().postMessage(m);
				}
			}
		}
	}
