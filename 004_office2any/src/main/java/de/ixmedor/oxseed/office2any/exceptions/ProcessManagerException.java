package de.ixmedor.oxseed.office2any.exceptions;

/**
 * Failure of the process manager (listing or killing processes on the DCOM host).
 */
public class ProcessManagerException extends Exception {

	public ProcessManagerException(Throwable cause) {
		super(cause);
	}

}
