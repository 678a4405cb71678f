/*
 * Saves each order twice, first to the database and then by email, and forwards configuration to
 * both savers.
 */
package de.ixmedor.saas.saver;

import de.ixmedor.saas.config.OrderSaverConfig;
import de.ixmedor.saas.data.Order;
import de.ixmedor.saas.db.DBException;
import de.ixmedor.saas.db.SessionFactory;

import javax.jbi.messaging.DeliveryChannel;
import javax.jbi.messaging.MessageExchangeFactory;

public class EmailDBOrderSaver implements OrderSaverInterface {

    private EmailOrderSaver emailSaver;
    private DBOrderSaver dbOrderSaver;

    public EmailDBOrderSaver(SessionFactory sf) throws DBException {
        dbOrderSaver = new DBOrderSaver(sf);
        emailSaver = new EmailOrderSaver();
    }

    public void saveOrder(String mandant, String orderId, String state, Order orderData, DeliveryChannel dc,
            MessageExchangeFactory mef) throws OrderSaverException {
        // Runs first: if the database save throws, no email goes out; if the email fails
        // afterwards, the database copy stays.
        dbOrderSaver.saveOrder(mandant, orderId, state, orderData, dc, mef);
        emailSaver.saveOrder(mandant, orderId, state, orderData, dc, mef);
    }

    public void setConfig(OrderSaverConfig config) {
        // The email saver needs this config before saving; the database saver ignores it.
        emailSaver.setConfig(config);
        dbOrderSaver.setConfig(config);

    }

}
