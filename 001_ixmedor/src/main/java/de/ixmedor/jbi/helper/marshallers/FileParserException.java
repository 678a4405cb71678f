package de.ixmedor.jbi.helper.marshallers;

/**
 * An index file could not be parsed into an order.
 */
public class FileParserException extends Exception {

	public FileParserException(String msg) {
		super(msg);
	}
}
