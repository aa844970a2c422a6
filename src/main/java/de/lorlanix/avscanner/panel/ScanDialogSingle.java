/*
 * Shows a file walker panel, supplied by the caller, as the body of a non-resizable frame with no
 * menu bar. The getters hand the frame base class its body, the no-menu-bar choice and a 457 by
 * 420 starting size. A window listener changes the close behaviour once closing is requested.
 */
package de.lorlanix.avscanner.panel;

import de.lorlanix.framework.Environment;
import de.lorlanix.framework.gui.AVAbstractOEMFrame;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class ScanDialogSingle extends AVAbstractOEMFrame{		

	AVFileWalkerPanel walkerPanel;
	public ScanDialogSingle(AVFileWalkerPanel filewalker){
		super("Luke Filewalker",(Image)Environment.getFrameworkResource("logo16"));
		setResizable(false);	
		walkerPanel=filewalker;				

		addWindowListener(new WindowListener(){

			public void windowActivated(WindowEvent e) {
				
			}

			public void windowClosed(WindowEvent e) {
				
			}

			// Every close request sets DO_NOTHING_ON_CLOSE, so from then on the frame's default
			// close operation no longer closes it.
			public void windowClosing(WindowEvent e) {
				setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			
			} 

			public void windowDeactivated(WindowEvent e) {
				
			}

			public void windowDeiconified(WindowEvent e) {
				
			}

			public void windowIconified(WindowEvent e) {
				
			}

			public void windowOpened(WindowEvent e) {
				
			}
		});
	}	
	public JComponent getBody(){
		return walkerPanel;
	}
	public boolean useMenuBar(){
		return false;
	}
	public Dimension getInitialSize(){
		return new Dimension(457,420);
	}
}
