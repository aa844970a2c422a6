/*
 * Window that shows a text file in a scrollable text area, together with a menu for saving or
 * closing. The window title is also the path of the file. open shows the window and starts a
 * background thread that reads the file line by line into the text area, and the menu later saves
 * the text back to that same path.
 */
package de.lorlanix.avscanner.panel.frames;

import de.lorlanix.avscanner.panel.IMAGES;
import de.lorlanix.avscanner.panel.cardpanel.ScannerConfig;
import de.lorlanix.avscanner.panel.menues.InfoFrameMenue;
import de.lorlanix.framework.core.AVErrorHandler;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class InfoFrame extends JFrame
{
	InfoFrameMenue mbar;
	public JTextArea textfeld=null;
	ScannerConfig config=null;
	
	public InfoFrame(ScannerConfig config)
	{
		this.config=config;
		setSize(656,460);
		java.awt.Dimension d = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the window on screen. On a 1920x1080 screen, for example, the position is
		// (960-328, 540-230) = (632, 310).
		this.setLocation(d.width/2 - this.getWidth()/2,  d.height/2 - this.getHeight()/2);
		setResizable(true);
		setIconImage(IMAGES.getIcon(26).getImage());
		mbar=new InfoFrameMenue(this,config);
		setJMenuBar(mbar);
		this.textfeld=new JTextArea();
		getContentPane().add(new JScrollPane(textfeld));
		addWindowListener(new WindowAdapter(){
			// Closing hides the window and frees its native resources.
			public void windowClosing(WindowEvent event)
			{
				setVisible(false);
				dispose();
			}
		});
	}
	
	public void open(String title)
	{
		setTitle(title);
		// Clears any earlier content, because the reader only appends.
		textfeld.setText(null);
		this.setVisible(true);
		// The Reader starts itself in its constructor, so no start call is needed here.
		new Reader(this,title);
	}
	
	/**
	 * Loads the file named by the title on its own thread, so the window is shown before the file
	 * is read.
	 */
	static class Reader extends Thread
	{
		String title;
		final InfoFrame frame;
		public Reader(InfoFrame frame,String title)
		{
			this.frame=frame;
			this.title=title;
			this.start();
		}
		
		public void run()
		{
			// A path that does not exist leaves the text area empty, and no error is posted.
			if (new File(title).exists())
		    {
		    	try
		    	{
			    	FileReader in = new FileReader(title);
			    	BufferedReader buf=new BufferedReader(in);
			        for (;;)
			        {
			          String s = buf.readLine();
			          if (s == null) break;
			          // Line breaks are added back because readLine removes them.
			          frame.textfeld.append(s+"\n");
			          frame.textfeld.revalidate();
			        }
			        in.close();
			        buf.close();
			        // Moves the view back to the first line after the whole file has been
			        // appended.
			        frame.textfeld.setCaretPosition(0);
		    	}
		    	catch (IOException e)
		    	{
		    		// Read failures go to the shared error handler and are not shown in the
		    		// window.
		    		AVErrorHandler.getHandler().postError(e);
		    	}
		    }
		 }
	}
}
