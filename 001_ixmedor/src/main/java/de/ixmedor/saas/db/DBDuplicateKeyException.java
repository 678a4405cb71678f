/*
 * DBException subtype signalling a duplicate key; wrapping a cause copies that cause's message as
 * its own.
 */
package de.ixmedor.saas.db;

public class DBDuplicateKeyException extends DBException {
	public DBDuplicateKeyException(Exception ex) {
		this(ex.getMessage(),ex);
	}
	public DBDuplicateKeyException(String msg,Exception ex) {
		super(msg,ex);
	}
	public DBDuplicateKeyException(String msg) {
		super(msg);
	}
}
