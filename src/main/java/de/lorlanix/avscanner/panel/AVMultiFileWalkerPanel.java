/*
 * Shows per-computer progress of a multi-computer scan in a five-column table, with a detection
 * status label, an elapsed-time label and a stop button. Callers push updates through setOutput,
 * setScanEnded and setScannerBusy. Each of these finds the computer's row through infotable or
 * appends a new one, changes infoStrings, and then installs a new table model built from that
 * array. The stop button sends a STOP message through the main panel's messenger, calls reset and
 * switches the main panel back to the "FileTreePanel" card. Row indexes in infotable only hold for
 * the current infoStrings, so reset clears both together.
 */
package de.lorlanix.avscanner.panel;

import de.lorlanix.avscanner.messages.AVScannerPanelMessage;
import de.lorlanix.avscanner.panel.utils.RessourceDummy;
import de.lorlanix.framework.core.AVMessageRecipient;
import de.lorlanix.framework.core.AVRegisterId;
import de.lorlanix.framework.gui.XmFormLayout;
import de.lorlanix.framework.resources.AVResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class AVMultiFileWalkerPanel extends JPanel implements ActionListener 
{

	DefaultTableCellRenderer renderer; 
	/**
	 * Maps each computer name to its row index in infoStrings. Rows are only ever appended and
	 * never removed, so an index stays valid until reset clears the map and the array together.
	 */
	private Hashtable infotable=new Hashtable();

	JTable infoTabelle;
	String[]infoHeader;
	/**
	 * Backing rows for the table, one per computer, with five columns: name, status text, count,
	 * detections and warnings. The array is replaced by a copy one row longer for each new
	 * computer, so the model must be rebuilt after every change.
	 */
	String[][]infoStrings;
	AVScannerPanel panel=null; // Das Hauptpanel
	// Labels
	JLabel detection = new JLabel(AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_label67"));
	/**
	 * Elapsed time as formatted by TimeStringFormatter; reset puts back this initial text.
	 */
	JLabel time = new JLabel("00:00:00");
	// Panels
	JPanel midPanel=new JPanel();
	JPanel leftPanel=new JPanel();
	JPanel rightPanel=new JPanel();
	// Buttons
	JButton stop=null;





	public AVMultiFileWalkerPanel(AVScannerPanel panel)
	{
		// Das Hauptpanel
		this.panel=panel;

		// Left transparent so the parent's background shows through; the sub-panels, table and
		// renderer are made non-opaque for the same reason.
		setOpaque(false);


		// Erkennungsstatus
		leftPanel.setBorder(new TitledBorder(new EtchedBorder(), AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_label61"),TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION,FONTS.globalFont11));
		leftPanel.setPreferredSize(new Dimension(230,60));		
		leftPanel.setOpaque(false);
		leftPanel.add(detection);

		// Zeit
		rightPanel.setBorder(new TitledBorder(new EtchedBorder(), AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_label70"),TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION,FONTS.globalFont11));
		rightPanel.setOpaque(false);
		rightPanel.setPreferredSize(new Dimension(230,60));
		rightPanel.add(time);

		midPanel.setLayout(new BorderLayout());
		midPanel.setOpaque(false);
		// The detection status goes on the left and the elapsed time on the right of the strip
		// below the table.
		midPanel.add("West",leftPanel);
		midPanel.add("East",rightPanel);



		// Transparenter Renderer fuer die Tabelle

		renderer = new DefaultTableCellRenderer();
		// A non-opaque renderer paints no cell background, which keeps the table transparent; it
		// is installed below.
		renderer.setOpaque(false);



		stop=new JButton(IMAGES.getIcon(27));
		stop.setFocusPainted(false);
		stop.setPreferredSize(new Dimension(65,40));
		stop.addActionListener(this);
		JPanel stopPanel=new JPanel();
		stopPanel.setOpaque(false);
		stopPanel.add(stop);




		// The header texts are localized, and they are also used later to look up columns by
		// identifier.
		infoHeader = new String[5];
		infoHeader[0]=AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_table1");
		infoHeader[1]=AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_table2");
		infoHeader[2]=AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_table3");
		infoHeader[3]=AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_table4");
		infoHeader[4]=AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_table5");

		// The table starts with zero rows; rows appear only through the three update methods.
		infoStrings = new String[0][5];
		infoTabelle = new JTable(infoStrings,infoHeader);
		infoTabelle.setOpaque(false);
		//Settings
		infoTabelle.setColumnSelectionAllowed(false);
		infoTabelle.setRowSelectionAllowed(false);
		infoTabelle.setFocusable(false);
		// Disabling the table makes it a read-only display, so cells cannot be selected or edited.
		infoTabelle.setEnabled(false);
		infoTabelle.getTableHeader().setReorderingAllowed(false);

		// A table built from plain arrays reports Object as every column's class, so this renderer
		// becomes the default for all five columns.
		infoTabelle.setDefaultRenderer(infoTabelle.getColumnClass(1),renderer);


		// getColumn finds a column by its header identifier, so these strings must be exactly the
		// ones placed in infoHeader.
		infoTabelle.getColumn(AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_table1")).setPreferredWidth(98);
		infoTabelle.getColumn(AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_table2")).setPreferredWidth(98);
		infoTabelle.getColumn(AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_table3")).setPreferredWidth(98);
		infoTabelle.getColumn(AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_table4")).setPreferredWidth(98);
		infoTabelle.getColumn(AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_table5")).setPreferredWidth(98);

		JScrollPane tableScrollPane = new JScrollPane(infoTabelle);
		tableScrollPane.setPreferredSize(new Dimension(500,200));


		// The table is stretched between the form's top and the middle strip, and the stop panel
		// is anchored to the bottom. The names here must match the names passed to add below.
		String[]constraints={

				"tableScrollPane.top=form.top+10",
				"tableScrollPane.left=form.left+10",
				"tableScrollPane.bottom=midPanel.top-10",
				"tableScrollPane.right=form.right-10",

				"midPanel.left=form.left+20",
				"midPanel.bottom=stopPanel.top-10",
				"midPanel.right=form.right-20",

				"stopPanel.left=form.left",
				"stopPanel.bottom=form.bottom",
				"stopPanel.right=form.right"};


		setLayout(new XmFormLayout(constraints));
		add("tableScrollPane",tableScrollPane);
		add("midPanel",midPanel);
		add("stopPanel",stopPanel);

	}



	/**
	 * Ressourcen zurücksetzen.
	 *
	 */
	public void reset()	
	{
		// Resets the messenger's start time, so the elapsed time restarts for the next scan.
		panel.getMessenger().setStartTime();
		//Tabelle mit Infos löschen
		infoStrings = new String[0][5];
		// A fresh model is needed because infoStrings is a new array; the old model would keep
		// showing the old rows.
		infoTabelle.setModel(new DefaultTableModel(infoStrings,infoHeader));
		stop.setEnabled(true);
		time.setText("00:00:00");
		//Die Zuordnung Computer -> Tabellenzeile loeschen...
		infotable.clear();
		// Undoes the red colour that setOutput applies when a non-initial status arrives.
		detection.setForeground(Color.black);
		detection.setText(AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_label67"));
	}




	/**
	 * Methoden von ActionEvent
	 * 
	 * @param evt
	 */

	public void actionPerformed(ActionEvent evt)
	{
		// Stop Button
		stop.setEnabled(false);
		// The status dialog's cancel state is set before any STOP is sent.
		panel.getMessenger().getStatusDialog().setCancelState(1);
		// A STOP is sent only when the messenger has a target computer. The message goes to the
		// "hbedv_avscanner_local" registration on that computer, flagged as a multi-scan.
		if (panel.getMessenger().getPCtoScan()!=null)
		{
			AVScannerPanelMessage m =new AVScannerPanelMessage(	new AVMessageRecipient(new AVRegisterId("hbedv_avscanner_local"), panel.getMessenger().getPCtoScan()),AVScannerPanelMessage.STOP);
			m.setMultiScan(true);
			panel.getMessenger().postMessage(m);
		}
		// After stopping, the panel is cleared, the file tree card is shown again and all menus
		// are re-enabled.
		reset();
		panel.showCard("FileTreePanel");
		panel.getMenuHandler().enableAllMenues(true);

	}


	/**
	 * Sichert die Ausgabewerte der Scans in der Tabelle
	 * 
	 * @param computer
	 * @param count
	 * @param unpacking
	 * @param detections
	 * @param warnings
	 * @param virusstatus
	 * @param actualtime
	 */

	public void setOutput(String computer, long count, boolean unpacking,boolean detections, boolean warnings, String virusstatus, long actualtime)
	{
		// For an unknown computer, the new row index is the old length. For example, with 2 rows
		// present the computer gets index 2 and the array grows to 3 rows.
		if(infotable.containsKey(computer)==false)
		{

			int currentlength=infoStrings.length;
			int newlength=currentlength+1;

			String[][]tempStrings=new String[newlength][5];

			//Component nicht vorhanden.. speichern..
			infotable.put(computer,new Integer(currentlength));
			//Kopieren des alten arrays in das temp Array.. 
			for (int i=0;i<currentlength;i++)
			{
				tempStrings[i][0]=infoStrings[i][0];
				tempStrings[i][1]=infoStrings[i][1];
				tempStrings[i][2]=infoStrings[i][2];
				tempStrings[i][3]=infoStrings[i][3];
				tempStrings[i][4]=infoStrings[i][4];
			}
			// Hinzufügen der neuen Ausgabewerte ans Ende des Arrays.
			tempStrings[currentlength][0]=computer;
			if(unpacking==true)
			{
				tempStrings[currentlength][1]=AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_label18");
			}
			else
			{
				tempStrings[currentlength][1]=AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_label2");
			}
			// A count of -1 leaves the cell alone; in a newly added row it stays null and shows
			// empty.
			if(count!=-1)
			{
				tempStrings[currentlength][2]= new Long(count).toString();
			}
			if(detections==true)
			{
				// A new row starts the detection and warning columns at 1 or 0 from the flags.
				// Later calls add one per call with the flag set, so these cells count reporting
				// calls, not totals supplied by the caller.
				tempStrings[currentlength][3]= new Long(1).toString();
			}

			else
			{
				tempStrings[currentlength][3]= new Long(0).toString();
			}
			if(warnings==true)
			{
				tempStrings[currentlength][4]= new Long(1).toString();
			}
			else
			{
				tempStrings[currentlength][4]= new Long(0).toString();
			}
			//Da das Array zu diesem Zeitpunkt sicher initialisiert ist
			//ueberschreiben
			infoStrings=tempStrings;

		}
		else
		{
			int place = ((Integer)infotable.get(computer)).intValue();
			//update output
			//über computer namensvergleich ändern...
			infoStrings[place][0]=computer;
			if(unpacking==true)
			{
				infoStrings[place][1]=AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_label18");
			}
			else
			{
				infoStrings[place][1]=AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_label2");
			}
			if(count!=-1)
			{
				infoStrings[place][2]= new Long(count).toString();
			}

			//Detects fängt immer bei 0 an, bei jeder Erkennung erhöhen
			if (detections==true)
			{
				// Parses the current cell value. Rows created by setScannerBusy or setScanEnded
				// hold "0" here, so parsing works on them too.
				long detects=new Long(infoStrings[place][3]).longValue();
				detects+=1;
				infoStrings[place][3]=new Long(detects).toString();
			}


			//warnings fangen  auch bei 0 an.
			if (warnings==true)
			{
				long warns=new Long(infoStrings[place][4]).longValue();
				warns+=1;
				infoStrings[place][4]=new Long(warns).toString();

			}

		}
		// The time label takes the caller's actualtime on every output update, whether the row is
		// new or existing.
		time.setText(TimeStringFormatter.zeitFormatieren(actualtime));

		//Tabelle mit den infoStrings aktualisieren
		infoTabelle.setModel(new DefaultTableModel(infoStrings,infoHeader));

		// Any status other than the initial "gui_label67" text turns the label red, and nothing
		// here turns it back; only reset does.
		if(virusstatus.equals(AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_label67"))==false) detection.setForeground(Color.red);
		// The label takes the new status only while it still shows the initial text, or when the
		// new status differs from that text. So once a detection status appears, a later
		// initial-text status does not overwrite it.
		if(detection.getText().equals(AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_label67"))|| virusstatus.equals(AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_label67"))==false) 
			detection.setText(virusstatus);


	}

	/**
	 * Setzt den Endstatus des Scans fuer einen Computer
	 * 
	 * @param computer
	 * @param count
	 * @param exitcode
	 * @param errormessage
	 */

	public void setScanEnded(String computer, long count, int exitcode ,String errormessage)
	{
		String endstatus;
		// Exit code 0 maps to the normal-end text, and 222 uses the error message passed in. Every
		// other code maps to one generic text.
		switch(exitcode)
		{
		case 0: //Scan normal beendet
			endstatus=AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_kreport13");
			break;
		case 222:
			endstatus=errormessage; //kommt von client;
			break;
		default:
			endstatus=AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_kreport23");
			break;

		}
		if(infotable.containsKey(computer)==false)
		{

			int currentlength=infoStrings.length;
			int newlength=currentlength+1;

			String[][]tempStrings=new String[newlength][5];

			//Component nicht vorhanden.. speichern..
			infotable.put(computer,new Integer(currentlength));
			//Kopieren des alten arrays in das temp Array.. 
			for (int i=0;i<currentlength;i++)
			{
				tempStrings[i][0]=infoStrings[i][0];
				tempStrings[i][1]=infoStrings[i][1];
				tempStrings[i][2]=infoStrings[i][2];
				tempStrings[i][3]=infoStrings[i][3];
				tempStrings[i][4]=infoStrings[i][4];
			}
			// Hinzufügen der neuen Ausgabewerte ans Ende des Arrays.
			tempStrings[currentlength][0]=computer;
			// The status column reads "gui_label12" text, then " - ", then the end status chosen
			// above.
			tempStrings[currentlength][1]=AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_label12")+" - "+endstatus;

				// Unlike setOutput, the count is written as given, even when it is -1.
				tempStrings[currentlength][2]= new Long(count).toString();
				tempStrings[currentlength][3]= new Long(0).toString();
				tempStrings[currentlength][4]= new Long(0).toString();


			//Da das Array zu diesem Zeitpunkt sicher initialisiert ist
			//ueberschreiben
			infoStrings=tempStrings;

		}
		else
		{
			// For a known computer only the status column changes; the counts from earlier
			// setOutput calls are kept.
			int place = ((Integer)infotable.get(computer)).intValue();
			//update output
			//über computer namensvergleich ändern...
			infoStrings[place][1]=AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_label12")+" - "+endstatus;
		}


		infoTabelle.setModel(new DefaultTableModel(infoStrings,infoHeader));

	}

	

	/**
	 * Aktualisiere die infoStrings und Tabelle Busy Status 
	 * 
	 * @param computer
	 */
	
	public void setScannerBusy(String computer)
	{
		// An unknown computer gets a new row with the busy status and zeros in the three numeric
		// columns, so later setOutput increments can parse them.
		if(infotable.containsKey(computer)==false)
		{

			int currentlength=infoStrings.length;
			int newlength=currentlength+1;
			String[][]tempStrings=new String[newlength][5];
			infotable.put(computer,new Integer(currentlength));
			//Kopieren des alten arrays in das temp Array.. 
			for (int i=0;i<currentlength;i++)
			{
				tempStrings[i][0]=infoStrings[i][0];
				tempStrings[i][1]=infoStrings[i][1];
				tempStrings[i][2]=infoStrings[i][2];
				tempStrings[i][3]=infoStrings[i][3];
				tempStrings[i][4]=infoStrings[i][4];
			}
			// Hinzufügen der neuen Ausgabewerte ans Ende des Arrays.
			tempStrings[currentlength][0]=computer;
			tempStrings[currentlength][1]=AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("Scanner_belegt");
			tempStrings[currentlength][2]= new Long(0).toString();
			tempStrings[currentlength][3]= new Long(0).toString();
			tempStrings[currentlength][4]= new Long(0).toString();


			//Da das Array zu diesem Zeitpunkt sicher initialisiert ist
			//ueberschreiben
			infoStrings=tempStrings;

		}
		else
		{
			// For a known computer only the status column becomes the busy text.
			int place = ((Integer)infotable.get(computer)).intValue();
			infoStrings[place][1]=AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("Scanner_belegt");
		}


		// The model is rebuilt in both branches, because the appending branch replaces the
		// infoStrings array.
		infoTabelle.setModel(new DefaultTableModel(infoStrings,infoHeader));
		
	}
}
