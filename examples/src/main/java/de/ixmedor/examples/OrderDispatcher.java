package de.ixmedor.examples;

import de.ixmedor.jbi.helper.ServiceComponent;
import de.ixmedor.saas.data.Container;
import de.ixmedor.saas.utils.NMRXMLSerializer;

import javax.jbi.messaging.ExchangeStatus;
import javax.jbi.messaging.MessageExchange;
import javax.jbi.messaging.MessagingException;

/**
 * Receives the Container of the file poller and sends its order on to the service of the order's
 * first action.
 */
public class OrderDispatcher extends ServiceComponent {

	protected void messageExchange(MessageExchange exchange) throws MessagingException {
		if (exchange.getStatus() != ExchangeStatus.ACTIVE) {
			return;
		}
		try {
			Container container = (Container) NMRXMLSerializer.readObject(Container.class, getInMessage(exchange));
			done(exchange);
			sendMessage(container.getOrder());
		} catch (Exception e) {
			throw new MessagingException(e);
		}
	}
}
