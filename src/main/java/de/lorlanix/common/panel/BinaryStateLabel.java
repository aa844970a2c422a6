package de.lorlanix.common.panel;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JLabel;

/**
 * Displays the values for the different states for binary modules as:<br>
 * (stopped and stopping | running | restarting | nothing), each in its own color
 */

public class BinaryStateLabel extends JLabel{
	private int stop=0;
	private int stopping=0;
	private int run=0;
	private int restart=0;
	private int nothing=0;

	/**
	 * Red is for stopped and stopping, green for run, yellow for restart and blue for nothing.
	 */
	private Color red=new Color(185,0,46);
	private Color green=new Color(60,160,30);
	private Color yellow=new Color(255,178,0);
	private Color blue=new Color(28,28,219);
	private Color black=Color.BLACK;

	/**
	 * Initiates a <code>BinaryStateLabel</code> object.
	 *
	 */
	public BinaryStateLabel() {
		super();
	}

	/**
	 * Initiates a <code>BinaryStateLabel</code> object with the given
	 * <I>text</I> <code>String</code> object. The text is no longer painted
	 * as soon as one sets positive state values via <I>setText</I> methods.
	 *
	 * @param text the normal <code>JLabel</code> <code>String</code> object
	 */
	public BinaryStateLabel(String text) {
		super(text);
	}

	/**
	 * Initiates a <code>BinaryStateLabel</code> object with the given state
	 * values <I>stop</I>, <I>stopping</I>, <I>run</I>, <I>restart</I> and
	 * <I>nothing</I>.
	 *
	 * @param stop value for a stopped state
	 * @param stopping value for a stopping state
	 * @param run value for a run state
	 * @param restart value for a restart state
	 * @param nothing value for a nothing state
	 */
	public BinaryStateLabel(int stop,int stopping,int run,int restart,int nothing) {
		super();
		setText(stop,stopping,run,restart,nothing);
	}

	/**
	 * Sets the text <code>String</code> object to <I>text</I> and invokes the <I>repaint</I> method
	 * to set the text on a <code>JLabel</code>.
	 *
	 * @param text the normal <code>JLabel</code> <code>String</code> object
	 */
	public void setText(String text) {
		// Clearing the counts makes paint fall back to the plain JLabel text.
		stop=0;
		stopping=0;
		run=0;
		restart=0;
		nothing=0;
		super.setText(text);
		repaint();
	}

	/**
	 * Sets the given state values <i>stop</i>, <i>stopping</i>, <i>run</i>, <i>restart</i>
	 * and <i>nothing</i>.
	 *
	 * @param stop value for a stopped state
	 * @param stopping value for a stopping state
	 * @param run value for a run state
	 * @param restart value for a restart state
	 * @param nothing value for a nothing state
	 */
	public void setText(int stop,int stopping,int run,int restart,int nothing) {
		this.stop=stop;
		this.stopping=stopping;
		this.run=run;
		this.restart=restart;
		this.nothing=nothing;

		repaint();
	}

	/**
	 * Repaints the <code>BinaryStateLabel</code> field and draws the colored values of
	 * the state values <I>stop</I>, <I>stopping</I>, <I>run</I>, <I>restart</I> and
	 * <I>nothing</I>.
	 */
	public void paint(Graphics g) {
		String s;
		int x=0;
		int y;
		boolean valueSet;

		// If every count is zero or negative, the label paints like a normal JLabel.
		if (stop<=0 && stopping<=0 && run<=0 && restart<=0 && nothing<=0) {
			super.paint(g);
			return;
		}

		// valueSet records whether a segment has been drawn yet, so "|" appears only between
		// segments.
		valueSet=false;
		// This centers the text vertically as height/2 + ascent/2 - descent/2. For example, with
		// height 20, ascent 12 and descent 4, the baseline is 10 + 6 - 2 = 14.
		y=g.getFontMetrics().getAscent()/2-g.getFontMetrics().getDescent()/2+getHeight()/2;

		s="(";
		g.setColor(black);
		g.drawString(s,x,y);
		x+=g.getFontMetrics().stringWidth(s);

		// Stop and stopping share the single red segment.
		if (stop>0 || stopping>0) {
			s=""+(stop+stopping);
			g.setColor(red);
			g.drawString(s,x,y);
			x+=g.getFontMetrics().stringWidth(s);
			valueSet=true;
		}
		if (run>0) {
			// A separator is drawn only after an earlier segment. For example, run=2 and nothing=1
			// paint "(2|1)".
			if (valueSet) {
				s="|";
				g.setColor(black);
				g.drawString(s,x,y);
				x+=g.getFontMetrics().stringWidth(s);
			}

			s=""+run;
			g.setColor(green);
			g.drawString(s,x,y);
			x+=g.getFontMetrics().stringWidth(s);
			valueSet=true;
		}
		if (restart>0) {
			if (valueSet) {
				s="|";
				g.setColor(black);
				g.drawString(s,x,y);
				x+=g.getFontMetrics().stringWidth(s);
			}

			s=""+restart;
			g.setColor(yellow);
			g.drawString(s,x,y);
			x+=g.getFontMetrics().stringWidth(s);
			valueSet=true;
		}
		if (nothing>0) {
			if (valueSet) {
				s="|";
				g.setColor(black);
				g.drawString(s,x,y);
				x+=g.getFontMetrics().stringWidth(s);
			}

			s=""+nothing;
			g.setColor(blue);
			g.drawString(s,x,y);
			x+=g.getFontMetrics().stringWidth(s);
			valueSet=true;
		}
		s=")";
		g.setColor(black);
		g.drawString(s,x,y);
	}
}
