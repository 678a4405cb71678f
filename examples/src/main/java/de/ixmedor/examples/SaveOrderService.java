/*
 * Runs the save_order action: the injected factory supplies a saver bound to this component's file
 * system manager. The order is saved under its mandant, its id and the current action name.
 */
package de.ixmedor.examples;

import de.ixmedor.jbi.helper.ActionServiceComponent;
import de.ixmedor.jbi.helper.ServiceFatalException;
import de.ixmedor.saas.data.Order;
import de.ixmedor.saas.saver.OrderSaverFactory;
import de.ixmedor.saas.utils.ActionUtils;

/**
 * The action save_order: saves the order through the saver of the factory's configured type.
 */
public class SaveOrderService extends ActionServiceComponent {

	/**
	 * Set through the setter; it must be set before any order arrives.
	 */
	private OrderSaverFactory orderSaverFactory;

	public void setOrderSaverFactory(OrderSaverFactory orderSaverFactory) {
		this.orderSaverFactory = orderSaverFactory;
	}

	protected void processOrder(Order o, ActionUtils au) throws ServiceFatalException {
		try {
			orderSaverFactory.getOrderSaverImpl(getFsManager()).saveOrder(o.getMandant(), o.getId(),
					au.getActionName(), o, getDeliveryChannel(), getExchangeFactory());
		} catch (Exception e) {
			// Any failure, including one from the factory, becomes fatal and keeps its message and
			// cause.
			throw new ServiceFatalException(e.getMessage(), e);
		}
	}
}
