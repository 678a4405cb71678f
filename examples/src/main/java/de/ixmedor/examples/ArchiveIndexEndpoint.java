package de.ixmedor.examples;

import de.ixmedor.jbi.helper.ActionEndpointComponent;
import de.ixmedor.jbi.helper.ServiceFatalException;
import de.ixmedor.saas.data.Order;
import de.ixmedor.saas.utils.ActionUtils;
import de.ixmedor.saas.utils.SaasConstants;

import java.io.InputStream;
import java.net.URL;

/**
 * The action archive: stores the index file the order was parsed from in the mandant's archive
 * under the order id, marks the action done and sends the order on.
 */
public class ArchiveIndexEndpoint extends ActionEndpointComponent {

	protected void processOrder(Order o, ActionUtils au) throws ServiceFatalException {
		try {
			InputStream in = new URL(o.getProperties().get(SaasConstants.PROPERTY_ORDER_FILE_NAME_URL)).openStream();
			try {
				getArchiveConfigurationHandler(o.getMandant()).save(o.getId(), o.getMandant(), in);
			} finally {
				in.close();
			}
			doneAction(au.getFirstAction());
			sendMessage(o);
		} catch (Exception e) {
			throw new ServiceFatalException(e.getMessage(), e);
		}
	}
}
