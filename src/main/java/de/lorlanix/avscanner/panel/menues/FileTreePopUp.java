/*
 * Right-click menu for the file tree with two actions, start scan and refresh tree. Both actions
 * reach the scanner panel that was passed to the constructor. The start item begins disabled, and
 * only startenEnable turns it on or off. A PopupListener on the tree opens the menu at the mouse
 * position.
 */
package de.lorlanix.avscanner.panel.menues;

import de.lorlanix.avscanner.panel.AVScannerPanel;
import de.lorlanix.avscanner.panel.FONTS;
import de.lorlanix.avscanner.panel.filetree.FileTree;
import de.lorlanix.avscanner.panel.utils.MyActionListener;
import de.lorlanix.avscanner.panel.utils.MyMouseAdapter;
import de.lorlanix.avscanner.panel.utils.RessourceDummy;
import de.lorlanix.framework.resources.AVResource;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class FileTreePopUp extends JPopupMenu 
{
	AVScannerPanel panel=null;
	JMenuItem starten=new JMenuItem(AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_menue50"));
	JMenuItem aktualisieren=new JMenuItem(AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_menue56"));
			
	/**
	 * Both adapters have empty handlers; startenEnable attaches them to the start item or removes
	 * them.
	 */
	MyMouseAdapter enteredAdapter;
	MyMouseAdapter exitedAdapter;
	public FileTreePopUp(AVScannerPanel panel,FileTree tree)
	{
		this.panel=panel;
		this.setFont(FONTS.globalFont2);
		// Start stays disabled until startenEnable(true) is called.
		starten.setEnabled(false);
		
		enteredAdapter=new MyMouseAdapter(panel)
		{
			public void mouseEntered(MouseEvent e)
			{
				
			}
		};
		
		exitedAdapter=new MyMouseAdapter(panel)
		{
			public void mouseExited(MouseEvent e)
			{
				
			}
		};
		
		starten.addActionListener(new MyActionListener(panel)
		{
			public void actionPerformed(ActionEvent e) 
			{
				AVScannerPanel scannerPanel=null;
				if (this.getObject()!=null&&this.getObject() instanceof AVScannerPanel)
				{
					scannerPanel=(AVScannerPanel)this.getObject();
					
					// The action runs only when the stored object is an AVScannerPanel, and it
					// then starts the scan.
					scannerPanel.startWalker();
				}
			}
		});
		add(starten );
		aktualisieren.addActionListener(new MyActionListener(panel)
		{
			public void actionPerformed(ActionEvent e) 
			{
				AVScannerPanel scannerPanel=null;
				if (this.getObject()!=null&&this.getObject() instanceof AVScannerPanel)
				{
					scannerPanel=(AVScannerPanel)this.getObject();
					// Rebuilds the file tree; null is passed as the argument to refresh.
					scannerPanel.getFileTree().refresh(null);
				}
			}
		});
		
		aktualisieren.addMouseListener(new MyMouseAdapter(panel)
		{
			public void mouseEntered(MouseEvent e)
			{
				
			}
		});
		
		aktualisieren.addMouseListener(new MyMouseAdapter(panel)
		{
			public void mouseExited(MouseEvent e)
			{
				
			}
		});
		
		add(aktualisieren);
		//Add listener to components that can bring up popup menus.
		MouseListener popupListener = new PopupListener(this);
		// Only the tree gets the listener, so the menu appears only over the tree.
		tree.addMouseListener(popupListener);
	}
	
	public void startenEnable(boolean status)
	{
		// Each call with true registers both adapters on the start item.
		if (status) 
		{
			starten.addMouseListener(enteredAdapter);
			starten.addMouseListener(exitedAdapter);
		}
		else 
		{
			starten.removeMouseListener(enteredAdapter);
			starten.removeMouseListener(exitedAdapter);
			starten.setBorderPainted(false);
			starten.setEnabled(false);
		}
		// This final call decides the enabled state in both branches.
		starten.setEnabled(status);
	}
	
	static class PopupListener extends MouseAdapter 
	{
		final FileTreePopUp popup;
		
	    PopupListener(FileTreePopUp up) 
	    {
	        popup=up;
	    }
	    /**
	     * Both press and release are checked because, depending on the platform, the popup trigger
	     * comes with one or the other.
	     */
	    public void mousePressed(MouseEvent e) 
	    {
	        maybeShowPopup(e);
	    }

	    public void mouseReleased(MouseEvent e) 
	    {
	        maybeShowPopup(e);
	    }

	    private void maybeShowPopup(MouseEvent e) 
	    {
	        if (e.isPopupTrigger()) 
	        {
	            // The menu opens at the click point, relative to the component that was clicked.
	            popup.show(e.getComponent(),e.getX(), e.getY());
	        }
	    }
	}
}
