/*
 * DBException subtype for a missing object, with the same three constructors as its siblings.
 */
package de.ixmedor.saas.db;

public class DBObjectNotFoundException extends DBException {
	public DBObjectNotFoundException(Exception ex) {
		this(ex.getMessage(),ex);
	}
	public DBObjectNotFoundException(String msg,Exception ex) {
		super(msg,ex);
	}
	public DBObjectNotFoundException(String msg) {
		super(msg);
	}
}
