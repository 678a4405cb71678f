/*
 * Abstract base for JBI endpoints that read an Order from an active exchange, find its first
 * pending action through ActionUtils, and run the subclass's processOrder only when that action's
 * name equals this endpoint. messageExchange gathers attachments, calls processRequest, then calls
 * done on the exchange; any exception there is logged and rethrown as MessagingException. Every
 * status change goes through updateAction, which stamps status, description, updater and time. A
 * static VFS FileSystemManager is created once in init and shared by all instances, and working
 * directories per mandant and order are built below workingDirectory and checked to stay inside
 * it.
 */
package de.ixmedor.jbi.helper;

import de.ixmedor.saas.archiver.ArchiveResolver;
import de.ixmedor.saas.archiver.ArchiveResolverFactory;
import de.ixmedor.saas.data.Action;
import de.ixmedor.saas.data.Order;
import de.ixmedor.saas.utils.ActionStatus;
import de.ixmedor.saas.utils.ActionUtils;
import de.ixmedor.saas.utils.NMRXMLSerializer;
import de.ixmedor.saas.utils.SaasUtils;
import de.ixmedor.saas.utils.XMLSerializerException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.activation.DataHandler;
import javax.jbi.JBIException;
import javax.jbi.messaging.ExchangeStatus;
import javax.jbi.messaging.MessageExchange;
import javax.jbi.messaging.MessagingException;
import javax.jbi.messaging.NormalizedMessage;

import org.apache.commons.vfs.FileSystemManager;
import org.apache.commons.vfs.VFS;

/**
 * Basisklasse für einfache Aktionen
 * 
 */
public abstract class ActionEndpointComponent extends ServiceComponent {

	/**
	 * Static, so one manager serves every instance of this class; init creates it lazily and
	 * setFsManager can replace it for all of them.
	 */
	private static FileSystemManager fsManager;

	private String workingDirectory;

	/**
	 * When true, an action whose earlier actions failed is set to Error and not processed.
	 */
	private boolean cancelOnPreviousErrors = false;

	public ActionEndpointComponent() {
		super();
	}

	/**
	 * Locks on FileSystemManager.class so concurrent init calls create the manager at most once;
	 * if VFS.getManager fails, a JBIException is thrown and super.init is never reached.
	 */
	protected void init() throws JBIException {
		// start virtual file system
		synchronized (FileSystemManager.class) {
			if (fsManager == null) {
				try {
					fsManager = VFS.getManager();
				} catch (Exception exc) {
					throw new JBIException(exc.getMessage(), exc);
				}
			}
		}
		super.init();
	}

	/**
	 * Exchanges that are not ACTIVE fall through untouched. A provider reads the in message and a
	 * consumer reads the out message.
	 */
	protected final void messageExchange(MessageExchange exchange) throws MessagingException {
		try {
			NormalizedMessage nmrMessage = null;
			if (exchange.getStatus().equals(ExchangeStatus.ACTIVE)) {
				if (exchange.getRole().equals(MessageExchange.Role.PROVIDER)) {
					nmrMessage = getInMessage(exchange);

				} else if (exchange.getRole().equals(MessageExchange.Role.CONSUMER)) {
					nmrMessage = getOutMessage(exchange);

				}

				Map<String, DataHandler> attachments = null;
				// attachments stays null when the message carries none, and processRequest uses
				// that null to pick the two-argument processOrder.
				if (nmrMessage.getAttachmentNames().size() > 0) {
					attachments = new HashMap<String, DataHandler>(nmrMessage.getAttachmentNames().size());
					for (Object attName : nmrMessage.getAttachmentNames()) {
						attachments.put((String) attName, nmrMessage.getAttachment((String) attName));
					}
				}
				if (getLog().isDebugEnabled()) {
					getLog().debug("Message is processing:" + exchange.getExchangeId());
				}
				// process order
				processRequest(nmrMessage, attachments);
				// message finished
				done(exchange);
			}
		} catch (Exception fa) {
			getLog().error(this, fa);
			throw new MessagingException(fa);
		}
	}

