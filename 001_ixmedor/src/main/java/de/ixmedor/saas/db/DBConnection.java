/*
 * Connection contract: a logger can be attached and the database closed.
 */
package de.ixmedor.saas.db;

import de.ixmedor.saas.logger.Log;

public interface DBConnection {

    public void setLogger(Log log);

    public void closeDB();
}
