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
	 * Index of the first line of the page being printed, taken from the page index.
	 */
	int actualline = 0;							// which line would we like to print actually?							
	/**
	 * -1 marks "not yet counted"; the count is taken on each print call.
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
			return NO_SUCH_PAGE; // stop output and nothing to print...

		/*
		 * Priority 2: Set important parameters like: - width and height of the
		 * page - Border - space at the top
		 */
		// Page sizes are already in points (1/72 inch).
		int width = (int) pageFormat.getImageableWidth();
		int height = (int) pageFormat.getImageableHeight();
		int leftborder = (int) pageFormat.getImageableX();
		int topborder = (int) pageFormat.getImageableY();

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
		// Counts the lines the tokenizer gives; empty lines are skipped by both.
		linesToBePrinted = token.countTokens();
		actualline = pageIndex * linesPerSite;
		if(actualline >= linesToBePrinted)
			return NO_SUCH_PAGE;
		for(int i = 0; i < actualline; i++)
			token.nextToken();

		/*
		 * Priority 4: Create a 2D Graphic Object. add the string to the Graphic
		 * Object to verify which line has to be printed
		 */
		Graphics2D g2d = (Graphics2D) g;
		// Draws up to linesPerSite lines, fewer on the last page.
		while(lineStatus != linesPerSite && token.hasMoreTokens()) 
		{
			String line = token.nextToken();
			g2d.drawString(line, leftborder, (schrifthoehe * (lineStatus))
					+ topborder + g.getFontMetrics().getAscent());
			lineStatus++;
		}
		// paint the component without double buffering
		disableDoubleBuffering(componentToBePrinted);
		// The component is painted on top of the drawn lines, with double buffering off so it goes
		// straight into the printer graphics.
		componentToBePrinted.paint(g2d);
		enableDoubleBuffering(componentToBePrinted);

		return PAGE_EXISTS;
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
