/*
 * Checked exception declared by the transform and close methods; its constructors pass message and
 * cause straight to Exception.
 */
package de.ixmedor.oxseed.office2any.exceptions;

public class MSOffice2007TransformerException extends Exception{
	public MSOffice2007TransformerException(){super();}
	public MSOffice2007TransformerException(String message,Throwable cause) {super(message, cause);}
	public MSOffice2007TransformerException(String message) {super(message);}
	public MSOffice2007TransformerException(Throwable cause) {super(cause);}
}
