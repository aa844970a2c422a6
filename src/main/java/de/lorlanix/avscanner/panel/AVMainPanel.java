/*
 * Builds the scanner's main panel: it creates a file tree from the given scanner panel, hands that
 * tree to a tabbed pane, and stretches the pane over the whole panel through a form layout. The
 * tree is stored through synchronized accessors, and init sets it before the tabbed pane reads it
 * back.
 */
package de.lorlanix.avscanner.panel;

import de.lorlanix.avscanner.panel.filetree.FileTree;
import de.lorlanix.avscanner.panel.filetreetab.TabbedPane;
import de.lorlanix.framework.core.AVErrorHandler;
import de.lorlanix.framework.gui.XmFormLayout;

import java.awt.Color;
import java.awt.Insets;
import java.io.FileNotFoundException;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class AVMainPanel extends JPanel 
{
	//~ Instance fields ----------------------------------------------------------------------------

	AVScannerPanel panel = null;
	
	// Instance Variables
	private FileTree   tree   = null;//filetree
	public TabbedPane  tabbedpane = null;

	// Instance Variables //
	public String temptitel;
	private JTextField feld;

	//~ Constructors -------------------------------------------------------------------------------

	/**
	 * Creates a <code>AVMainPanel</code> instance.
	 * @param	panel
	 */
	public AVMainPanel(AVScannerPanel panel)
		{
		this.panel = panel;
		
	  init();//everything starts from here
		}

	//~ Methods ------------------------------------------------------------------------------------
 
	
	/**
	*  Everything starts from here.
	*/
	public void init()
		{


		// filetree
		try
			{
			this.setFileTree(new FileTree(panel));
			}
		catch (FileNotFoundException fail)
			{
			// If building the tree fails, the error is posted and the tree stays null, so the
			// tabbed pane below receives null.
			AVErrorHandler.getHandler().postError(fail);
			}

        
		//inhaltstextfeld
		feld=new JTextField();
		feld.setMargin(new Insets(0,55,0,0));
		feld.setFont(FONTS.globalFont2);
		// A black disabled-text colour keeps the text readable once the field is disabled below.
		feld.setDisabledTextColor(Color.black);
		feld.setEditable(false);
		feld.setEnabled(false);

		tabbedpane = new TabbedPane(panel,getFileTree());
		tabbedpane.setOpaque(false);

		//xmform
		String[] constraints =
		{
		  "tabbedpane.top=form.top", "tabbedpane.left=form.left", "tabbedpane.bottom=form.bottom",
		  "tabbedpane.right=form.right"
		};

		// The four constraints pin every edge of the tabbed pane to the form, so it fills the
		// panel.
		this.setLayout(new XmFormLayout(constraints));
		// This name must match the one used in the layout constraints.
		this.add("tabbedpane", tabbedpane);
		}

	//~ Methods ------------------------------------------------------------------------------------

  public TabbedPane getTabbedPane()
    {
    return tabbedpane;
    }
 
  public synchronized void setFileTree(FileTree tree)
    {
    this.tree=tree;
    }
  
  public synchronized FileTree getFileTree()
    {
    return this.tree;
    }

	}
