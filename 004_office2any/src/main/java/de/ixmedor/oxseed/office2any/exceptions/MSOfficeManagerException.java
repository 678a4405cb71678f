/*
 * Another behaviourless subtype of the transformer exception, letting callers catch it apart;
 * constructors delegate directly to super.
 */
package de.ixmedor.oxseed.office2any.exceptions;

public class MSOfficeManagerException extends MSOffice2007TransformerException {

	public MSOfficeManagerException() {
		super();
	}

	public MSOfficeManagerException(String message, Throwable cause) {
		super(message, cause);
	}

	public MSOfficeManagerException(String message) {
		super(message);
	}

	public MSOfficeManagerException(Throwable cause) {
		super(cause);
	}

}
