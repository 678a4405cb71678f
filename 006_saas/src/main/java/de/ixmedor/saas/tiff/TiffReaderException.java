/*
 * A checked exception for TIFF reading failures, offering the four usual Exception constructors
 * for a message and a cause.
 */
package de.ixmedor.saas.tiff;

public class TiffReaderException extends Exception {
	public TiffReaderException() {
	}

	public TiffReaderException(String message) {
		super(message);
	}

	public TiffReaderException(String message, Throwable cause) {
		super(message, cause);
	}

	public TiffReaderException(Throwable cause) {
		super(cause);
	}

}
