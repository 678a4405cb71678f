package de.ixmedor.jbi.helper;

import de.ixmedor.saas.data.Action;
import de.ixmedor.saas.data.ActionList;
import de.ixmedor.saas.data.Order;
import de.ixmedor.saas.utils.NMRXMLSerializer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jbi.JBIException;
import javax.jbi.messaging.ExchangeStatus;
import javax.jbi.messaging.InOnly;
import javax.jbi.messaging.MessageExchange;
import javax.jbi.messaging.MessagingException;
import javax.xml.namespace.QName;

import org.apache.servicemix.MessageExchangeListener;
import org.apache.servicemix.client.DefaultServiceMixClient;
import org.apache.servicemix.client.ServiceMixClient;
import org.apache.servicemix.components.util.ComponentSupport;
import org.apache.servicemix.jbi.container.ActivationSpec;
import org.apache.servicemix.jbi.container.JBIContainer;
import org.junit.rules.ExternalResource;

/**
 * An embedded ServiceMix JBIContainer as a JUnit rule, started before and shut down after each
 * test. A component is activated as service {http://www.ixmedor.de/h2w/oxseed}name with endpoint
 * name, the way the services of actions are registered.
 */
public class EmbeddedJBIContainer extends ExternalResource {

	public static final String NAMESPACE = "http://www.ixmedor.de/h2w/oxseed";

	private final JBIContainer container = new JBIContainer();

	protected void before() throws Throwable {
		container.setEmbedded(true);
		container.setUseMBeanServer(false);
		container.setCreateMBeanServer(false);
		container.init();
		container.start();
	}

	protected void after() {
		try {
			container.shutDown();
		} catch (JBIException e) {
			throw new IllegalStateException(e);
		}
	}

	public static QName service(String name) {
		return new QName(NAMESPACE, name);
	}

	/**
	 * destination, when not null, is the service the component's exchanges go to by default.
	 */
	public <T> T activate(String name, T component, String destination) throws JBIException {
		ActivationSpec spec = new ActivationSpec(name, component);
		spec.setService(service(name));
		spec.setEndpoint(name);
		if (destination != null) {
			spec.setDestinationService(service(destination));
		}
		container.activateComponent(spec);
		return component;
	}

	public Receiver receiver(String name) throws JBIException {
		return activate(name, new Receiver(), null);
	}

	public ServiceMixClient client() throws JBIException {
		return new DefaultServiceMixClient(container);
	}

	/**
	 * Sends the object to the service in an InOnly exchange.
	 */
	public void send(String name, Object object) throws Exception {
		ServiceMixClient client = client();
		InOnly inOnly = client.createInOnlyExchange();
		inOnly.setService(service(name));
		NMRXMLSerializer.writeObject(object, inOnly.getInMessage());
		client.send(inOnly);
	}

	/**
	 * An order of mandant m1 whose own actions are the given ones, all Active.
	 */
	public static Order order(String id, String... actions) {
		Order order = new Order();
		order.setId(id);
		order.setMandant("m1");
		order.setActionList(new ActionList());
		for (String name : actions) {
			Action action = new Action();
			action.setName(name);
			action.setStatus("Active");
			order.getActionList().getAction().add(action);
		}
		return order;
	}

	/**
	 * The statuses of the order's own actions, e.g. "Done,Active".
	 */
	public static String statuses(Object order) {
		StringBuffer buf = new StringBuffer();
		for (Action action : ((Order) order).getActionList().getAction()) {
			buf.append(buf.length() > 0 ? "," : "").append(action.getStatus());
		}
		return buf.toString();
	}

	/**
	 * Keeps the object (Order, Container) of each exchange it receives and marks the exchange done.
	 */
	public static class Receiver extends ComponentSupport implements MessageExchangeListener {

		private final BlockingQueue<Object> received = new LinkedBlockingQueue<Object>();

		public void onMessageExchange(MessageExchange exchange) throws MessagingException {
			if (exchange.getStatus() == ExchangeStatus.ACTIVE) {
				try {
					received.add(NMRXMLSerializer.readObject(Object.class, exchange.getMessage("in")));
				} catch (Exception e) {
					throw new MessagingException(e);
				}
				done(exchange);
			}
		}

		/**
		 * The next object received, waiting at most 10 s; null when none came.
		 */
		public Object take() throws InterruptedException {
			return received.poll(10, TimeUnit.SECONDS);
		}
	}
}
