package de.ixmedor.saas.exceptions;

/**
 * A configuration XML could not be read or parsed.
 */
public class XMLParseException extends Exception {

	public XMLParseException(String msg, Throwable reason) {
		super(msg, reason);
	}
}
