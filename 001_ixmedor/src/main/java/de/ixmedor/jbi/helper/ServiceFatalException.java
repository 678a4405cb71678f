package de.ixmedor.jbi.helper;

/**
 * An action of a service component failed; the component marks the action Error.
 */
public class ServiceFatalException extends Exception {

	public ServiceFatalException(String msg) {
		super(msg);
	}

	public ServiceFatalException(String msg, Throwable reason) {
		super(msg, reason);
	}
}
