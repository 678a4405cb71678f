package de.ixmedor.saas.saver;

import de.ixmedor.saas.data.Order;
import de.ixmedor.saas.utils.NMRXMLSerializer;
import de.ixmedor.saas.utils.XMLSerializerException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * An order as the DB order saver stores it (mapping SavedOrder.hbm.xml, table saved_order).
 */
public class SavedOrder {

	private Long id;

	private String mandant;

	private String orderId;

	private String state;

	/** the order as its XML text, the column that is stored */
	private String orderXml;

	public void setMandant(String mandant) {
		this.mandant = mandant;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setOrder(Order order) throws XMLSerializerException {
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		NMRXMLSerializer.writeObject(order, xml);
		orderXml = new String(xml.toByteArray(), StandardCharsets.UTF_8);
	}
}
