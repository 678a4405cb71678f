/*
 * Base for service components: each incoming exchange is handed to the subclass's messageExchange,
 * and helpers read the in and out messages and their properties. sendMessage serializes an object
 * into an InOnly exchange. For an Order it looks up the endpoint of the order's first pending
 * action under a fixed namespace and waits for it, while an Order with no pending action is not
 * sent at all. answer serializes a reply into the out message of an InOut exchange.
 */
package de.ixmedor.jbi.helper;

import de.ixmedor.saas.data.Order;
import de.ixmedor.saas.logger.Log;
import de.ixmedor.saas.logger.SaasLogFactory;
import de.ixmedor.saas.utils.ActionUtils;
import de.ixmedor.saas.utils.NMRXMLSerializer;
import de.ixmedor.saas.utils.XMLSerializerException;

import java.io.IOException;
import java.util.Map;

import javax.activation.DataHandler;
import javax.jbi.JBIException;
import javax.jbi.component.ComponentContext;
import javax.jbi.messaging.InOnly;
import javax.jbi.messaging.InOut;
import javax.jbi.messaging.MessageExchange;
import javax.jbi.messaging.MessageExchangeFactory;
import javax.jbi.messaging.MessagingException;
import javax.jbi.messaging.NormalizedMessage;
import javax.jbi.servicedesc.ServiceEndpoint;
import javax.xml.namespace.QName;

import org.apache.servicemix.MessageExchangeListener;
import org.apache.servicemix.components.util.ComponentSupport;
import org.apache.servicemix.jbi.container.ActivationSpec;
import org.apache.servicemix.jbi.framework.ComponentContextImpl;

public abstract class ServiceComponent extends ComponentSupport implements MessageExchangeListener {

    public ServiceComponent() {
    }

    public ServiceComponent(QName service, String endpoint) {
        super(service, endpoint);
    }

    /**
     * Final, so every exchange goes through the abstract messageExchange.
     */
    public final void onMessageExchange(MessageExchange exchange) throws MessagingException {
        messageExchange(exchange);
    }

    protected abstract void messageExchange(MessageExchange exchange) throws MessagingException;

    protected final NormalizedMessage getInMessage(MessageExchange exchange) {
        return exchange.getMessage("in");
    }

    protected final NormalizedMessage getOutMessage(MessageExchange exchange) {
        return exchange.getMessage("out");
    }

    /**
     * Reads from the JBI in message; a missing message makes the call fail.
     */
    protected final Object getInProperty(MessageExchange me, String name) {
        return me.getMessage("in").getProperty(name);
    }

    protected final Object getOutProperty(MessageExchange me, String name) {
        return me.getMessage("out").getProperty(name);
    }

    protected final void sendMessage(Object object) throws IOException, XMLSerializerException, JBIException {
        sendMessage(object, null);
    }
    
    /**
     * Routing is resolved only for an Order under a ComponentContextImpl; other objects are sent
     * with no explicit endpoint. Attachments are copied onto the in message by name.
     */
    protected final void sendMessage(Object object, Map<String, DataHandler> attachments) throws IOException,
            XMLSerializerException, JBIException {
        MessageExchangeFactory messageFactory = getExchangeFactory();
        InOnly msg = messageFactory.createInOnlyExchange();
        QName destination = null;
        ComponentContext cc = getContext();
        if (object instanceof Order) {
        	if (cc instanceof ComponentContextImpl) {
        		Order o = (Order) object;
        		ActionUtils au = ActionUtils.findFirstAction(o);
        		// No remaining action ends the flow: the method returns without sending.
        		if (au.getFirstAction() == null) {
        			if (getLog().isInfoEnabled()) {
							getLog().info(o, null, null, null,
									"There are no more actions for that order, finishing");
						}
        			return;
        		}
        		String actionName = au.getActionName();
        		getLog().debug(o, null, null, null, "Sending to next action:" + actionName);
        		// The action name becomes the local part of the service QName; only the first
        		// endpoint is used, and if none is found the message goes out without an endpoint
        		// and without waiting.
        		ServiceEndpoint[] se = cc.getEndpointsForService(new QName("http://www.ixmedor.de/h2w/oxseed", actionName));
        		if (se.length > 0) {
        			destination = se[0].getServiceName();
        			msg.setEndpoint(se[0]);
        			getLog().debug(o, null, null, null, "Sending to next action, dest:" + destination);
        		}
        	}
        }
        NormalizedMessage inMsg = msg.createMessage();
        NMRXMLSerializer.writeObject(object, inMsg);
        if (attachments != null) {
        	for (String name : attachments.keySet()) {
        		inMsg.addAttachment(name, attachments.get(name));
        	}
        }
        msg.setInMessage(inMsg);
		int count = 0;
		int messageSendCount = 10;
		int sleepTime = 20000;
		// Waits up to 10 times 20 seconds, about 200 seconds, for the endpoint to be registered,
		// then sends regardless.
		if (destination != null) {
			while (!isDestinationEndpointAvailable(destination) && count < messageSendCount) {
				if (destination == null) { 
					getLog().warn("Destination service not present - retry (wait for its initalization)");
				} else {
					getLog().warn("Service (" +
							destination.getNamespaceURI() + ":" +
							destination.getLocalPart() +
							") not present - retry (wait for its initalization)"); 
				}
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e1) {
					throw new MessagingException(e1.getMessage(), e1);
				}
				count++;
				logger.debug("Check endpoints for:" + (count + 1) + " time/total:" + messageSendCount);
			}
		}
        send(msg);         
    }
    
	/**
	 * Available means the container returns a non-empty endpoint array for the name; with another
	 * context type it returns true without checking.
	 */
	private boolean isDestinationEndpointAvailable(QName destination) {
		ComponentContext cc = getContext();
		if (cc instanceof ComponentContextImpl) {
			if (destination == null) {
				ActivationSpec as = ((ComponentContextImpl) cc).getActivationSpec();
				as.getDestinationService();
			}
			ServiceEndpoint[] ends = cc.getEndpointsForService(destination);
			if (ends == null) {
				return false;
			} else {
				if (ends.length <= 0) {
					return false;
				}
			}
		}
		return true;
	}

    /**
     * Same cast-or-replace logger lookup as the poller: a failed cast installs a logger from
     * SaasLogFactory.
     */
    protected final Log getLog() {
        try {
            return (Log) logger;
        } catch (ClassCastException cce) {
            logger = SaasLogFactory.getLog(getClass());
            return (Log) logger;
        }
    }

    /**
     * Builds the out message from the serialized object plus attachments and passes it to the
     * inherited answer.
     */
    protected void answer(InOut exchange, Object orderObject, Map<String, DataHandler> attachments)
            throws MessagingException, XMLSerializerException, IOException {
        NormalizedMessage outMsg = exchange.createMessage();
        NMRXMLSerializer.writeObject(orderObject, outMsg);
        if (attachments != null) {
        	for (String name : attachments.keySet()) {
        		outMsg.addAttachment(name, attachments.get(name));
        	}
        }
        super.answer(exchange, outMsg);
    }
}
