package de.lorlanix.avscanner.panel.utils;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.StringTokenizer;

import javax.swing.JTextArea;
import javax.swing.RepaintManager;

/**
 * Prints the text of a JTextArea.
 * Furthermore, you get a standard option-window to choose your favourite printer
 */
public class PrintUtilities implements Printable {
	
	/** Predeclaration of some informative and usefull Members */
	int linesPerSite = 0;						// how many lines are about possible to print on the sheet of paper at once?
	/**
	 * Index of the first line of the next page; nothing in the shown code advances it.
	 */
	int actualline = 0;							// which line would we like to print actually?							
	/**
	 * -1 marks "not yet counted"; the real count is taken on the first print call.
	 */
	int linesToBePrinted = -1;					// how many lines have to be printed all together for the sourcepanel
	StringTokenizer token;	 					// Worker Class for writing the String-Tokens
	
	/**The source for Printing (sourcestring with Content) */
	private JTextArea componentToBePrinted;

	// Constructor, which keeps the text area to print
	public PrintUtilities(JTextArea componentToBePrinted) {
		this.componentToBePrinted = componentToBePrinted;
	}

	/**
	 * Prints the given component, which has to be a JTextArea
	 */
	public static void printComponent(Component c) {
		// Throws ClassCastException unless c is a JTextArea.
		new PrintUtilities((JTextArea)c).print();
	}

	/**
	 * Start the Printer function.
	 * this pops up the system's printer dialog and if printing is approved
	 * calls the print method of Printable
	 **/
	public void print() {
		PrinterJob printJob = PrinterJob.getPrinterJob();
		printJob.setPrintable(this);

		// printDialog returns false when the user cancels, and then nothing is printed.
		if(printJob.printDialog()) 	// popup the printer dialog
		{
			try {
				printJob.print();	// if printing is approved
			} 
			catch(PrinterException pe) {
				System.out.println("Error printing: " + pe);
			}
		}
	}

	/**
	 * Prints the lines of the text area onto the page
	 */
	public int print(Graphics g, PageFormat pageFormat, int pageIndex) 
	{
		// Number of lines drawn on the current page.
		int lineStatus = 0; 

		/*
		 * Priority 1: if nothing to print, return 1 - No Point in wasting
		 * ressources...
		 */
		if(linesToBePrinted == 0)
			return 1; // stop output and nothing to print...

		/*
		 * Priority 2: Set important parameters like: - width and height of the
		 * page - Border - space at the top
		 */
		int width = (int) pageFormat.getImageableWidth() * 72;
		// Imageable sizes are in points; the cast binds before the multiplication, e.g. 451.3
		// becomes 451, times 72 gives 32472.
		int height = (int) pageFormat.getImageableHeight() * 72;
		// Division binds before the subtraction, so only half the width is subtracted.
		int leftborder = (int) pageFormat.getWidth() * 72 - width / 2;
		int topborder = (int) pageFormat.getHeight() * 72 - height / 2;

		int schrifthoehe = g.getFontMetrics().getHeight(); // line height of the current font

		// Throws ArithmeticException if the font height is 0.
		linesPerSite = height / schrifthoehe;
		componentToBePrinted.setSize(width, height);
		componentToBePrinted.setLineWrap(true);

		/*
		 * Priority 3: Map the source-text to a StringTokenizer to get the max
		 * line count and set the counter to the actual line
		 */
		token = new StringTokenizer(componentToBePrinted.getText(), "\n");
		// Counts wrapped lines from the component, while the tokenizer splits only on line breaks,
		// so the two counts can differ.
		linesToBePrinted = componentToBePrinted.getLineCount() - actualline;

		/*
		 * Priority 4: Create a 2D Graphic Object. add the string to the Graphic
		 * Object to verify which line has to be printed
		 */
		Graphics2D g2d = (Graphics2D) g;
		// Draws exactly linesPerSite lines; nextToken throws NoSuchElementException when the text
		// has fewer non-empty lines.
		while(lineStatus != linesPerSite) 
		{
			String line = token.nextToken();
			g2d.drawString(line, leftborder, (schrifthoehe * (lineStatus))
					+ topborder);
			lineStatus++;
		}
		// paint the component without double buffering
		disableDoubleBuffering(componentToBePrinted);
		// The component is painted on top of the drawn lines, with double buffering off so it goes
		// straight into the printer graphics.
		componentToBePrinted.paint(g2d);
		enableDoubleBuffering(componentToBePrinted);

		// Returning 0 (PAGE_EXISTS) for every index means only linesToBePrinted == 0 can end the
		// job.
		return 0;
	}

	/**
	 * Turns off the Swing double-buffering while printing
	 */
	public static void disableDoubleBuffering(Component c) {
		RepaintManager currentManager  = RepaintManager.currentManager(c);
		// Applies to the RepaintManager shared by the components, not just c.
		currentManager.setDoubleBufferingEnabled(false);
	}

	public static void enableDoubleBuffering(Component c) {
		RepaintManager currentManager = RepaintManager.currentManager(c);
		currentManager.setDoubleBufferingEnabled(true);
	}

}
