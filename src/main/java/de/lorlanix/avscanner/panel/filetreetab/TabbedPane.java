package de.lorlanix.avscanner.panel.filetreetab;

import de.lorlanix.avscanner.panel.AVScannerPanel;
import de.lorlanix.avscanner.panel.filetree.FileTree;
import de.lorlanix.avscanner.panel.menues.FileTreePopUp;
import de.lorlanix.avscanner.panel.utils.MyChangeListener;
import de.lorlanix.avscanner.panel.utils.RessourceDummy;
import de.lorlanix.framework.resources.AVResource;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;

public class TabbedPane extends JTabbedPane 
{
	AVScannerPanel panel=null;
	JPanel upanel1 =new JPanel();
	JScrollPane    treeView;
	
	public  FileTreePopUp popmbar;
	
	public TabbedPane(AVScannerPanel panel,FileTree tree) 
	{
		this.panel=panel;
				
		treeView=new JScrollPane(tree);
		addTab(AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("Folders"),treeView);
		upanel1.setLayout(null);
		
		
		// Leaving the folder tab disables start; coming back enables it again when folders are selected.
		addChangeListener(new MyChangeListener(panel)
		{
			public void stateChanged(ChangeEvent e)
			{
				AVScannerPanel scannerPanel=null;
				if (this.getObject()!=null&&this.getObject() instanceof AVScannerPanel)
				{
					scannerPanel=(AVScannerPanel)this.getObject();
					
					
					// Any tab other than the folder tab at index 0 disables start.
					if (getSelectedIndex()!=0)
					{
						scannerPanel.startenEnable(false);
					}
					else //we must check if we selected any folder for check
					{
						// On the folder tab, start is enabled when the tree reports
						// isSelected(); otherwise the current state is kept.
						if (scannerPanel.getFileTree().isSelected()) 
						{
							scannerPanel.startenEnable(true);
						}
					}
				}
			}
		});
		
		this.popmbar=new FileTreePopUp(panel,tree);
	}
	
	public FileTreePopUp getPopMenu()
	{
		return this.popmbar;
	}
}
