/*
 * Shows a one-line status message in a text field the user cannot edit. setStatus turns a number
 * into a localized string from the res resource file, looked up through RessourceDummy and
 * AVResource, and replaces the field's text with it.
 */
package de.lorlanix.avscanner.panel.utils;

import de.lorlanix.avscanner.panel.FONTS;
import de.lorlanix.framework.resources.AVResource;

import java.awt.Color;

import javax.swing.JTextField;

@SuppressWarnings("serial")
public class StatusBarText extends JTextField
{

	public StatusBarText()
	{
		setFont(FONTS.globalFont11);
		// The field is disabled below, which also blocks input, so the disabled text colour is set
		// to black to control how the status text is drawn.
		setDisabledTextColor(Color.black);
		setEditable(false);
		setEnabled(false);
	}
	
	/**
	 * Values 1 to 19 select the key gui_status followed by that number, so setStatus(7) shows the
	 * gui_status7 string. Any other value, including 0, negatives or 20, falls through to default
	 * and shows gui_status1.
	 */
	public void setStatus(int choice)
	{
		String status;
		switch(choice)
		{
			case 1:
				status = AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_status1");
				break;
			case 2:
				status = AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_status2");
				break;
			case 3:
				status = AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_status3");
				break;
			case 4:
				status = AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_status4");
				break;
			case 5:
				status = AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_status5");
				break;
			case 6:
				status = AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_status6");
				break;
			case 7:
				status = AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_status7");
				break;
			case 8:
				status = AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_status8");
				break;
			case 9:
				status = AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_status9");
				break;
			case 10:
				status = AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_status10");
				break;
			case 11:
				status = AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_status11");
				break;
			case 12:
				status = AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_status12");
				break;
			case 13:
				status = AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_status13");
				break;
			case 14:
				status = AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_status14");
				break;
			case 15:
				status = AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_status15");
				break;
			case 16:
				status = AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_status16");
				break;
			case 17:
				status = AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_status17");
				break;
			case 18:
				status = AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_status18");
				break;
			case 19:
				status = AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_status19");
				break;
			default:
				status = AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_status1");
				break;
		}
		// Each call replaces the whole text, and the resource lookup runs again on every call
		// because nothing is cached here.
		setText(status);
	}
}
