/*
 * Unchecked exception for Office conversion errors; its four constructors pass message and cause
 * straight to RuntimeException.
 */
package de.ixmedor.oxseed.office2any.exceptions;

public class MSOffice2007RuntimeException extends RuntimeException{
	public MSOffice2007RuntimeException(){super();}
	public MSOffice2007RuntimeException(String message,Throwable cause) {super(message, cause);}
	public MSOffice2007RuntimeException(String message) {super(message);}
	public MSOffice2007RuntimeException(Throwable cause) {super(cause);}
}
