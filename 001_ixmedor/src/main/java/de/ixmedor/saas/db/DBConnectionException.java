/*
 * Checked DBException subtype for connection failures; the one-argument cause constructor reuses
 * the cause's message.
 */
package de.ixmedor.saas.db;

public class DBConnectionException extends DBException {
	public DBConnectionException(Exception ex) {
		this(ex.getMessage(),ex);
	}
	public DBConnectionException(String msg,Exception ex) {
		super(msg,ex);
	}
	public DBConnectionException(String msg) {
		super(msg);
	}
}
