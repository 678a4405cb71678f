package de.ixmedor.oxseed.office2any.exceptions;

/**
 * Failure of the exchange storage (file share) that carries documents to the Office host and back.
 */
public class StorageException extends Exception {

	public StorageException(String message) {
		super(message);
	}

	public StorageException(Throwable cause) {
		super(cause);
	}

}
