package de.ixmedor.saas.pdf;

/**
 * Checked exception for failures of the PDF document functions (attachments, XMP).
 */
public class PDFException extends Exception {

	public PDFException() {
	}

	public PDFException(String message) {
		super(message);
	}

	public PDFException(String message, Throwable cause) {
		super(message, cause);
	}

	public PDFException(Throwable cause) {
		super(cause);
	}

}
