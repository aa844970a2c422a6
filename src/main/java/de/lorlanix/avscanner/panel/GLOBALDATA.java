package de.lorlanix.avscanner.panel;

/**
 * Data of the scanner panel shared by the messenger and the report: the
 * engine's versions and the totals of the last remote or multi scan.
 */
public class GLOBALDATA
{
	public static String avProgram = "";
	public static String avAVE = "";
	public static String avVDF = "";

	/**
	 * Static totals, zero at class load; nothing in this class resets them.
	 */
	public static long MULTICOUNTER = 0;
	public static long VIRENANZAHL = 0;
	public static long WARNINGS = 0;
	public static long REMOTETIME = 0;
	public static int COMPUTERCOUNTER = 0;
}
