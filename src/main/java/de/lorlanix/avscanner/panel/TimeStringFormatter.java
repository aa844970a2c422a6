package de.lorlanix.avscanner.panel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimeStringFormatter {

	public static String zeitFormatieren(long diffmillisec) {
		
		/*java denkt nun: wenn es nicht groesser als 86400000 millisekunden sind dann
		 * kann die differenz ja als uhrzeit angezeigt werden*/
		if(diffmillisec<86400000L){
			long sec=diffmillisec/1000L;
			int sec_i=new Long(sec).intValue();
			// The date itself does not matter; only the fields from midnight are formatted.
			GregorianCalendar calendar=new GregorianCalendar (2005, 7, 10, 0, 0, 0);
			// Seconds past 59 roll over into minutes and hours, e.g. 3725 s shows as 01:02:05.
			calendar.set(Calendar.SECOND,sec_i);
			SimpleDateFormat formatterOnlyTime = new SimpleDateFormat ("HH:mm:ss");
			return formatterOnlyTime.format(calendar.getTime());
		}
		else{
			// Whole hours only, truncated: 90000000 ms gives "25 hours".
			long hours=((diffmillisec/1000)/60)/60;
			return hours+" hours";
			
		}
	}
	
}
