package de.ixmedor.saas.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.ixmedor.jbi.helper.EmbeddedJBIContainer;
import de.ixmedor.saas.config.OrderSaverEntry;

import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.jbi.messaging.MessageExchange;
import javax.jbi.messaging.MessagingException;
import javax.jbi.messaging.NormalizedMessage;

import org.apache.servicemix.MessageExchangeListener;
import org.apache.servicemix.components.util.ComponentSupport;
import org.junit.Rule;
import org.junit.Test;

public class EmailOrderSaverTest {

	@Rule
	public EmbeddedJBIContainer jbi = new EmbeddedJBIContainer();

	/** Stands as mail_sender_service and keeps the in-message of each exchange it receives. */
	public static class MailSender extends ComponentSupport implements MessageExchangeListener {
		final BlockingQueue<NormalizedMessage> received = new LinkedBlockingQueue<NormalizedMessage>();

		public void onMessageExchange(MessageExchange exchange) throws MessagingException {
			received.add(exchange.getMessage("in"));
			done(exchange);
		}
	}

	/** The sending side: a component's own channel and exchange factory, as the savers get them. */
	public static class Client extends ComponentSupport {
	}

	@Test
	public void emailSaverStoresTheOrderAndSendsItZippedToTheMailSenderService() throws Exception {
		MailSender mailSender = jbi.activate("mail_sender_service", new MailSender(), null);
		Client client = jbi.activate("client", new Client(), null);

		OrderSaverEntry entry = new OrderSaverEntry();
		entry.setToEmail("orders@example.org");
		entry.setFromEmail("saas@example.org");
		entry.setCCEmail("copy@example.org");
		String orderId = "mail-" + System.currentTimeMillis();
		OrderSaverFactoryTest.factory("email", entry).getOrderSaverImpl(null).saveOrder("A", orderId, "done",
				OrderSaverFactoryTest.order(orderId), client.getDeliveryChannel(), client.getExchangeFactory());

		NormalizedMessage mail = mailSender.received.poll(10, TimeUnit.SECONDS);
		assertEquals("orders@example.org", mail.getProperty("org.apache.servicemix.email.to"));
		assertEquals("saas@example.org", mail.getProperty("org.apache.servicemix.email.from"));
		assertEquals("copy@example.org", mail.getProperty("org.apache.servicemix.email.cc"));
		String name = orderId + "_A_done";
		assertEquals(name, mail.getProperty("org.apache.servicemix.email.subject"));
		ZipInputStream zip = new ZipInputStream(mail.getAttachment(name + ".zip").getInputStream());
		ZipEntry xml = zip.getNextEntry();
		assertEquals(name + ".xml", xml.getName());
		assertTrue(new Scanner(zip, "UTF-8").useDelimiter("\\A").next().contains("id>" + orderId + "</"));
		OrderSaverFactoryTest.assertSaved(orderId, "A", "done");
	}
}
