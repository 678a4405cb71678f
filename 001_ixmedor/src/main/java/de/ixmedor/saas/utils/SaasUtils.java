/*
 * Provides static helpers that convert between Date and XML-schema date-time strings, with two
 * dotted day-first forms accepted when parsing. It also provides printStatus, which appends one
 * status line for an order to a log file named in the order's properties. The SimpleDateFormat
 * fields are shared and SimpleDateFormat is not thread-safe, so each method that uses them is
 * static synchronized on the class.
 */
package de.ixmedor.saas.utils;

import de.ixmedor.saas.data.Order;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SaasUtils {
	private static final SimpleDateFormat XML_SCHEMA_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	/**
	 * The Z pattern letter writes and reads a numeric offset without a colon, such as "+0200", in
	 * the default time zone.
	 */
	private static final SimpleDateFormat XML_SCHEMA_DATE_TIME_FORMAT_OLD = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
	static {
		// the literal Z marks UTC, so this form is written and read in UTC
		XML_SCHEMA_DATE_TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	

	private static final SimpleDateFormat LPD1_SCHEMA_DATE_TIME_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
	private static final SimpleDateFormat LPD2_SCHEMA_DATE_TIME_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm");

	
	/**
	 * Width the status column is padded to in printStatus.
	 */
	private static final int MAX_STATUS_LENGHT = 10; 
	
	public static synchronized String convertToXMLSchemaDateTime(Date date){
		String retVal = XML_SCHEMA_DATE_TIME_FORMAT_OLD.format(date);
		// The formatted string is 24 characters and index 22 falls between the offset's hours and
		// minutes, so "+0200" becomes "+02:00".
		retVal = retVal.substring(0,22) + ":" + retVal.substring(22);
		return retVal;
	}
	
	public static synchronized String convertToXMPSchemaDateTime(Date date){
		return XML_SCHEMA_DATE_TIME_FORMAT.format(date);
	}
	
	/**
	 * Tries, in order: the 20-character form with a literal Z, the form with a colon in the
	 * offset, the plain offset form, "dd.MM.yyyy HH:mm", and finally "dd.MM.yyyy". Only the last
	 * failure propagates as ParseException.
	 */
	public static synchronized Date convertXMLSchemaDateTimeToDate(String date) throws ParseException{
		try {
			// Twenty characters is exactly "yyyy-MM-dd'T'HH:mm:ss" plus the literal Z.
			if (date.length() == 20) { // with GMT literal
				return SaasUtils.XML_SCHEMA_DATE_TIME_FORMAT.parse(date);
			} 
			
			// Drops the character at index 22, the colon in "+02:00", so the colon-free pattern
			// can parse it; a string shorter than 23 characters throws here and falls through to
			// the next attempt.
			return XML_SCHEMA_DATE_TIME_FORMAT_OLD.parse(date.substring(0,22) + date.substring(23)); //removing ":" from date
			
		} catch (Exception e) {			
			try {
				return XML_SCHEMA_DATE_TIME_FORMAT_OLD.parse(date);
			} catch (Exception ee) {
				try {
					return LPD2_SCHEMA_DATE_TIME_FORMAT.parse(date);
				} catch (Exception e2) {
					// The date-time form is tried before the date-only form because
					// SimpleDateFormat.parse accepts a leading match and would read "dd.MM.yyyy
					// HH:mm" as a date with the time dropped.
					return LPD1_SCHEMA_DATE_TIME_FORMAT.parse(date);
				}
			}
			
		}
	}
	
	
	/**
	 * Returns false, without creating anything, when the order has no properties, no status file
	 * path, or the file does not exist. Otherwise it appends one line: timestamp, padded status,
	 * order id and description, joined by " | ".
	 */
	public static synchronized boolean printStatus(Order order, String status, String statusDescription){
		FileOutputStream 	fos = null;
	    PrintStream 		out = null;
		File				printFile = null;
		
		if (order.getProperties() == null)
			return false;
		
	    String filePath =  order.getProperties().get(SaasConstants.PROPERTY_ORDER_STATUS_FILE_NAME_PATH);
	    
	    if (filePath == null)
	    	return false;
	
		printFile = new File(filePath);
		
		if (!printFile.exists())
			return false;
		
		try {
			// Opens in append mode with auto-flush, so each println reaches the file at once.
			out = new PrintStream(fos = new FileOutputStream(printFile, true), true);
	
		    
		    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			Date currentDate = new Date(System.currentTimeMillis());
			String currentDateStr = format.format(currentDate);
			
			if (statusDescription == null)
				statusDescription = "";
			
			// Pads the status with spaces to ten characters, so "OK" gets eight trailing spaces;
			// longer statuses are kept whole.
			StringBuffer buf = new StringBuffer().append(status);
			for (int i= buf.length(); i < MAX_STATUS_LENGHT; i++)
				buf.append(" ");
					
			out.println(currentDateStr + " | " + buf 
					+ " | " + order.getId() + " | "  + statusDescription); 
			
			
		} catch (IOException e2) {
			return false;
		} finally {
			// Close errors are ignored; the line has already been flushed by println, so the
			// result stays true.
			try {
				if (fos != null) {
					fos.close();
				}
				
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {}
		}
		
		return true;
	}

}
