/*
 * Abstract base for JBI services that take an Order from an active exchange, run the subclass's
 * processOrder when the order's first pending action names this endpoint, and pass the order back.
 * An InOut exchange is answered with the resulting object. Any other exchange has the object
 * forwarded with sendMessage and is then marked done. IOException and XMLSerializerException fail
 * the exchange, while other exceptions are rethrown as MessagingException. processRequest always
 * returns the payload, marking the action Done after successful processing, or Error on failure or
 * when cancelOnPreviousErrors finds earlier errors. getDocumentFilesURLs collects a document's
 * file locations from temp files, input names or the archive. A static VFS manager is created once
 * in init, and working directories are built per mandant and order below workingDirectory.
 */
package de.ixmedor.jbi.helper;

import de.ixmedor.saas.archiver.ArchiveResolver;
import de.ixmedor.saas.archiver.ArchiveResolverFactory;
import de.ixmedor.saas.data.Action;
import de.ixmedor.saas.data.Document;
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
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;
import javax.jbi.JBIException;
import javax.jbi.messaging.ExchangeStatus;
import javax.jbi.messaging.InOut;
import javax.jbi.messaging.MessageExchange;
import javax.jbi.messaging.MessagingException;
import javax.jbi.messaging.NormalizedMessage;

import org.apache.commons.vfs.FileSystemManager;
import org.apache.commons.vfs.VFS;

public abstract class  ActionServiceComponent  extends ServiceComponent {

	/**
	 * Static and shared by every instance of this class, and created lazily in init. It is a
	 * separate field from ActionEndpointComponent's, though both init methods lock on the same
	 * class object.
	 */
	private static FileSystemManager fsManager;

	private String workingDirectory;

	private boolean cancelOnPreviousErrors = false;

