/*
 * Separate catchable subtype of the transformer exception; all four constructors only forward
 * message and cause to the superclass.
 */
package de.ixmedor.oxseed.office2any.exceptions;

public class MSOffice2007ConverterException extends MSOffice2007TransformerException {

	public MSOffice2007ConverterException() {
		super();
	}

	public MSOffice2007ConverterException(String message, Throwable cause) {
		super(message, cause);
	}

	public MSOffice2007ConverterException(String message) {
		super(message);
	}

	public MSOffice2007ConverterException(Throwable cause) {
		super(cause);
	}

}
