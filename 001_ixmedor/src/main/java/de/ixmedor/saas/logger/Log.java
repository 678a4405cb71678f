package de.ixmedor.saas.logger;

import de.ixmedor.saas.data.Document;
import de.ixmedor.saas.data.Order;
import de.ixmedor.saas.data.Page;
import de.ixmedor.saas.data.Process;

/**
 * Commons-logging Log that also names the order, process, document and page a message is about.
 * Any of them may be null. SaasLogFactory hands out its instances.
 */
public interface Log extends org.apache.commons.logging.Log {

	public void debug(Order order, Process process, Document document, Page page, String message);

	public void info(Order order, Process process, Document document, Page page, String message);

	public void warn(Order order, Process process, Document document, Page page, String message);

	public void error(Order order, Process process, Document document, Page page, String message);

	public void error(Order order, Process process, Document document, Page page, String message, Throwable t);
}