	public boolean isCancelOnPreviousErrors() {
		return cancelOnPreviousErrors;
	}
	public void setCancelOnPreviousErrors(boolean cancelOnPreviousErrors) {
		this.cancelOnPreviousErrors = cancelOnPreviousErrors;
	}
	/**
	 * The manager is created at most once under the lock; a VFS failure becomes a JBIException and
	 * super.init is skipped.
	 */
	protected void init()
			throws JBIException {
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

	protected final void messageExchange(MessageExchange exchange) throws MessagingException {
		// The reply path is chosen by the exchange's type: only an InOut instance gets an answer,
		// and every other exchange is forwarded.
		boolean inOut = false;
		try {
			NormalizedMessage nmrMessage = null;
			if (exchange instanceof InOut) {
				inOut = true;
			}
			if (exchange.getStatus().equals(ExchangeStatus.ACTIVE)) {
				if (exchange.getRole().equals(MessageExchange.Role.PROVIDER)) {
					nmrMessage = getInMessage(exchange);

				} else if (exchange.getRole().equals(MessageExchange.Role.CONSUMER)) {
					nmrMessage = getOutMessage(exchange);

				}

				// IOException and XMLSerializerException are logged here, and the exchange is
				// answered with the error.
				try {
					Map<String, DataHandler> attachments = null;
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
					Object object = processRequest(nmrMessage, attachments);
					// An InOut exchange is answered with the processed object and the same
					// attachments map, which the default processOrder may have emptied; done is
					// not called on this branch.
					if (inOut) {
						answer((InOut) exchange, object, attachments);
						if (getLog().isDebugEnabled()) {
							getLog().debug("Message response sent");
						}
					} else {
						if (getLog().isDebugEnabled()) {
							getLog().debug("Message is sending to destination");
						}
						sendMessage(object, attachments);
						if (getLog().isDebugEnabled()) {
							getLog().debug("Message is sent");
						}
						// message finished
						done(exchange);

						if (getLog().isDebugEnabled()) {
							getLog().debug("Message is done");
						}
					}
				} catch (IOException e) {
					getLog().error(this, e);
					fail(exchange, e);
				} catch (XMLSerializerException e) {
					getLog().error(this, e);
					fail(exchange, e);
				}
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
	private Object processRequest(NormalizedMessage nmr, Map<String, DataHandler> attachments) throws IOException,
			XMLSerializerException {
		Object dataObject = NMRXMLSerializer.readObject(Order.class, nmr);
		if (dataObject instanceof Order) {
			Order o = (Order) dataObject;

			// Aktion bestimmen, welche jetzt ausgeführt werden soll
			ActionUtils au = ActionUtils.findFirstAction(o);

			String actionName = au.getFirstAction() == null ? "null" : au.getFirstAction().getName();

			// Fehler vor der angeforderten Aktion aufgetreten ?
			if (isCancelOnPreviousErrors() && ActionUtils.hasErrors(au) && actionName.equals(getEndpoint())) {
				// Only this service's own first action is set to Error; the order is still
				// returned for sending.
				getLog().warn(au.getParentOrder(), au.getParentProcess(), au.getFoundDocument(), null,
						"Action cancelled due to previous errors");
				errorAction(au.getFirstAction(), "Action cancelled due to previous errors");
				return o;
			}

			if (getLog().isDebugEnabled()) {
				getLog().debug(o, au.getFoundProcess(), au.getFoundDocument(), null, "First action:" + actionName);
			}
			try {
				// On a mismatch the order is only logged, then returned unchanged, so
				// messageExchange still answers or forwards it.
				if (!au.getFirstAction().getName().equals(getEndpoint())) {
					// nicht für den Service
					getLog().error(o, au.getFoundProcess(), au.getFoundDocument(), null,
							"Action is invalid for this service (action:" + au.getFirstAction().getName() + "<>"
									+ getEndpoint() + ")");
					// The null check on the found document guards the debug listing of its
					// actions.
					if (getLog().isDebugEnabled() && au.getFoundDocument() != null) {
						for (Action a : au.getFoundDocument().getActionList().getAction()) {
							getLog().debug(o, au.getFoundProcess(), au.getFoundDocument(), null, a.toString());
						}
					}
				} else {
					// weiter machen....
					if (getLog().isDebugEnabled()) {
						getLog().debug(o, null, null, null, "Process request");
					}
					// Action
					if (attachments != null)
						processOrder(o, au, attachments);
					else
						processOrder(o, au);

					// Only an action that is still Active becomes Done, so a status the subclass
					// set itself, such as Error, is kept.
					if (ActionUtils.isActive(au.getFirstAction())) {
						doneAction(au.getFirstAction());

					}
				}
			} catch (Exception e) {
				SaasUtils.printStatus(o, "Error", e.getMessage());
				getLog().error(o, null, null, null, e.getMessage(), e);
				if (ActionUtils.isActive(au.getFirstAction())) {
					// Fehler Protokollieren, Status setzen
					errorAction(au.getFirstAction(), "Exception:" + e.getClass() + ", message:" + e.getMessage());

				} else if (ActionUtils.isDone(au.getFirstAction())) {
					// Fehler bei der Weiterverarbeitung
					getLog().warn(o, null, null, null,
							"Fatal exception: changing status of action from done to error");
					// Fehler Protokollieren, Status setzen
					errorAction(au.getFirstAction(), "Exception:" + e.getClass() + ", message:" + e.getMessage());
				}
			}
			// Every Order path returns the order, processed or not, so the caller always has
			// something to answer with or forward.
			return o;
		} else {
			// A payload that is not an Order, even null, is logged and returned as is, and
			// messageExchange then answers or forwards it unchanged.
			getLog().warn(
					"Received message is not an order instance:"
							+ (dataObject == null ? "null" : dataObject.getClass()));
			return dataObject;
		}
	}

	protected abstract void processOrder(Order o, ActionUtils au) throws ServiceFatalException;

	/**
	 * action auf status setzen
	 * 
	 * @param a
	 * @param status
	 * @param description
	 * @return
	 */

	protected final Action updateAction(final Action a, final String status, final String description) {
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

	/*
	 * @param o order
	 * @param au action utils
	 * @param attachments attachments
	 * @throws ServiceFatalException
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
	 * @param mandant
	 * @return
	 * @throws IOException
	 */
	public final String getWorkingDirectory(String mandant) throws IOException {
		// workingDirectory must be set first. "/data/work" with mandant "m1" gives
		// "/data/work/m1", created if missing; a null or empty mandant gives the base itself.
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
		checkInsideBase(baseDir, f);
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getCanonicalPath();
	}

	/**
	 * Adds an order level below the mandant, e.g. "/data/work/m1/42". Each empty or null part is
	 * left out.
	 */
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
	 * Compares canonical paths, so a ".." in mandant or orderId that leaves the base throws before
	 * any directory is made. The separator suffix stops "/data/work2" from passing for
	 * "/data/work".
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

	/**
	 * Sources are tried in a fixed order. A non-empty temp file list alone is returned at once.
	 * Otherwise input names are added, followed by the archive location. Example: no temp files
	 * and two valid input URLs give three entries.
	 */
	public List<URL> getDocumentFilesURLs(Order o, Document d) {
		String mandant = o.getMandant();

		ArrayList<URL> al = new ArrayList<URL>();

		// 1. aus tempfilelist
		if (d.getTempFileNameList() != null) {
			List<String> l = d.getTempFileNameList().getTempFileName();
			if (l != null && l.size() > 0) {
				for (String name : l) {
					try {
						// Temp names are file paths turned into file URLs; a relative name
						// resolves against the process's current directory. A failing entry is
						// logged and skipped.
						al.add(new File(name).toURL());
					} catch (Exception e) {
						getLog().error(o, null, d, null, e.getMessage(), e);
					}
				}
				return al;
			}
		}

		// 2. aus inputFileNameList (dokument-parameter)
		if (d.getInputFileNameList() != null && d.getInputFileNameList().getInputFileName().size() > 0) {
			for (String s : d.getInputFileNameList().getInputFileName()) {
				try {
					// Input names must already be full URLs; a malformed one is logged and
					// skipped.
					al.add(new URL(s));
				} catch (Exception e) {
					getLog().error(o, null, d, null, e.getMessage(), e);
				}
			}
		}

		// 3. aus archiv (fileid)
		try {
			// The URI form is tried first and the URL form only if it fails; both errors are
			// logged only when both fail, and then no archive entry is added.
			al.add(getArchiveConfigurationHandler(mandant).getArchiveURILocationAsURI(d.getId(), mandant).toURL());
		} catch (Exception e) {
			try {
				al.add(getArchiveConfigurationHandler(mandant).getArchiveURLLocation(d.getId(), mandant));
			} catch (Exception e1) {
				getLog().error(o, null, d, null, e.getMessage(), e);
				getLog().error(o, null, d, null, e1.getMessage(), e1);
			}

		}
		return al;
	}

	/**
	 * @return the fsManager
	 */
	public static FileSystemManager getFsManager() {
		return fsManager;
	}

	/**
	 * A resolver is looked up from the factory for the given mandant on every call.
	 */
	public ArchiveResolver getArchiveConfigurationHandler(String mandant) {
		return ArchiveResolverFactory.getResolver(mandant);
	}

	/**
	 * Reads in chunks of at most 65535 bytes to the end of the stream, then closes it.
	 */
	protected final byte[] readFile(final InputStream is) throws IOException {
		int read;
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
}
