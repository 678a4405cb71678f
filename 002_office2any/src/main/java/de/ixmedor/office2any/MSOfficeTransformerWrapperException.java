/*
 * Checked exception whose four constructors only pass an optional message and cause on to
 * Exception, so callers must catch or declare it.
 */
package de.ixmedor.office2any;

/**
 * Exception for errors occurring during use of class 
 * MSOfficeTransformerWrapper.
 */

public class MSOfficeTransformerWrapperException extends Exception {

	public MSOfficeTransformerWrapperException() {
		super();
	}

	/**
	 * Keeps the underlying failure reachable through getCause.
	 */
	public MSOfficeTransformerWrapperException(String message, Throwable cause) {
		super(message, cause);
	}

	public MSOfficeTransformerWrapperException(String message) {
		super(message);
	}

	public MSOfficeTransformerWrapperException(Throwable cause) {
		super(cause);
	}

}
