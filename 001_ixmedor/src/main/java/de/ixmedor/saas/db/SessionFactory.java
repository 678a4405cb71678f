/*
 * Factory contract returning a DBConnection, allowed to fail with a checked DBException.
 */
package de.ixmedor.saas.db;

public interface SessionFactory {
    public DBConnection getNewConnection() throws DBException;
}
