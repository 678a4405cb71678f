/*
 * Signals XMP metadata failures; as a PDFException subtype, handlers catching PDFException also
 * receive it.
 */
package de.ixmedor.saas.pdf;

public class PDFXMPException extends PDFException {

	public PDFXMPException(String message) {
		super(message);
	}

	public PDFXMPException(Throwable cause) {
		super(cause);
	}

	public PDFXMPException() {

	}

	public PDFXMPException(String message, Throwable cause) {
		super(message, cause);

	}

}
