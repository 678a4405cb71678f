/*
 * Runs ActionServiceComponent subclasses in an embedded JBI container. Here processOrder neither
 * marks the action nor sends anything. The component does both: it answers an InOut exchange with
 * the order and forwards an InOnly one.
 */
package de.ixmedor.jbi.helper;

import static de.ixmedor.jbi.helper.EmbeddedJBIContainer.order;
import static de.ixmedor.jbi.helper.EmbeddedJBIContainer.service;
import static de.ixmedor.jbi.helper.EmbeddedJBIContainer.statuses;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.ixmedor.jbi.helper.EmbeddedJBIContainer.Receiver;
import de.ixmedor.saas.data.Order;
import de.ixmedor.saas.utils.ActionUtils;
import de.ixmedor.saas.utils.NMRXMLSerializer;

import java.io.ByteArrayInputStream;
import java.nio.channels.Channels;
import java.util.List;
import java.util.Vector;

import javax.jbi.messaging.ExchangeStatus;
import javax.jbi.messaging.InOnly;
import javax.jbi.messaging.InOut;

import org.apache.servicemix.client.ServiceMixClient;
import org.apache.servicemix.jbi.jaxp.StringSource;
import org.junit.Rule;
import org.junit.Test;

public class ActionServiceComponentTest {

	@Rule
	public EmbeddedJBIContainer jbi = new EmbeddedJBIContainer();

	static class Step extends ActionServiceComponent {
		final List<String> processed = new Vector<String>();

		protected void processOrder(Order o, ActionUtils au) throws ServiceFatalException {
			// The action name shows which action the component picked as the first Active one.
			processed.add(o.getId() + ":" + au.getActionName());
		}
	}

	@Test
	public void marksTheActionDoneAndSendsOrAnswersTheOrderAndCancelsTheActionAfterAnEarlierError() throws Exception {
		Step step = jbi.activate("step", new Step(), null);
		Step cancelling = new Step();
		cancelling.setCancelOnPreviousErrors(true);
		jbi.activate("cancelling", cancelling, null);
		Receiver next = jbi.receiver("next");

		// For InOnly, the component marks step Done and forwards the order to next.
		jbi.send("step", order("o1", "step", "next"));
		assertEquals("Done,Active", statuses(next.take()));

		ServiceMixClient client = jbi.client();
		InOut inOut = client.createInOutExchange();
		inOut.setService(service("step"));
		NMRXMLSerializer.writeObject(order("o2", "step", "next"), inOut.getInMessage());
		// sendSync waits for the answer; the Out message holds the order with step Done, and done
		// ends the exchange.
		client.sendSync(inOut);
		assertEquals("Done,Active", statuses(NMRXMLSerializer.readObject(Order.class, inOut.getOutMessage())));
		client.done(inOut);
		assertEquals("[o1:step, o2:step]", step.processed.toString());

		Order order = order("o3", "earlier", "cancelling", "next");
		order.getActionList().getAction().get(0).setStatus("Error");
		// The earlier Error makes the cancelling component mark its action Error and skip
		// processOrder, yet the order still reaches next.
		jbi.send("cancelling", order);
		assertEquals("Error,Error,Active", statuses(next.take()));
		assertEquals(0, cancelling.processed.size());

		// a payload that is no order: the exchange is answered with the error
		InOnly bad = client.createInOnlyExchange();
		bad.setService(service("step"));
		bad.getInMessage().setContent(new StringSource("<nothing/>"));
		// sendSync with a 10000 ms timeout returns false if no answer comes, so true means the
		// component answered. The status then shows it answered with an error rather than done.
		assertTrue(client.sendSync(bad, 10000));
		assertEquals(ExchangeStatus.ERROR, bad.getStatus());
	}

	@Test
	public void readsAStreamToItsEnd() throws Exception {
		// The exact bytes are expected back, so readFile has to keep reading until the stream
		// ends.
		byte[] data = "document".getBytes("UTF-8");
		// a channel's stream, whose available() is 0 before its end
		assertArrayEquals(data, new Step().readFile(Channels.newInputStream(Channels.newChannel(new ByteArrayInputStream(data)))));
	}
}
