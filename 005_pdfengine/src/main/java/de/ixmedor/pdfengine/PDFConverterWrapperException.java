/*
 * Checked exception whose four constructors each hand message and cause straight to Exception, so
 * callers must catch or declare it.
 */
package de.ixmedor.pdfengine;

public class PDFConverterWrapperException extends Exception {

	public PDFConverterWrapperException() {
		super();
	}

	public PDFConverterWrapperException(String message, Throwable cause) {
		super(message, cause);
	}

	public PDFConverterWrapperException(String message) {
		super(message);
	}

	public PDFConverterWrapperException(Throwable cause) {
		super(cause);
	}   
	
	

}
