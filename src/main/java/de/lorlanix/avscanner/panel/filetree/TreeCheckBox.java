/*
 * Checkbox for tree nodes that keeps a three-value state and maps it onto Swing's two-value
 * selected flag. The half state is shown as a checked box that is disabled.
 */
package de.lorlanix.avscanner.panel.filetree;

import javax.swing.JCheckBox;

public class TreeCheckBox extends JCheckBox
{
 /**
  * The constant values are 0 for selected, 1 for unselected and 2 for half-selected.
  */
 private int state=STATE_UNSELECTED;
 public final static int STATE_UNSELECTED=1;
 public final static int STATE_SELECTED   =0;
 public final static int STATE_HALF_SELECTED=2;

  public TreeCheckBox(int modus)
  {
	  super();
	  // The constructor only stores the mode; the Swing selected and enabled flags stay at their
	  // defaults until setModus is called.
	  state=modus;
  }

  public void setModus(int state) 
  {
	  // A value outside the three constants matches no case, so neither the state nor the display
	  // changes.
	  switch (state) 
	  {
	      	case STATE_SELECTED:
	   	   this.state=STATE_SELECTED;
	   	   setSelected(true);
	   	   setEnabled(true);
	   	   break;
	      	case STATE_UNSELECTED:
	   	   this.state=STATE_UNSELECTED;
	   	   setSelected(false);
	   	   setEnabled(true);
	   	   break;
	      	case STATE_HALF_SELECTED:
	   	   this.state=STATE_HALF_SELECTED;
	   	   // Half-selected is shown as checked but disabled, which is how it differs visually from
	   	   // full selection.
	   	   setSelected(true);
	   	   setEnabled(false);
	   	   break;
	  }
  }

	public int getState() {
		return state;
	}

}
