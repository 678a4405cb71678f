/*
 * Checked exception that Tiff2Pdf raises when building a PDF from TIFF streams fails; each
 * constructor passes its message and cause straight to Exception.
 */
package de.ixmedor.saas.pdf.converter;

public class Tiff2PdfException extends Exception{

	public Tiff2PdfException() {
	}

	/**
	 * @param message
	 */
	public Tiff2PdfException(String message) {
		super(message);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public Tiff2PdfException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause
	 */
	public Tiff2PdfException(Throwable cause) {
		super(cause);
	}

}
