/*
 * Checked exception that PDFDocument.setOutputIntents declares; each constructor takes an
 * underlying cause.
 */
package de.ixmedor.saas.pdf;

public class PDFOutputIntentsException extends Exception {

	public PDFOutputIntentsException(Throwable t){
		super(t);
	}
	
	public PDFOutputIntentsException(String message,Throwable t){
		super(message,t);
	}
}
