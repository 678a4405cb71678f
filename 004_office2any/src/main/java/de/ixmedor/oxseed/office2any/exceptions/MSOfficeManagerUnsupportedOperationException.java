/*
 * Subtype of the unsupported format exception with no added state or logic; its four constructors
 * mirror the parent's message and cause forms.
 */
package de.ixmedor.oxseed.office2any.exceptions;

public class MSOfficeManagerUnsupportedOperationException extends MSOffice2007UnsupportedFormatException {

	public MSOfficeManagerUnsupportedOperationException() {
		super();
	}

	public MSOfficeManagerUnsupportedOperationException(String message, Throwable cause) {
		super(message, cause);
	}

	public MSOfficeManagerUnsupportedOperationException(String message) {
		super(message);
	}

	public MSOfficeManagerUnsupportedOperationException(Throwable cause) {
		super(cause);
	}

}
