package de.lorlanix.avscanner.panel.utils;

import de.lorlanix.avscanner.panel.cardpanel.ScannerConfig;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;

/**
 * Just an Clicklistener for <tt>JFormattedTextField</tt>s to handle an easy way to increase
 * or decrease the integer values inside a field.
 * 
 */
public class TextFieldCounter extends MouseAdapter
{
	/** The button this counter belongs to */
	JButton button;
	
	/** The textfield to get the value from */
	JFormattedTextField feld;
	
	/** The value from the field */
	Long wert;
	
	/** The limit of the value in the field */
	Long max;
	
	/** A Reference to the ScannerConfig-class to update the after values of the Options-GUI */
	ScannerConfig config;
	
	/**
	 * Should it transfer changes to the {@code ScannerConfig}?
	 * @see setConfig(ScannerConfig scannerconfig) 
	 */
	private boolean isforCutReport = false;
	
	/**
	 * Without the flag, clicks never write to ScannerConfig, so setConfig is not needed.
	 */
	public TextFieldCounter(Long tempwert,Long tempmax,JFormattedTextField tempfeld, JButton tempbutton)
	{
		button = tempbutton;
		feld = tempfeld;
		wert = tempwert;
		max = tempmax;
	}

	public TextFieldCounter(Long tempwert,Long tempmax,JFormattedTextField tempfeld, JButton tempbutton, boolean iscutreport)
	{
		button = tempbutton;
		feld = tempfeld;
		wert = tempwert;
		max = tempmax;
		// With iscutreport true, setConfig must be called before a click, or the write to config
		// throws NullPointerException.
		isforCutReport = iscutreport;
	}
	
	/**
	 * Is only needed if the easy-counter is for an cut reports change
	 * @param scannerconfig
	 */
	public void setConfig(ScannerConfig scannerconfig)
	{
		config = scannerconfig;
	}
	
	public void mouseClicked(MouseEvent e)
	{
		// if it's not the Meter field (for a DYNAMIC cut-after count)
		if(max.longValue() != 2 && feld.isEnabled())
		{
			// Throws NumberFormatException if the field holds no plain integer, e.g. an empty or
			// grouped text.
			wert = new Long(feld.getText().trim());

			long temp = wert;
			// Increments only below max, so the field stops at max.
			if(temp < max)
			{
				temp++;
				wert = new Long(temp);
				feld.setText(wert.toString());
				if(isforCutReport)
				{
					// intValue truncates values beyond the int range.
					config.shortenafter = wert.intValue();
				}
			}
		}
		// if it's the meter field for the cut-after count
		else if(max.longValue() == 2  && feld.isEnabled())
		{
			wert = new Long(feld.getText().trim());

			// A max of 2 marks the counter that counts down instead of up.
			long temp = wert.intValue();
			// Decrements only from 2 upwards, so the lowest value reached by clicking is 1.
			if(temp >= max)
			{
				temp--;
				wert = new Long(temp);
				feld.setText(wert.toString());
				if(isforCutReport)
				{
					config.shortenafter = wert.intValue();
				}
			}
		}
	}
}
