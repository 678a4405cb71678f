/*
 * Gives commons-logging callers logs that can prefix a message with the order, process, document
 * and page it concerns. Both getLog and newInstance end in a SaasLog, which holds one underlying
 * commons-logging log and passes every call to it. The five context methods first build the prefix
 * with format. The plain Object methods pass the message on unchanged. An instance keeps no state
 * besides the log it wraps.
 */
package de.ixmedor.saas.logger;

import de.ixmedor.saas.data.Document;
import de.ixmedor.saas.data.Order;
import de.ixmedor.saas.data.Page;
import de.ixmedor.saas.data.Process;

import org.apache.commons.logging.LogConfigurationException;
import org.apache.commons.logging.impl.LogFactoryImpl;

/**
 * Commons-logging factory whose logs are de.ixmedor.saas.logger.Log instances. It is registered
 * by commons-logging.properties, so LogFactory.getLog hands out such logs everywhere. Each wraps
 * the log that commons-logging finds on its own (log4j when present).
 */
public class SaasLogFactory extends LogFactoryImpl {

	/**
	 * A Log for the class, also where another factory is registered.
	 */
	public static Log getLog(Class clazz) throws LogConfigurationException {
		// LogFactory.getLog returns whatever the registered factory makes. When that is not this
		// class, the result is no saas Log and is wrapped here, so callers get the context methods
		// either way.
		org.apache.commons.logging.Log log = org.apache.commons.logging.LogFactory.getLog(clazz);
		return log instanceof Log ? (Log) log : new SaasLog(log);
	}

	/**
	 * LogFactoryImpl calls this for each new log name; the log the parent class would have created
	 * becomes the wrapped delegate.
	 */
	protected org.apache.commons.logging.Log newInstance(String name) throws LogConfigurationException {
		return new SaasLog(super.newInstance(name));
	}

	private static class SaasLog implements Log {

		private final org.apache.commons.logging.Log log;

		SaasLog(org.apache.commons.logging.Log log) {
			this.log = log;
		}

		/**
		 * "[order id/mandant, process n, document id, page n] message"; processes carry no id, so
		 * one is named by its place in the order's stack.
		 */
		private static String format(Order order, Process process, Document document, Page page, String message) {
			// Example: order o1 of mandant m1, the second process of its stack, document d7 and no
			// page give "[order o1/m1, process 2, document d7] text". Without an order, the first
			// part that is present starts with ", ".
			StringBuffer buf = new StringBuffer("[");
			if (order != null) {
				buf.append("order ").append(order.getId()).append('/').append(order.getMandant());
			}
			// A process is shown only together with its order, because its number comes from the
			// order's process list. A process missing from that list gives indexOf -1 and so
			// "process 0".
			if (process != null && order != null && order.getStack() != null
					&& order.getStack().getProcessList() != null) {
				buf.append(", process ").append(order.getStack().getProcessList().getProcess().indexOf(process) + 1);
			}
			if (document != null) {
				buf.append(", document ").append(document.getId());
			}
			if (page != null) {
				buf.append(", page ").append(page.getPageID());
			}
			return buf.append("] ").append(message).toString();
		}

		public void debug(Order order, Process process, Document document, Page page, String message) {
			// The level check keeps the prefix from being built for messages that would be
			// dropped; warn and error build it every time.
			if (log.isDebugEnabled()) {
				log.debug(format(order, process, document, page, message));
			}
		}

		public void info(Order order, Process process, Document document, Page page, String message) {
			if (log.isInfoEnabled()) {
				log.info(format(order, process, document, page, message));
			}
		}

		public void warn(Order order, Process process, Document document, Page page, String message) {
			log.warn(format(order, process, document, page, message));
		}

		public void error(Order order, Process process, Document document, Page page, String message) {
			log.error(format(order, process, document, page, message));
		}

		public void error(Order order, Process process, Document document, Page page, String message, Throwable t) {
			log.error(format(order, process, document, page, message), t);
		}

		/**
		 * The plain Log methods below hand each call to the wrapped log as it is, without a
		 * prefix.
		 */
		public boolean isDebugEnabled() {
			return log.isDebugEnabled();
		}

		public boolean isErrorEnabled() {
			return log.isErrorEnabled();
		}

		public boolean isFatalEnabled() {
			return log.isFatalEnabled();
		}

		public boolean isInfoEnabled() {
			return log.isInfoEnabled();
		}

		public boolean isTraceEnabled() {
			return log.isTraceEnabled();
		}

		public boolean isWarnEnabled() {
			return log.isWarnEnabled();
		}

		public void trace(Object message) {
			log.trace(message);
		}

		public void trace(Object message, Throwable t) {
			log.trace(message, t);
		}

		public void debug(Object message) {
			log.debug(message);
		}

		public void debug(Object message, Throwable t) {
			log.debug(message, t);
		}

		public void info(Object message) {
			log.info(message);
		}

		public void info(Object message, Throwable t) {
			log.info(message, t);
		}

		public void warn(Object message) {
			log.warn(message);
		}

		public void warn(Object message, Throwable t) {
			log.warn(message, t);
		}

		public void error(Object message) {
			log.error(message);
		}

		public void error(Object message, Throwable t) {
			log.error(message, t);
		}

		public void fatal(Object message) {
			log.fatal(message);
		}

		public void fatal(Object message, Throwable t) {
			log.fatal(message, t);
		}
	}
}
