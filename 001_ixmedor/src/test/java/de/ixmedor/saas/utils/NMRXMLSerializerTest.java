package de.ixmedor.saas.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.ixmedor.saas.data.Action;
import de.ixmedor.saas.data.Container;
import de.ixmedor.saas.data.Order;

import java.util.Arrays;

import javax.jbi.messaging.NormalizedMessage;

import org.apache.servicemix.jbi.messaging.NormalizedMessageImpl;
import org.junit.Test;

public class NMRXMLSerializerTest {

	@Test
	public void writesAnOrderIntoAMessageAndReadsItBack() throws Exception {
		Order order = new Order();
		order.setId("o1");
		order.setMandant("m1");
		order.setProperties(new SimpleHashMap());
		order.getProperties().put(SaasConstants.PROPERTY_ORDER_SUBDIR_NAME, "m1/in");
		Action action = ActionUtilsTest.action("thumbnail", ActionStatus.Active);
		action.setPriority(2);
		action.setArgumentList(new Action.ArgumentList());
		action.getArgumentList().getArgument().addAll(Arrays.asList("82", "116"));
		order.setActionList(ActionUtilsTest.actions(action));

		NormalizedMessage message = new NormalizedMessageImpl();
		NMRXMLSerializer.writeObject(order, message);
		Order read = (Order) NMRXMLSerializer.readObject(Order.class, message);

		assertEquals("o1", read.getId());
		assertEquals("m1", read.getMandant());
		assertEquals(order.getProperties(), read.getProperties());
		Action readAction = read.getActionList().getAction().get(0);
		assertEquals("thumbnail", readAction.getName());
		assertEquals("Active", readAction.getStatus());
		assertEquals(2, readAction.getPriority());
		assertEquals(Arrays.asList("82", "116"), readAction.getArgumentList().getArgument());
	}

	@Test
	public void readsAContainerAsContainer() throws Exception {
		Container container = new Container();
		container.setInputText("<index/>");
		container.setOrder(new Order());
		container.getOrder().setId("o2");
		NormalizedMessage message = new NormalizedMessageImpl();
		NMRXMLSerializer.writeObject(container, message);

		Object read = NMRXMLSerializer.readObject(Order.class, message);
		assertTrue(read instanceof Container);
		assertEquals("<index/>", ((Container) read).getInputText());
		assertEquals("o2", ((Container) read).getOrder().getId());
	}
}