	/**
	 * Lese order und bestimme erste action
	 * 
	 * @param nmr
	 * @throws IOException
	 * @throws XMLSerializerException
	 */
	private void processRequest(NormalizedMessage nmr, Map<String, DataHandler> attachments) throws IOException,
			XMLSerializerException {
		// A payload that is not an Order leaves the method without logging, processing or sending
		// anything.
		Object dataObject = NMRXMLSerializer.readObject(Order.class, nmr);
		if (dataObject instanceof Order) {
			Order o = (Order) dataObject;
			// Aktion bestimmen, welche jetzt ausgeführt werden soll
			ActionUtils au = ActionUtils.findFirstAction(o);

			// The text "null" stands in only for the debug message below; the check that follows
			// reads the action's name directly.
			String actionName = au.getFirstAction() == null ? "null" : au.getFirstAction().getName();

			if (getLog().isDebugEnabled()) {
				getLog().debug(o, au.getFoundProcess(), au.getFoundDocument(), null, "First action:" + actionName);
			}
			try {

				// On a name mismatch the order is only logged, and it is neither processed nor
				// sent.
				if (!au.getFirstAction().getName().equals(getEndpoint())) {
					// nicht für den Service 
					getLog()
							.error(o, au.getFoundProcess(), au.getFoundDocument(), null,
									"Action is invalid for this service (action:" + au.getFirstAction().getName()
											+ "<>" + getEndpoint() + ")");
					if (getLog().isDebugEnabled()) {
						for (Action a : au.getFoundDocument().getActionList().getAction()) {
							getLog().debug(o, au.getFoundProcess(), au.getFoundDocument(), null, a.toString());
						}
					}
				} else {
					// Fehler vorangegangener Aktionen ?
					if (isCancelOnPreviousErrors() && ActionUtils.hasErrors(au)) {
						getLog().warn(au.getParentOrder(), au.getParentProcess(), au.getFoundDocument(), null,
								"Action cancelled due to previous errors");
						errorAction(au.getFirstAction(), "Action cancelled due to previous errors");
						sendMessage(o, null);
					} else {
						if (getLog().isDebugEnabled()) {
							getLog().debug(o, null, null, null, "Process request");
						}
						// Action
						try {
							if (attachments != null)
								processOrder(o, au, attachments);
							else
								processOrder(o, au);
						} catch (Exception sfe) {
							errorAction(au.getFirstAction(), "error:" + sfe.getMessage());
							getLog().error(o, null, null, null, "error:" + sfe.getMessage(), sfe);
							sendMessage(o, null);
						}
					}
				} 
			} catch (Exception e) {
				SaasUtils.printStatus(o, "Error", e.getMessage());
				getLog().error(o, null, null, null, e.getMessage());
				if (ActionUtils.isActive(au.getFirstAction())) {
					// Fehler Protokollieren, Status setzen
					errorAction(au.getFirstAction(), e.getMessage());
				} else if (ActionUtils.isDone(au.getFirstAction())) {
					// Fehler bei der Weiterverarbeitung
					getLog().warn(o, null, null, null,
							"Fatal exception: changing status of action from done to error");
					// Fehler Protokollieren, Status setzen
					errorAction(au.getFirstAction(), e.getMessage());
				}
			}

		}
	}

	protected abstract void processOrder(Order o, ActionUtils au) throws ServiceFatalException;

	/**
	 * Default for orders with attachments: it empties the caller's map, so the attachments are
	 * dropped, logs a warning and delegates to the two-argument processOrder. Subclasses override
	 * this to use the attachments.
	 */
	protected void processOrder(Order o, ActionUtils au, Map<String, DataHandler> attachments)
			throws ServiceFatalException {
		// default implementation:
		// ignore parameters
		attachments.clear();
		getLog().warn(o, null, null, null,
				"Order contains attachments - using default processOrderImplementation");
		processOrder(o, au);
	}

	/**
	 * Action auf status setzen
	 * 
	 * @param a
	 * @param status
	 * @param description
	 * @return
	 */
	protected final Action updateAction(final Action a, final String status, final String description) {
		// The status string goes through ActionStatus.fromValue before it is stored. The updater
		// reads "endpoint:name", e.g. "convert:svc1", and the date uses the default locale's
		// date-time format.
		a.setStatus(ActionStatus.fromValue(status).value());
		a.setStatusDescription(description);
		a.setUpdateBy(getEndpoint() + ":" + getName());
		a.setUpdateDate(DateFormat.getDateTimeInstance().format(new Date()));
		return a;
	}

