/*
 * Contract for the savers the factory returns: setConfig passes settings, and saveOrder stores one
 * order for a mandant using the given JBI channel and exchange factory.
 */
package de.ixmedor.saas.saver;

import de.ixmedor.saas.config.OrderSaverConfig;
import de.ixmedor.saas.data.Order;

import javax.jbi.messaging.DeliveryChannel;
import javax.jbi.messaging.MessageExchangeFactory;

public interface OrderSaverInterface {
	
	public void saveOrder(String mandantID, String orderID, String orderName, Order order, DeliveryChannel channel, MessageExchangeFactory messageExchangeFactory) throws OrderSaverException;
	
	public void setConfig(OrderSaverConfig config);
	
}
