package de.ixmedor.saas.utils;

/**
 * An order or container could not be written to or read from XML.
 */
public class XMLSerializerException extends Exception {

	public XMLSerializerException(String msg, Throwable reason) {
		super(msg, reason);
	}
}