	protected final Action doneAction(final Action a, final String description) {
		return updateAction(a, ActionStatus.Done.value(), description);
	}

	protected final Action doneAction(final Action a) {
		return updateAction(a, ActionStatus.Done.value(), "");
	}

	protected final Action errorAction(final Action a, final String description) {
		return updateAction(a, ActionStatus.Error.value(), description);
	}

	public String getWorkingDirectory() {
		return workingDirectory;
	}

	protected final byte[] readFile(final InputStream is) throws IOException {
		int read;
		// Reads in chunks of at most 65535 bytes to the end of the stream, then closes it.
		byte[] b = new byte[65535];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while ((read = is.read(b)) != -1) {
			baos.write(b, 0, read);
		}
		is.close();
		b = baos.toByteArray();
		baos.close();
		return b;
	}

	public ArchiveResolver getArchiveConfigurationHandler(String mandant) {
		return ArchiveResolverFactory.getResolver(mandant);
	}

	/**
	 * @param mandant
	 * @return
	 * @throws IOException
	 */
	public final String getWorkingDirectory(String mandant) throws IOException {
		// workingDirectory must be set first. Example: "/data/work" plus mandant "m1" gives the
		// base "/data/work/" and the candidate "/data/work/m1/", which is checked, created if
		// missing and returned canonically as "/data/work/m1". A null or empty mandant yields the
		// base directory itself.
		StringBuffer result = new StringBuffer().append(workingDirectory);
		if (!workingDirectory.endsWith(File.separator)) {
			result.append(File.separatorChar);
		}
		String baseDir = result.toString();
		if (mandant != null && mandant.length() > 0) {
			result.append(mandant);
			result.append(File.separatorChar);
		}
		String workingDir = result.toString();
		File f = new File(workingDir);
		// The check runs before mkdirs, so a rejected path is never created.
		checkInsideBase(baseDir, f);
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getCanonicalPath();
	}

	public final String getWorkingDirectory(String mandant, String orderId) throws IOException {
		StringBuffer result = new StringBuffer().append(workingDirectory);
		if (!workingDirectory.endsWith(File.separator)) {
			result.append(File.separatorChar);
		}
		String baseDir = result.toString();
		if (mandant != null && mandant.length() > 0) {
			result.append(mandant);
			result.append(File.separatorChar);
		}
		// Same scheme with one more level: "/data/work", "m1", "42" becomes "/data/work/m1/42". An
		// empty mandant with an orderId puts the order directly under the base.
		if (orderId != null && orderId.length() > 0) {
			result.append(orderId);
			result.append(File.separatorChar);
		}
		String workingDir = result.toString();
		File f = new File(workingDir);
		checkInsideBase(baseDir, f);
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getCanonicalPath();
	}

	/**
	 * Both paths are compared in canonical form, so ".." segments and links are resolved first. A
	 * mandant of "../x" becomes "/data/x", which fails against the prefix "/data/work/". The
	 * trailing separator keeps "/data/work2" from matching the base "/data/work".
	 */
	private static void checkInsideBase(String baseDir, File f) throws IOException {
		String basePath = new File(baseDir).getCanonicalPath();
		String path = f.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!path.equals(basePath) && !path.startsWith(prefix)) {
			throw new IOException("Working directory outside of base directory: " + path);
		}
	}

	public final void setWorkingDirectory(String workingDirectory) {
		this.workingDirectory = workingDirectory;
	}

	public static FileSystemManager getFsManager() {
		return fsManager;
	}

	public static void setFsManager(FileSystemManager fsManager) {
		ActionEndpointComponent.fsManager = fsManager;
	}

	public boolean isCancelOnPreviousErrors() {
		return cancelOnPreviousErrors;
	}

	public void setCancelOnPreviousErrors(boolean cancelOnPreviousErrors) {
		this.cancelOnPreviousErrors = cancelOnPreviousErrors;
	}

}
