package de.ixmedor.saas.archiver;

/**
 * A document could not be stored in or read from the archive.
 */
public class ArchiveResolverException extends Exception {

	public ArchiveResolverException(String msg, Throwable reason) {
		super(msg, reason);
	}

	public ArchiveResolverException(Throwable reason) {
		super(reason);
	}
}
