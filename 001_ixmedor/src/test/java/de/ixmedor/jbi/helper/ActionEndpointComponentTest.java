/*
 * Runs ActionEndpointComponent subclasses in an embedded JBI container. It checks the status each
 * action carries when the order arrives at the next service, and that readFile reads a stream
 * which reports nothing available.
 */
package de.ixmedor.jbi.helper;

import static de.ixmedor.jbi.helper.EmbeddedJBIContainer.order;
import static de.ixmedor.jbi.helper.EmbeddedJBIContainer.statuses;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import de.ixmedor.jbi.helper.EmbeddedJBIContainer.Receiver;
import de.ixmedor.saas.data.Order;
import de.ixmedor.saas.utils.ActionUtils;

import java.io.ByteArrayInputStream;
import java.nio.channels.Channels;
import java.util.List;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;

public class ActionEndpointComponentTest {

	@Rule
	public EmbeddedJBIContainer jbi = new EmbeddedJBIContainer();

	/**
	 * Marks its action done and sends the order on; fails for the order "fail".
	 */
	static class Step extends ActionEndpointComponent {
		final List<String> processed = new Vector<String>();

		/**
		 * Each id is recorded before anything else, so the list also shows orders whose processing
		 * failed.
		 */
		protected void processOrder(Order o, ActionUtils au) throws ServiceFatalException {
			processed.add(o.getId());
			if (o.getId().equals("fail")) {
				throw new ServiceFatalException("failed");
			}
			doneAction(au.getFirstAction());
			try {
				sendMessage(o);
			} catch (Exception e) {
				throw new ServiceFatalException(e.getMessage(), e);
			}
		}
	}

	@Test
	public void sendsTheDoneOrderOnAndMarksTheActionErrorOnAFailureOrAfterAnEarlierError() throws Exception {
		Step step = jbi.activate("step", new Step(), null);
		Step cancelling = new Step();
		cancelling.setCancelOnPreviousErrors(true);
		jbi.activate("cancelling", cancelling, null);
		Receiver next = jbi.receiver("next");

		// Both actions start Active; step sets its own action to Done and the order arrives at
		// next.
		jbi.send("step", order("ok", "step", "next"));
		assertEquals("Done,Active", statuses(next.take()));
		// a failure in processOrder: Error, and the order is forwarded all the same
		jbi.send("step", order("fail", "step", "next"));
		assertEquals("Error,Active", statuses(next.take()));
		// Both orders reached processOrder, in the order they were sent.
		assertEquals("[ok, fail]", step.processed.toString());

		Order order = order("o3", "earlier", "cancelling", "next");
		order.getActionList().getAction().get(0).setStatus("Error");
		// With cancel on previous errors, the component sees the earlier Error and sets its own
		// action to Error without calling processOrder. It still passes the order on to next.
		jbi.send("cancelling", order);
		assertEquals("Error,Error,Active", statuses(next.take()));
		assertEquals(0, cancelling.processed.size());
	}

	@Test
	public void readsAStreamToItsEnd() throws Exception {
		byte[] data = "document".getBytes("UTF-8");
		// a channel's stream, whose available() is 0 before its end
		assertArrayEquals(data, new Step().readFile(Channels.newInputStream(Channels.newChannel(new ByteArrayInputStream(data)))));
	}
}
