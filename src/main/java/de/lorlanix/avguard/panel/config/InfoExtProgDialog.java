package de.lorlanix.avguard.panel.config;

import de.lorlanix.framework.Environment;
import de.lorlanix.framework.core.TestingWindowListener;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * This dialog is opened when the user chooses the "Info" button in
 * the advanced panel to receive detailed information about params that can be
 * given to an external program.
 */
public class InfoExtProgDialog extends JDialog {

	/**
	 * Constructor
	 */
	public InfoExtProgDialog() {

		int width = 416;
		int height = 376;
		
		setSize(width, height);
		getContentPane().setLayout(null);
		setResizable(false);
		setModal(true);
		this.setTitle("External Program");
		addWindowListener(new TestingWindowListener("External Program"));
		setBackground(Color.WHITE);

		// The dialog is placed to the right of and above the screen centre, not centred on it.
		int x = Environment.getScreenSize().width / 2 + 100;		
		int y = Environment.getScreenSize().height / 2 - 150;
		setLocation(x, y);
		
		ExtProgPanel extprponewpanel = new ExtProgPanel();
		extprponewpanel.setLocation(4, 20);
		getContentPane().add(extprponewpanel);
		// This is a second TestingWindowListener on the same dialog, with a different name from
		// the one added above.
		addWindowListener(new TestingWindowListener("Info ExternalProgram"));

		JButton buttonok = new JButton("Ok");
		// The button is centred horizontally: 416 / 2 - 50 = 158, so its 100-pixel width runs from
		// 158 to 258.
		buttonok.setBounds(width/2 - 50, 316, 100, 24);
		buttonok.setActionCommand("Ok");
		buttonok.addActionListener(new ActionEvents());
		getContentPane().add(buttonok);
	} // Constructor
	
	/*--------------------------------------------------------------
	 *                     Inner Classes
	 *--------------------------------------------------------------*/
     
	/**
	 * Action Event Handler Class
	 */
	class ActionEvents implements ActionListener {
	
		public void actionPerformed(ActionEvent ev) {
			// The dialog is modal, so show() blocks until it is hidden here. After dispose the
			// same instance can still be shown again by PanelAdvanced.
			InfoExtProgDialog.this.hide();
			InfoExtProgDialog.this.dispose();
		}
	} // ActionEvent Class
	
}
