/*
 * Checked base exception of the db package; the wrapping constructor takes the cause's message.
 */
package de.ixmedor.saas.db;

public class DBException extends Exception {
	public DBException(Exception ex) {
		this(ex.getMessage(),ex);
	}
	public DBException(String msg,Exception ex) {
		super(msg,ex);
	}
	public DBException(String msg) {
		super(msg);
	}
}
