/*
 * Declares the calls made on an Office application: open a document, convert and save it, close
 * the document, shut the application down, and set print quality where supportPrintQuality reports
 * support.
 */
package de.ixmedor.oxseed.office2any.managers;

import de.ixmedor.oxseed.office2any.exceptions.MSOfficeManagerException;

/**
 * Manager to work with Microsoft-Office using DCOM
 */
public interface MSOfficeManager {

	void openFile(String folder, String inputFileName, String password) throws MSOfficeManagerException;

	void saveAs(long outMimeType, long conversionOptions, String folder, String outputFileName) throws MSOfficeManagerException;

	void closeOpenedFile() throws MSOfficeManagerException;

	void close() throws MSOfficeManagerException;
	
	boolean  supportPrintQuality();
	
	void setHorizontalPrintQuality(double horisontalPrintQuality);
	void setVerticalPrintQuality(double verticalPrintQuality);
}
