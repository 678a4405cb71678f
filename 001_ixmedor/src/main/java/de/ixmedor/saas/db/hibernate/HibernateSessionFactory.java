/*
 * Opens Hibernate sessions from one Hibernate SessionFactory that every instance of this class
 * shares, and wraps each session in a HibernateDBConnection. The shared factory is built lazily on
 * the first request from the connection properties and mapping resource. Because it is built only
 * once, the properties and mapping of whichever instance asks first take effect, and later changes
 * are ignored.
 */
package de.ixmedor.saas.db.hibernate;

import de.ixmedor.saas.db.DBConnection;
import de.ixmedor.saas.db.SessionFactory;

import java.util.Properties;

import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.hibernate.cfg.Configuration;

public class HibernateSessionFactory implements SessionFactory {
    private static org.hibernate.SessionFactory sessionFactory;

    private Properties connectionProperties;
    private String mapping;

    public Properties getConnectionProperties() {
        return connectionProperties;
    }

    public void setConnectionProperties(Properties properties) {
        connectionProperties = properties;
    }


    private Session getNewSession() {
        synchronized (HibernateSessionFactory.class) {
            if (sessionFactory == null) {
                // create session factory
                Configuration conf = new Configuration();
                conf.addProperties(getConnectionProperties());
                conf.addResource(mapping);
                conf.configure();
                sessionFactory = conf.buildSessionFactory();
            }
            Session session = sessionFactory.openSession();
            // COMMIT flush mode defers automatic flushing to transaction commit, so pending
            // changes are written then or on an explicit flush.
            session.setFlushMode(FlushMode.COMMIT);
            return session;
        }
    }

    public DBConnection getNewConnection() {
        Session session = getNewSession();
        HibernateDBConnection dbc = new HibernateDBConnection();
        dbc.setSession(session);
        return dbc;
    }

    public String getMapping() {
        return mapping;
    }

    public void setMapping(String mapping) {
        this.mapping = mapping;
    }
}
