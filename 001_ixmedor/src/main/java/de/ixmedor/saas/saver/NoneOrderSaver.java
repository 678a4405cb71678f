/*
 * Order saver that discards every order and ignores its configuration, so choosing it turns saving
 * off without changing callers.
 */
package de.ixmedor.saas.saver;

import de.ixmedor.saas.config.OrderSaverConfig;
import de.ixmedor.saas.data.Order;

import javax.jbi.messaging.DeliveryChannel;
import javax.jbi.messaging.MessageExchangeFactory;

public class NoneOrderSaver implements OrderSaverInterface {

    public void saveOrder(String mandant, String orderId, String state, Order orderData, DeliveryChannel dc,
            MessageExchangeFactory mef) {
        // do nothing
    }

    public void setConfig(OrderSaverConfig config) {
        // do nothing
    }

}
