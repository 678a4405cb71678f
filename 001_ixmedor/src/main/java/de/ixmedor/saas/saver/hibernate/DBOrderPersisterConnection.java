package de.ixmedor.saas.saver.hibernate;

import de.ixmedor.saas.db.hibernate.HibernateDBConnection;
import de.ixmedor.saas.saver.SavedOrder;
import de.ixmedor.saas.saver.db.OrderPersisterConnection;

import org.hibernate.Transaction;

public class DBOrderPersisterConnection implements OrderPersisterConnection{
	
	private HibernateDBConnection dbConn;
	
	public DBOrderPersisterConnection(HibernateDBConnection dbConnection) {
		dbConn = dbConnection;
	}
	
	
	/**
	 * Synchronized so concurrent callers never interleave transactions on this connection's
	 * session. Each save commits at once, or is rolled back on a failure.
	 */
	@Override
	public synchronized void saveOrder(SavedOrder savedOrder){
		Transaction tx = dbConn.getSesion().beginTransaction();
		try {
			dbConn.getSesion().save(savedOrder);
			tx.commit();
		} catch (RuntimeException e) {
			tx.rollback();
			throw e;
		}
	}

}
