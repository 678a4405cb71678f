package de.ixmedor.saas.saver;

import de.ixmedor.saas.data.Order;

/**
 * An order as the DB order saver stores it.
 */
public class SavedOrder {

	private String mandant;

	private String orderId;

	private String state;

	private Order order;

	public void setMandant(String mandant) {
		this.mandant = mandant;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setOrder(Order order) {
		this.order = order;
	}
}
