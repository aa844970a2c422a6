package de.lorlanix.avscanner.panel.reports;

import de.lorlanix.avscanner.panel.AVScannerPanel;
import de.lorlanix.avscanner.panel.cardpanel.ScannerConfig;
import de.lorlanix.framework.core.AVErrorHandler;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

/**
 * Baum mit den Eintraegen der Scan-History
 */
public class ShortReportTree extends JTree
{
	/**
	 * Hidden root; its children are the history entries, newest first.
	 */
	DefaultMutableTreeNode root = null;
	private ScannerConfig config = null;
	
	/**
	 * Erstellt den Baum aus der History-Datei
	 */
	public ShortReportTree(AVScannerPanel aPanel, ScannerConfig aConfig)
	{
		config = aConfig;
		LinkedList entryList = new LinkedList();
		ListIterator iterator = null;
		DefaultMutableTreeNode entry = null;
		BufferedReader in = null;
		String linetext;
		
		setRootVisible(false);
		setShowsRootHandles(true);

		//Roothandle erstellen, dann damit fortfahren
		root = new DefaultMutableTreeNode();
		
        try
        {        	
            in = new BufferedReader(new FileReader(config.pathforhistory));            
            //History zeilenweise durchlesen
            while (true)
            {       
                // Lines in the form "[...]" start a new entry; every other line becomes a file
                // child of the current entry.
                linetext = in.readLine();
                if (linetext == null)
                {//letzten Eintrag korrekt dem Baum hinzufuegen
                	// The last entry has no following header to trigger its add, so it is added at
                	// end of file.
                	addEntry(entry, entryList, aPanel.getConfiguration().historyentries); 
                    break;
                }
                else if(linetext.startsWith("[") &&	linetext.charAt(linetext.length()-1) == ']')
                {
                	addEntry(entry, entryList, aPanel.getConfiguration().historyentries);
                	// The brackets are stripped for the node text; a header line of just "["
                	// (length 1) makes substring fail with an exception.
                	entry = new DefaultMutableTreeNode(linetext.substring(1, linetext.length()-1));
                }
                else
                {//Dateiname hinzufuegen
                	// A file line before the first header throws NullPointerException because
                	// entry is still null.
                	entry.add(new DefaultMutableTreeNode(linetext));                	
                }
            }
        }        
        catch(IOException e)
        {
        	AVErrorHandler.getHandler().postError(e);
        }

        try
        {
        	// in is null when the file could not be opened; that NullPointerException is caught
        	// and reported below.
        	in.close();
        }
        catch(IOException e)
        {
        	AVErrorHandler.getHandler().postError(e);
        }
        catch (NullPointerException e)
        {
        	AVErrorHandler.getHandler().postError(e);

		}
		//alles, was bisher in der Liste ist, zum ROOT befoerdern
        for(iterator = entryList.listIterator();iterator.hasNext();)
        {
        	root.add((DefaultMutableTreeNode)iterator.next());
        }
        setModel(new DefaultTreeModel(root));
		setCellRenderer(new ShortReportTreeRenderer());
	}

	/**
	 * Fügt einen Eintrag vorne an die Liste an, wenn er nicht null ist, und kürzt
	 * die Liste auf die maximale Anzahl an Einträgen (falls diese größer 0 ist)
	 */
	private void addEntry(DefaultMutableTreeNode entry, LinkedList entryList, int historyEntries)
	{
		if(entry == null || entryList == null)
			return;
		// Newest entry first, so trimming from the end drops the oldest entries; historyEntries 0
		// or less keeps everything.
		entryList.addFirst(entry);
		if(historyEntries > 0)
		{
			//älteste Einträge entfernen
			while(entryList.size() > historyEntries)
				entryList.removeLast();
		}
	}
	
	public void init(ScannerConfig aConfig)
	{
		// Only replaces the stored config; the tree is not rebuilt.
		config = aConfig;
	}

	/**
	 * Liefert die Anzahl der Einträge im Report
	 */
	public int getEntryCount()
	{
		return root.getChildCount();
	}
}
