package de.lorlanix.common.local.log;

import de.lorlanix.framework.core.AVComputer;
import de.lorlanix.framework.core.AVErrorHandler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Anti-Vir Logging Function
 * 
 */
public class Logger {
	/**
	 * Alert log type
	 */
	public static final int ALERT = 0;

	/**
	 * Error log type
	 */
	public static final int ERROR = 1;

	/**
	 * Warning log type
	 */
	public static final int WARNING = 2;

	/**
	 * Info log type
	 */
	public static final int INFO = 3;

	/**
	 * Debug log type
	 */
	public static final int DEBUG = 4;

	class AVLogParameters {
		String binaryName;
		String logFile;
		String hostname;
		String productName;
		int facility;
		int maxType;
		int maxLevel;

		private AVLogParameters(String binaryName, String logFile, String productName, int facility, int maxType,
				int maxLevel) {
			this.binaryName = binaryName;
			this.logFile = logFile;
			this.productName = productName;
			this.facility = facility;
			this.maxType = maxType;
			this.maxLevel = maxLevel;
			try {
				hostname = AVComputer.getLocalHost().getHostName();
			} catch (UnknownHostException unknownHost) {
			}
		}
	}

	private AVLogParameters params = null;
	private PrintWriter writer = null;

	/**
	 * Constructor
	 * 
	 * @param binaryName
	 *            Name of the binary written to each log line
	 * @param logFile
	 *            The logfile to write to
	 * @param productName
	 *            Name of the product written to each log line
	 * @param facility
	 *            Log facility
	 * @param maxType
	 *            Set the maximum type of loggings
	 * @param maxLevel
	 *            Set the maximum level of loggings
	 */
	public Logger(String binaryName, String logFile, String productName, int facility, int maxType, int maxLevel) {
		params = new AVLogParameters(binaryName, logFile, productName, facility, maxType, maxLevel);
	}

	/**
	 * Write a log line to the logfile
	 * 
	 * @param type
	 *            Log type
	 * @param level
	 *            Log level
	 * @param message
	 *            Message to write
	 * @return false if the logfile could not be opened
	 */
	public boolean avWriteLog(int type, int level, String message) {
		String text;
		DateFormat dateFormat;
		Date logDate;
		boolean status = true;

		// Lower numbers are more severe, so only type and level at or below the configured maxima
		// are written.
		if ((type <= params.maxType) && (level <= params.maxLevel)) {
			// The file is opened in append mode and closed for every line, which keeps no handle
			// open between writes.
			status = avOpenLog();
			if (status) {
				dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.getDefault());
				logDate = new Date(System.currentTimeMillis());
				// The process id field is always written as 0. hostname stays null if the local
				// host lookup failed.
				text = dateFormat.format(logDate).toString() + " " + params.hostname + " " + params.binaryName + "["
						+ 0 + "]: " + params.productName + ": " + getTypeToString(type) + ": " + message;

				try {
					// PrintWriter does not throw on I/O errors, so this catch rarely runs and a
					// write failure can still return true.
					writer.println(text);
				} catch (Exception err) {
					AVErrorHandler.getHandler().postErrorString(this,
							"Log: unable to write to log: " + err.getMessage());
				}
				status = avCloseLog();
			}
		}
		return status;
	}

	private boolean avOpenLog() {
		boolean status = true;

		try {
			writer = new PrintWriter(new FileOutputStream(params.logFile, true));
		} catch (IOException err) {
			status = false;
		}
		return status;
	}

	private boolean avCloseLog() {
		boolean status = true;

		if (writer != null) {
			writer.close();
		}
		return status;
	}

	/**
	 * Get a reference of the params
	 * @return The log parameters
	 */
	public AVLogParameters getAVLogParameters() {
		return params;
	}

	private String getTypeToString(int type) {
		String typename;

		switch (type) {
		case ALERT:
			typename = "ALERT";
			break;
		case ERROR:
			typename = "ERROR";
			break;
		case WARNING:
			typename = "WARNING";
			break;
		case INFO:
			typename = "INFO";
			break;
		case DEBUG:
			typename = "DEBUG";
			break;
		default:
			typename = "";
			break;
		}
		return typename;
	}
}
