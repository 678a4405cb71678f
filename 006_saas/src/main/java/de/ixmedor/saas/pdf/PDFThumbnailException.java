package de.ixmedor.saas.pdf;

/**
 * Exception by creating PDFThumbnail
 */
public class PDFThumbnailException extends Exception {

	/**
	 * 
	 * @param message
	 * @param cause
	 */
	public PDFThumbnailException(String message, Throwable cause) {
		// Checked exception that extends Exception directly, so catching PDFException does not
		// catch it.
		super(message, cause);
	}

	/**
	 * 
	 * @param message
	 */
	public PDFThumbnailException(String message) {
		super(message);
	}

	/**
	 * 
	 * @param cause
	 */
	public PDFThumbnailException(Throwable cause) {
		super(cause);
	}

}
