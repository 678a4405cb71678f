/*
 * Checked exception thrown when an extension or type code has no table entry; because it extends
 * MSOffice2007TransformerException, handlers for that type also catch it.
 */
package de.ixmedor.oxseed.office2any.exceptions;

public class MSOffice2007UnsupportedFormatException extends MSOffice2007TransformerException{
	public MSOffice2007UnsupportedFormatException(){super();}
	public MSOffice2007UnsupportedFormatException(String message,Throwable cause) {super(message, cause);}
	public MSOffice2007UnsupportedFormatException(String message) {super(message);}
	public MSOffice2007UnsupportedFormatException(Throwable cause) {super(cause);}
}
