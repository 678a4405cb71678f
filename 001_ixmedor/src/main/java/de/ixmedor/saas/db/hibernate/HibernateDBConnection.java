/*
 * Wraps one Hibernate Session behind DBConnection. The factory injects the session, callers reach
 * it through getSesion, and closeDB flushes it, then closes it and leaves the field null.
 */
package de.ixmedor.saas.db.hibernate;

import de.ixmedor.saas.db.DBConnection;
import de.ixmedor.saas.logger.Log;

import org.hibernate.Session;

public class HibernateDBConnection implements DBConnection {
    private Log logger;
    private Session session;

    /**
     * Package-private, so only code in this package can attach a session.
     */
    void setSession(Session session) {
        this.session = session;
    }

    protected Log getLog() {
        return logger;
    }

    public final void setLogger(Log log) {
        logger = log;
    }

    public void flushDB() {
        if (session != null) {
            session.flush();
            session.clear();
        }
    }

    public synchronized void closeDB() {
        if (session != null) {
            try {
                session.flush();
            } finally {
                session.close();
                // Nulling the field turns repeated closeDB calls, flushDB and finalize into
                // no-ops.
                session = null;
            }
        }
    }

    public Session getSesion() {
        return session;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (session != null) {
            session.close();
        }
    }
}
