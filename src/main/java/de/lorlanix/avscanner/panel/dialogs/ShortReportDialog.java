/*
 * Modal dialog, owned by a StatusDialog, that lists the short scan report in a ShortReportTree and
 * lets the user close it or delete the report. The constructor only builds and places the widgets.
 * init stores the ScannerConfig, sets all texts, builds the tree from the AVScannerPanel and that
 * config, and then shows the dialog. Delete goes through the panel's delete dialog and, on
 * success, empties the tree and turns off the parent's report control.
 */
package de.lorlanix.avscanner.panel.dialogs;

import de.lorlanix.avscanner.panel.AVScannerPanel;
import de.lorlanix.avscanner.panel.FONTS;
import de.lorlanix.avscanner.panel.cardpanel.ScannerConfig;
import de.lorlanix.avscanner.panel.reports.ShortReportTree;
import de.lorlanix.avscanner.panel.resources.ResourcesDialogs;
import de.lorlanix.framework.resources.AVResource;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class ShortReportDialog extends JDialog implements ActionListener {


	private AVScannerPanel panel = null;
	private AVResource resource;

	private JButton buttonSchliessen = null;
	private JButton buttonLoeschen = null;
	private JLabel labelAktiv = null;
	private JLabel labelAbbruch1 = null;
	private JLabel labelAbbruch2 = null;
	private JLabel labelAbbruch3 = null;

	/**
	 * The summary dialog that opened this one; its history control is switched off after Delete.
	 */
	StatusDialog parent = null;

	ShortReportTree tree = null;
	JScrollPane feld = null;

	ScannerConfig config;

	public ShortReportDialog(StatusDialog parent, AVScannerPanel panel) {

		// Modal, so setVisible(true) in init blocks the caller until Close or the window's close
		// box hides the dialog.
		super(parent, true);
		this.parent = parent;
		this.getContentPane().setBackground(FONTS.BACKGROUNDCOLOR_LIGHT);
		resource = AVResource.getResource(new ResourcesDialogs());
		setTitle(resource.getLocalizedResourceString("title_shortreport"));
		setResizable(false);
		setSize(555, 265);

		// Position -> center

		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the dialog on the screen: on 1920 x 1080 this gives x = 960 - 277 = 683 and y =
		// 540 - 132 = 408 with integer division.
		setLocation(d.width / 2 - getWidth() / 2, d.height / 2 - getHeight() / 2);

		getContentPane().setLayout(null);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Only hides the dialog, so the instance and its widgets stay in place for a later
				// init call.
				setVisible(false);
			}
		});
		this.panel = panel;

		buttonSchliessen = new JButton();
		buttonLoeschen = new JButton();
		labelAktiv = new JLabel();
		labelAbbruch1 = new JLabel();
		labelAbbruch2 = new JLabel();
		labelAbbruch3 = new JLabel();
		feld = new JScrollPane();

		feld.setBounds(10, 28, 450, 156);
		// tree is still null here; the real view is set in init once the tree exists.
		feld.setViewportView(this.tree);
		getContentPane().add(feld);

		buttonSchliessen.setBounds(464, 126, 80, 24);
		buttonSchliessen.setMargin(new Insets(0, 0, 0, 0));
		buttonSchliessen.setFont(FONTS.globalFont11);
		buttonSchliessen.setFocusPainted(false);
		buttonSchliessen.addActionListener(this);
		getContentPane().add(buttonSchliessen);

		buttonLoeschen.setBounds(464, 158, 80, 24);
		buttonLoeschen.setFont(FONTS.globalFont11);
		buttonLoeschen.setFocusPainted(false);
		buttonLoeschen.addActionListener(this);
		getContentPane().add(buttonLoeschen);

		labelAktiv.setBounds(10, 10, 245, 15);
		labelAktiv.setFont(FONTS.globalFont2);
		getContentPane().add(labelAktiv);

		labelAbbruch1.setBounds(10, 185, 245, 15);
		labelAbbruch1.setFont(FONTS.globalFont2);
		getContentPane().add(labelAbbruch1);

		labelAbbruch2.setBounds(10, 198, 245, 15);
		labelAbbruch2.setFont(FONTS.globalFont2);
		getContentPane().add(labelAbbruch2);

		labelAbbruch3.setBounds(10, 211, 245, 15);
		labelAbbruch3.setFont(FONTS.globalFont2);
		getContentPane().add(labelAbbruch3);
	}

	public void init(ScannerConfig aConfig) {

		config = aConfig;
		buttonSchliessen.setText(resource.getLocalizedResourceString("Close"));
		buttonLoeschen.setText(resource.getLocalizedResourceString("Delete"));
		labelAktiv.setText(resource.getLocalizedResourceString("Aktivitaeten_von_LorlaNix"));
		labelAbbruch1.setText(resource.getLocalizedResourceString("Suche_durch_Benutzer"));
		labelAbbruch2.setText(resource.getLocalizedResourceString("Suche_durch_belegten"));
		labelAbbruch3.setText(resource.getLocalizedResourceString("Suche_durch_Offlinerechner"));

		tree =  new ShortReportTree(panel, aConfig);
		feld.add(tree);
		feld.setViewportView(tree);
		// Delete is offered only when the report has entries.
		if (tree.getEntryCount() == 0) {
			buttonLoeschen.setEnabled(false);
		} else {
			buttonLoeschen.setEnabled(true);
		}
		// Must stay last: the modal show does not return until the dialog is hidden, so all texts
		// and the tree have to be set up before it.
		setVisible(true);
	}

	public void actionPerformed(ActionEvent evt) {

		Object src = evt.getSource();

		if (src == this.buttonSchliessen) {
			this.setVisible(false);
		}

		if (src == this.buttonLoeschen) {
			panel.getDeleteDialog().show(resource.getLocalizedResourceString("gui_dialog12"));
			// Only a confirmed, successful delete clears the view; otherwise the tree and buttons
			// keep their state.
			if( panel.getDeleteDialog().succeed()) {
				// Dropping the model empties the displayed tree without rebuilding it.
				tree.setModel(null);
				buttonLoeschen.setEnabled(false);
				if (parent != null) {
					parent.kreportEnable(false);
				}
			}
		}
	}
}
