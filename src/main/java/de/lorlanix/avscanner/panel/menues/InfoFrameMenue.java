/*
 * Menu bar for the InfoFrame with Save, Save as and Close. Save writes the text area back to the
 * path held in the window title. Save as asks for a target with a file chooser and adds ".log"
 * when the frame shows the configured report log. Both save through one FileSave that is bound to
 * the frame.
 */
package de.lorlanix.avscanner.panel.menues;

import de.lorlanix.avscanner.panel.FONTS;
import de.lorlanix.avscanner.panel.cardpanel.ScannerConfig;
import de.lorlanix.avscanner.panel.filter.FileFilterExtensions;
import de.lorlanix.avscanner.panel.frames.InfoFrame;
import de.lorlanix.avscanner.panel.utils.FileSave;
import de.lorlanix.avscanner.panel.utils.RessourceDummy;
import de.lorlanix.framework.resources.AVResource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class InfoFrameMenue extends JMenuBar implements ActionListener
{
	private JMenuItem itemSpeichern=null;
	private JMenuItem itemSpeichernUnter=null;
	private JMenuItem itemBeenden=null;
	
	private transient FileSave saver;
	
	private InfoFrame parent;
	private ScannerConfig config=null;
	
	public InfoFrameMenue(InfoFrame parent,ScannerConfig config)
	{
		this.config=config;
		this.setFont(FONTS.globalFont2);
		this.parent=parent;
		// One saver is created per menu bar and reused for every save.
		this.saver=new FileSave(parent);
		
	    JMenu menudatei=new JMenu(AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_menue49"));
	    itemSpeichern=new JMenuItem(AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("Save"));
	    itemSpeichern.setEnabled(true);
	    itemSpeichern.addActionListener(this);
	    menudatei.add(itemSpeichern);
	    itemSpeichernUnter=new JMenuItem(AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("Save_as"));
	    itemSpeichernUnter.setEnabled(true);
	    itemSpeichernUnter.addActionListener(this);
	    menudatei.add(itemSpeichernUnter);
	    menudatei.addSeparator();
	    menudatei.addSeparator();
	    itemBeenden=new JMenuItem(AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("Close"));
	    itemBeenden.addActionListener(this);
	    menudatei.add(itemBeenden);
	    add(menudatei);
	    setVisible(true);
	}
	
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource()==itemBeenden)
	    {
			// Close only hides the frame; it does not dispose it.
			this.parent.setVisible(false);
	    }
	    else if (e.getSource()==this.itemSpeichernUnter)
	    {
	    	JFileChooser fc = new JFileChooser();
            String extension = "";
            // Only the configured report log gets the log-only filter and a default extension.
            // Other files keep the accept-all filter and add no extension.
            if (parent.getTitle().equals(config.reportfile_log))
            {
            	fc.setAcceptAllFileFilterUsed(false);
            	fc.addChoosableFileFilter(FileFilterExtensions.logFileFilter );
            	extension=".log";
            }
                
            int returnVal = fc.showSaveDialog(this.parent);
                  
            if (returnVal == JFileChooser.APPROVE_OPTION)
            {
                String myFileName = fc.getSelectedFile().getAbsolutePath();
                File   chosenFile =  new File(myFileName);
                // The extension is added only when the chosen path does not exist. For example,
                // choosing "report" gives "report.log", but an existing "report" is kept as it is.
                if(!chosenFile.exists())
                {
                   	myFileName = myFileName+extension;
                }
                   	
                // Save as passes true as the third argument, while plain Save passes false.
                this.saver.save(this.parent.textfeld.getText(),myFileName,true);
            }
	    }
	    else if (e.getSource()==this.itemSpeichern)
	    {
	    	// Saves to the window title, which holds the path that open read from.
	    	this.saver.save(this.parent.textfeld.getText(),this.parent.getTitle(),false);
	    }
	}
}
