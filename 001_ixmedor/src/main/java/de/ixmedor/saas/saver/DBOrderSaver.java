/*
 * Persists orders to the database. The constructor or setSessionFactory opens a connection from
 * the given factory and wraps it in a persister. saveOrder then packs the call's arguments into a
 * SavedOrder and hands it to that persister. The delivery channel and exchange factory arguments
 * are not used here.
 */
package de.ixmedor.saas.saver;

import de.ixmedor.saas.config.OrderSaverConfig;
import de.ixmedor.saas.data.Order;
import de.ixmedor.saas.db.DBException;
import de.ixmedor.saas.db.SessionFactory;
import de.ixmedor.saas.db.hibernate.HibernateDBConnection;
import de.ixmedor.saas.saver.db.OrderPersisterConnection;
import de.ixmedor.saas.saver.hibernate.DBOrderPersisterConnection;

import javax.jbi.messaging.DeliveryChannel;
import javax.jbi.messaging.MessageExchangeFactory;

public class DBOrderSaver implements OrderSaverInterface {

    private OrderPersisterConnection orderPersister;
    private boolean compress;

    /**
     * A null factory leaves orderPersister null, so saveOrder then fails with OrderSaverException.
     */
    public DBOrderSaver(SessionFactory sf) throws DBException {
        compress = true;
        setSessionFactory(sf);
    }

    public void saveOrder(String mandant, String orderId, String state, Order orderData, DeliveryChannel dc,
            MessageExchangeFactory mef) throws OrderSaverException {
        try {
            SavedOrder savedOrder = new SavedOrder();
            savedOrder.setMandant(mandant);
            savedOrder.setOrder(orderData);
            savedOrder.setOrderId(orderId);
            savedOrder.setState(state);
            orderPersister.saveOrder(savedOrder);
        } catch (Exception e) {
            throw new OrderSaverException("Can't save order to db", e);
        }
    }

    public void setConfig(OrderSaverConfig config) {
        // nothing ...
    }

    public void setSessionFactory(SessionFactory sessionFactory) throws DBException {
        if (sessionFactory != null) {
            // The cast requires the factory to return a HibernateDBConnection; any other
            // connection type throws ClassCastException. Each call replaces the current persister.
            orderPersister = new DBOrderPersisterConnection((HibernateDBConnection) sessionFactory.getNewConnection());
        }
    }

    public boolean isCompress() {
        return compress;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }
}
