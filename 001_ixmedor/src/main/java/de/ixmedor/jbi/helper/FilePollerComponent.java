/*
 * Polls configured input files or directories, picks files whose names fully match a regular
 * expression, and turns each into an order container sent as an InOnly exchange to the destination
 * service. poll walks each search location, or defers to the base poller when none is configured,
 * and recurses into subdirectories through a filter that skips files already in fileList. Each
 * matching file goes through parseIndexFile: it is renamed to a .lock name and offered to the
 * registered parsers in order until one succeeds. It is then renamed back and on to a backup name,
 * or to an .error name when no parser succeeds. A poll that starts while isParsing is set does
 * nothing, and fileList is not pruned while changingName is set.
 */
package de.ixmedor.jbi.helper;

import de.ixmedor.jbi.helper.marshallers.FileParser;
import de.ixmedor.jbi.helper.marshallers.FileParserException;
import de.ixmedor.jbi.helper.marshallers.FileParserResult;
import de.ixmedor.saas.config.FileResolverConfig;
import de.ixmedor.saas.config.InputLocation;
import de.ixmedor.saas.data.Container;
import de.ixmedor.saas.data.Order;
import de.ixmedor.saas.logger.Log;
import de.ixmedor.saas.logger.SaasLogFactory;
import de.ixmedor.saas.utils.NMRXMLSerializer;
import de.ixmedor.saas.utils.OrderUtils;
import de.ixmedor.saas.utils.PollerUtil;
import de.ixmedor.saas.utils.SaasConstants;
import de.ixmedor.saas.utils.SaasUtils;
import de.ixmedor.saas.utils.SimpleHashMap;
import de.ixmedor.saas.utils.XMLSerializerException;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import javax.jbi.JBIException;
import javax.jbi.component.ComponentContext;
import javax.jbi.messaging.DeliveryChannel;
import javax.jbi.messaging.InOnly;
import javax.jbi.messaging.MessageExchangeFactory;
import javax.jbi.messaging.MessagingException;
import javax.jbi.messaging.NormalizedMessage;
import javax.jbi.servicedesc.ServiceEndpoint;

import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileSystemManager;
import org.apache.commons.vfs.VFS;
import org.apache.servicemix.components.file.FilePoller;
import org.apache.servicemix.jbi.container.ActivationSpec;
import org.apache.servicemix.jbi.framework.ComponentContextImpl;

public class FilePollerComponent extends FilePoller {
	
	/**
	 * Placeholder in fileUsename that is replaced by the original file name; with the default
	 * template, a.xml becomes parsed_a.xml.backup.
	 */
	private static final String REPLACEMENT_PATTERN = "@FILENAME@";
	/**
	 * Placeholder in fileUsename that is replaced by the order id once parsing has succeeded.
	 */
	private static final String REPLACEMENT_PATTERN_OID = "@ORDERID@";
	/**
	 * Regular expression that a file name must fully match (String.matches) to be processed; a
	 * null pattern makes each file check throw, which the poll methods catch and log.
	 */
	private String fileNamePattern = null;
	/**
	 * Files already picked up: the filter hides them from later listings, and the string-based
	 * changeFileName looks up source files here. checkFileList prunes entries once their files no
	 * longer exist.
	 */
	private List<File> fileList = new ArrayList<File>();
	/**
	 * Input locations resolved from the FileResolverConfig; when this list is empty, poll falls
	 * back to the base FilePoller.
	 */
	private List<File> searchFileList = new ArrayList<File>();
	private List<FileParser> parsersList = new ArrayList<FileParser>();
	/**
	 * Maps each search location to its mandant; poll uses it to pass the mandant down and to
	 * restrict work when setProcessOnlyForMandant has been called.
	 */
	private Map<File, String> mandantMappings = new HashMap<File, String>();
	/**
	 * Set while a rename runs, so that checkFileList skips pruning and does not drop a file that
	 * is briefly absent under its lock name.
	 */
	private boolean changingName = false;
	/**
	 * True during init and during a poll; poll returns at once while it is set.
	 */
	private boolean isParsing = false;
	/**
	 * Name template for a successfully parsed file, with placeholders for the file name and the
	 * order id.
	 */
	private String fileUsename = "parsed_" + REPLACEMENT_PATTERN + ".backup";
	/**
	 * Name of the status file created beside each parsed file; its path is stored in the order
	 * properties.
	 */
	private String statusFilename = "order_status.status";
	private String workingDirectory = null;
	private FileSystemManager fsManager = null;
	/**
	 * When non-null, only search locations mapped to this mandant are polled.
	 */
	private String proccessedMandant = null;

	/**
	 * Casts the inherited logger to the Log type; if the cast fails, the logger is replaced by one
	 * from SaasLogFactory, so later calls return that one directly.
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
	 * isParsing stays true for the whole setup, so a poll triggered meanwhile does nothing. Each
	 * parser registered through setParser before this call receives the log, the working directory
	 * and the VFS manager. The custom filter replaces the base one, and missing search directories
	 * are created when auto-create is on.
	 */
	public void init() throws JBIException {
		isParsing = true;
		super.init();
		try {
			fsManager = VFS.getManager();
		} catch (FileSystemException e) {
			throw new JBIException(e);
		}
		for (FileParser parser : parsersList) {
			parser.setLog(getLog());
			parser.setWorkingDirectory(workingDirectory);
			parser.setFsManager(fsManager);
		}
		getLog().info("\tService initialized");
		ff = new MyFileFilter();
		if (isAutoCreateDirectory()) {
			for (File file : searchFileList) {
				if (!file.exists()) {
					file.mkdirs();
				}
			}
		}
		isParsing = false;
	}
	
	public final void setWorkingDirectory(String workingDirectoy) {
		workingDirectory = workingDirectoy;
	}
	
	public void setProcessOnlyForMandant(String mandant) {
		proccessedMandant = mandant;
	}
	
	public final String getWorkingDirectory() {
		return workingDirectory;
	}
	
	/**
	 * Builds workingDirectory plus an optional mandant subfolder, creates it if absent, and
	 * returns its canonical path; e.g. /work with mandant m1 gives /work/m1. A null or empty
	 * mandant yields the working directory itself.
	 */
	public final String getWorkingDirectory(String mandant)  throws IOException {
		StringBuffer result = new StringBuffer().append(workingDirectory);
		// Adds a separator only when the configured path lacks a trailing one, so no doubled
		// separator appears.
		if (!workingDirectory.endsWith(File.separator)) {
			result.append(File.separatorChar);
		}
		if (mandant != null && mandant.length() > 0) {
			result.append(mandant);
			result.append(File.separatorChar);
		}
		String workingDir = result.toString();
		File f = new File(workingDir);
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getCanonicalPath();
	}
	
	/**
	 * Same as the mandant variant but with an extra order-id level; e.g. /work, m1 and 42 give
	 * /work/m1/42. Null or empty parts are skipped.
	 */
	public final String getWorkingDirectory(String mandant, String orderId) throws IOException {
		StringBuffer result = new StringBuffer().append(workingDirectory);
		if (!workingDirectory.endsWith(File.separator)) {
			result.append(File.separatorChar);
		}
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
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getCanonicalPath();
	}
	
	/**
	 * Appends a parser unless an equal one is already registered; parsers are tried in
	 * registration order.
	 */
	public void setParser(FileParser parser) {
		if (!parsersList.contains(parser)) {
			parsersList.add(parser);
		}
	}
	
	public void setFileUsename(String fileUsename) {
		this.fileUsename = fileUsename;
	}
	
	public void setStatusFilename(String statusFilename) {
		this.statusFilename = statusFilename;
	}

	public void setFileNamePattern(String fileNamePattern) {
		this.fileNamePattern = fileNamePattern;
	}

	public void setFileResolver(FileResolverConfig resolverConfig) {
		List<InputLocation> urlList = resolverConfig.getInputList();
		for (InputLocation il : urlList) {
			String result = il.getURL();
			int firstIndexOfColon = -1;
			// Strips only when something follows the colon, so a bare scheme is left as it is.
			if ((firstIndexOfColon = result.indexOf(":")) >= 0 &&
					result.length() > firstIndexOfColon + 1) {
				result = result.substring(firstIndexOfColon + 1);
			}
			result = result.replaceAll("[/]{2,}", "/");
			if ((firstIndexOfColon = result.indexOf(":")) >= 0 &&
					result.length() > firstIndexOfColon + 1 &&
					result.indexOf("/") == 0) {
				result = result.substring(1);
			}
			File f = new File(result);
			searchFileList.add(f);
			setFile(f);
			mandantMappings.put(f, il.getMandant());
		}
	}

	/**
	 * checkFileList first drops vanished entries from fileList, so their paths can be listed
	 * again.
	 */
	public void poll() throws Exception {
		if (!isParsing) {
			isParsing = true;
			try {
				checkFileList();
				if (searchFileList != null && searchFileList.size() > 0) {
					// With a mandant restriction, only mappings whose value equals it are polled;
					// otherwise every search location is polled with its own mandant, which may be
					// null.
					if (proccessedMandant != null) {
						Set<File> keys = mandantMappings.keySet();
						for (File file : keys) {
							String mandant = mandantMappings.get(file);
							if (proccessedMandant.equals(mandant)) {
								pollFileOrDirectoryMandant(file, true, mandant);
							}
						}
					} else {
						for (File file : searchFileList) {
							pollFileOrDirectoryMandant(file, true, mandantMappings.get(file));
						}
					}
				} else {
					// With no resolver locations, the base FilePoller handles the poll.
					super.poll();
				}
			} finally {
				isParsing = false;
			}
		}
	}
	
	/**
	 * Entry point for a search location: a matching plain file is processed with no subdirectory,
	 * while a directory is listed through the filter and each child is handed to the four-argument
	 * overload with its name as the relative path. Exceptions are logged, not rethrown, so one bad
	 * location does not abort the poll.
	 */
	protected void pollFileOrDirectoryMandant(File fileOrDirectory, boolean processDir, String mandant) {
		try {
			if (!fileOrDirectory.isDirectory()) {
				if (fileOrDirectory.getName().matches(fileNamePattern)) {
					// Recording the file before processing keeps the filter from listing it again.
					fileList.add(fileOrDirectory);
					getLog().debug("Parse file " + fileOrDirectory.getName());
					processFile(fileOrDirectory, null, mandant);
				}
			} else if (processDir) {
				File[] files = fileOrDirectory.listFiles(ff);
				for (File fileTmp : files) {
					// The top directory is always listed; its children are descended into only if
					// the poller is recursive.
					pollFileOrDirectoryMandant(fileOrDirectory, fileTmp.getName(), isRecursive(), mandant);
				}
			}
		} catch (Exception we) {
			getLog().error(we.getMessage(), we);
		}
	}

	/**
	 * Handles a path relative to the search location; subDir grows with forward slashes, e.g. a,
	 * then a/b/order.xml. For a matching file, PollerUtil.getParentDir of that path is passed on
	 * as the subdirectory, which parseIndexFile uses to derive the mandant when none is
	 * configured.
	 */
	protected void pollFileOrDirectoryMandant(File parent, String subDir, boolean processDir, String mandant) {
		try {
			File fileOrDirectory = new File(parent, subDir);
			if (!fileOrDirectory.isDirectory()) {
				if (fileOrDirectory.getName().matches(fileNamePattern)) {
					fileList.add(fileOrDirectory);
					getLog().debug("Parse file " + fileOrDirectory.getName());
					getLog().debug("subdir name: " + PollerUtil.getParentDir(subDir));
					processFile(fileOrDirectory, PollerUtil.getParentDir(subDir), mandant);
				}
			} else if (processDir) {
				File[] files = fileOrDirectory.listFiles(ff);
				for (File fileTmp : files) {
					pollFileOrDirectoryMandant(parent, subDir + "/" + fileTmp.getName(), isRecursive(), mandant);
				}
			}
		} catch (Exception we) {
			getLog().error(we.getMessage(), we);
		}
	}
	
	/**
	 * Returns a Container holding the parser output and a new Order, or null when a rename fails
	 * or every parser reports failure. The file is held under a .lock name during parsing. On
	 * success it ends under the fileUsename name; when no parser returns data it ends as
	 * name.error. Throws when no mandant is found or when no failure was recorded yet no data came
	 * back.
	 */
	private synchronized Object parseIndexFile(File file, String subDir, String mandant) throws FileParserException {
		File lockFile = null;
		// Set only at the end of the success path; the finally block uses it to restore the
		// original name after an early exit or an exception.
		boolean successFlag = false;
		Order order = null;
		String changedName = null;
		try {
			// rename the file to *.lock while it is being parsed
			changedName = changeFileName(file.getAbsolutePath(), "", file.getName() + ".lock");
			if (changedName == null) {
				getLog().warn("Could not change the file name.");
				return null;
			}
			// Parsers read the file under this lock name.
			lockFile = new File(changedName);
			String orderData = null;
			List<FileParserResult> errorResult = new ArrayList<FileParserResult>();
			String orderMandant = mandant;
			// Without a configured mandant, the mandant is derived from the relative subdirectory,
			// and the file fails when none is found.
			if (mandant == null || mandant.length() == 0) {
				orderMandant = PollerUtil.getMandant(subDir);
				if (orderMandant == null) {
					throw new FileParserException("Mandant not recognized");
				}
			}
			order = new Order();
			// A generated id, which a parser may replace with its own.
			order.setId(OrderUtils.createID());
			order.setMandant(orderMandant);
			String orderFileNameURL = null;
			String parentSubDirURL = null;
			String orderStatusPath = null;
			// Creates the status file before parsing, so its path is already in the order
			// properties that the parsers receive.
			createStatusFile(file, order, orderStatusPath);
			// The first successful parser wins; failures are collected for logging.
			for (FileParser parser : parsersList) {
				FileParserResult result = parser.parseFile(lockFile, order);
				if (!result.isSuccess()) {
					errorResult.add(result);
					continue;
				}
				orderData = result.getOrderData();
				if (result.getOrderId() != null) {
					order.setId(result.getOrderId());
				}
				break;
			}
			if (orderData == null) {
				for (FileParserResult fpr : errorResult) {
					if (fpr.getThrowable() != null) {
						getLog().error("Error in poller component", fpr.getThrowable());
					}
				}
				// Restores the original name and then renames the file to name.error, e.g. a.xml
				// becomes a.xml.error; the string-based rename finds the file through fileList.
				synchronized (FilePollerComponent.class) {
					changingName = true;
					try {
						if (!changeFileName(lockFile, file)) {
							getLog().warn("Could not change the file name.");
							return null;
						}
						String useName = file.getName() + ".error";
						changeFileName(file.getAbsolutePath(), "", useName);
					} finally {
						changingName = false;
					}

				}
				// An empty failure list here means no parser reported a failure, which is treated
				// as an error rather than as a skipped file.
				if (errorResult.size() == 0) {
					throw new FileParserException("Parsing could not be execute for file: " + file.getName());
				} else {
					return null;
				}
			}
			try {
				synchronized (FilePollerComponent.class) {
					// The file must be in fileList, because the string-based changeFileName finds
					// it there by absolute path.
					if (!fileList.contains(file)) {
						fileList.add(file);
					}
					changingName = true;
					try {
						changeFileName(lockFile, file);
						// quoteReplacement keeps $ or backslash in names from being read as group
						// references; e.g. a.xml with order 42 and the template
						// parsed_@FILENAME@_@ORDERID@ gives parsed_a.xml_42.
						String useName = fileUsename.replaceFirst(REPLACEMENT_PATTERN, Matcher.quoteReplacement(file.getName()));
						useName = useName.replaceFirst(REPLACEMENT_PATTERN_OID, Matcher.quoteReplacement(order.getId()));
						changedName = changeFileName(file.getAbsolutePath(), "", useName);
						if (changedName == null) {
							getLog().warn("Could not change the file name.");
							return null;
						}
						File tmpFile = new File(changedName);
						// URLs of the renamed file and of its parent directory are stored in the
						// order properties below.
						orderFileNameURL = tmpFile.toURL().toString();
						// Falls back to / when the canonical file has no parent.
						parentSubDirURL = tmpFile.getCanonicalFile().getParentFile() != null ? tmpFile.getCanonicalFile().getParentFile().toURL().toString() : "/";
					} finally {
						changingName = false;
					}
				}
			} catch (IOException e) {
				getLog().error("Could not change name of original file (parse was succesfull)");
			}
			if (order.getProperties() == null) {
				order.setProperties(new SimpleHashMap());
			}
			if (orderFileNameURL != null && parentSubDirURL != null) {
				order.getProperties().put(SaasConstants.PROPERTY_ORDER_FILE_NAME_URL, orderFileNameURL);
				order.getProperties().put(SaasConstants.PROPERTY_ORDER_PARRENT_DIRECTORY_URL, parentSubDirURL);
			}
			// Adds the relative subdirectory, prefixed with the mandant unless it already starts
			// with it; e.g. mandant m1 and subDir in give m1/in. A value already set by a parser
			// is kept.
			if (order.getProperties().get(SaasConstants.PROPERTY_ORDER_SUBDIR_NAME) == null && subDir != null) {
				String tmpSubDir = subDir;
				if (!tmpSubDir.startsWith(orderMandant)) {
					tmpSubDir = orderMandant + "/" + tmpSubDir;
				}
				order.getProperties().put(SaasConstants.PROPERTY_ORDER_SUBDIR_NAME, tmpSubDir);
			}
			Container cont = new Container();
			cont.setInputText(orderData);
			cont.setOrder(order);
			successFlag = true;
			SaasUtils.printStatus(order, "Active", "Index file parsed succesfully");
			return cont;
		} finally {
			// After any failure past the lock rename, tries to bring the file back to its original
			// name; errors here are swallowed.
			if (!successFlag && lockFile != null) {
				try {
					synchronized (FilePollerComponent.class) {
						if (!fileList.contains(file)) {
							fileList.add(file);
						}
						changingName = true;
						changeFileName(lockFile, file);
						changingName = false;
					}
				} catch (Exception e) {
					
				}
			}
		}
	}
	
	/**
	 * Creates the status file beside the input file if absent and records its canonical path in
	 * the order properties; an IO error only logs a warning and leaves the property unset.
	 */
	private void createStatusFile(File file, Order order, String orderStatusPath) {
		try {
			File statusFile = new File(file.getParentFile(), statusFilename);
			if (!statusFile.exists()) {
				statusFile.createNewFile();
			}
			orderStatusPath = statusFile.getCanonicalPath();
			if (orderStatusPath != null) {
				if (order.getProperties() == null) {
					order.setProperties(new SimpleHashMap());
				}
				order.getProperties().put(SaasConstants.PROPERTY_ORDER_STATUS_FILE_NAME_PATH, orderStatusPath);
			}
		} catch (IOException e1) {
			getLog().warn("Could not change crete status file: " + statusFilename);
		}
	}
	
	/**
	 * Waits until the destination service has an endpoint, checking every 20 seconds until one
	 * appears; count only feeds the debug message. It then serializes the object into an InOnly
	 * exchange and sends it. An interrupt during the wait or a serialization failure surfaces as a
	 * MessagingException.
	 */
	protected void sendForward(Object object)throws MessagingException {
		MessageExchangeFactory factory = getExchangeFactory();
		DeliveryChannel channel = getDeliveryChannel();
		int messageSendCount = 10;
		int sleepTime = 20000;
		int count = 0;
		while (!isDestinationEndpointAvailable()) {
			try {
				getLog().warn("Service not present - retry (wait for its initalization)");
				Thread.sleep(sleepTime);
				count++;
				getLog().debug("Check endpoints for:" + (count + 1) + " time/total:" + messageSendCount);
			} catch (InterruptedException e1) {
				throw new MessagingException(e1.getMessage(), e1);
			}
		}
		InOnly inexchange = factory.createInOnlyExchange();
		try {
			NormalizedMessage nmr = inexchange.createMessage();
			NMRXMLSerializer.writeObject(object, nmr);
			inexchange.setInMessage(nmr);
			channel.send(inexchange);
			getLog().debug("Send message to destination service.");
		} catch (XMLSerializerException e) {
			throw new MessagingException(e.getMessage(), e);
		} catch (IOException e) {
			throw new MessagingException(e.getMessage(), e);
		}
	}

	/**
	 * Asks the container for endpoints of the activation spec's destination service; a null or
	 * empty array means unavailable. With a context of another type it reports available without
	 * checking.
	 */
	private boolean isDestinationEndpointAvailable() {
		ComponentContext cc = getContext();
		if (cc instanceof ComponentContextImpl) {
			ActivationSpec as = ((ComponentContextImpl) cc).getActivationSpec();
			ServiceEndpoint[] ends = cc.getEndpointsForService(as.getDestinationService());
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
	 * Drops entries from fileList whose files no longer exist; this is skipped while a rename is
	 * in progress and when the base poller's file is a plain file.
	 */
	private void checkFileList() {
		if (changingName) {
			return;
		}
		File fileOrDirectory = getFile();
		if (fileOrDirectory == null || fileOrDirectory.isDirectory()) {
			Iterator<File> it = fileList.iterator();
			while (it.hasNext()) {
				File fileTmp = it.next();
				if (!fileTmp.exists()) {
					it.remove();
				}
			}
		}
	}
	
	/**
	 * Renames only if the source exists; returns false otherwise or when renameTo fails.
	 */
	private synchronized boolean changeFileName(File sourceFile, File targetFile) {
		if (sourceFile.exists()) {
			return sourceFile.renameTo(targetFile);
		} else {
			return false;
		}
	}
	
	/**
	 * Renames within the same directory to prefix plus useName, or prefix plus the old name when
	 * useName is null. fileList is searched first for the absolute path, and the first
	 * match wins; then each search directory. Returns the new path, or null if the file is not
	 * found, the rename fails or any exception occurs.
	 */
	private synchronized String changeFileName(String sourceFileName, String prefix, String useName) {
		try {
			for (Iterator<File> iterator = fileList.iterator(); iterator.hasNext();) {
				File f = iterator.next();
				if (f.getAbsolutePath().equals(sourceFileName)) {
					// changingName is set under the class lock, so checkFileList does not prune
					// fileList mid-rename.
					synchronized (FilePollerComponent.class) {
						changingName = true;
						String newName = f.getParent() + File.separatorChar + prefix + (useName != null ? useName : f.getName());
						File tmp = new File(newName);
						if (f.renameTo(tmp)) {
							getLog().debug("File succesfully renamed to: " + tmp.getName());
							changingName = false;
							return tmp.getAbsolutePath();
						} else {
							getLog().debug("File has not been renamed.");
							changingName = false;
							return null;
						}
					}
				}
			}
			for (File ftmp : searchFileList) {
				if (ftmp.isDirectory()) {
					// In this second pass, sourceFileName is treated as relative to each search
					// directory.
					File f = new File(ftmp.getAbsolutePath() + File.separatorChar + sourceFileName);
					if (f.exists()) {
						synchronized (FilePollerComponent.class) {
							changingName = true;
							String newName = f.getParent() + File.separatorChar + prefix + (useName != null ? useName : f.getName());
							if (f.renameTo(new File(newName))) {
								getLog().debug("File succesfully renamed to: " + f.getName());
								changingName = false;
								return newName;
							} else {
								getLog().debug("File has not renamed.");
								changingName = false;
								return null;
							}
						}
					}
				}
			}
			getLog().warn("File not found in input directory: " + sourceFileName);
			return null;
		} catch (Exception e) {
			getLog().warn("Error appears while changing the name: " + e.getMessage());
			return null;
		}				
	}

	/**
	 * A null result means the file was skipped or marked, so nothing is sent; every throwable is
	 * logged, so polling continues.
	 */
	private void processFile(File aFile, String subDir, String mandant) {
		try {
			Object obj = parseIndexFile(aFile, subDir, mandant);
			if (obj == null) {
				return;
			}
			sendForward(obj);
		} catch (Throwable e) {
			getLog().error(e.getMessage(), e);
		}
	}

	/**
	 * Filter installed by init and used for every directory listing.
	 */
	private FileFilter ff;
	
	/**
	 * Applies the base poller's filter, if any, and also rejects files already in fileList, so a
	 * file being processed or renamed is not picked up twice.
	 */
	class MyFileFilter implements FileFilter {
		
		public boolean accept(File pathname) {
			FileFilter filter = getFilter();
			List<File> fileList = FilePollerComponent.this.fileList;
			if (filter == null) {
				return !fileList.contains(pathname);
			} else {
				if (filter.accept(pathname)) {
					return !fileList.contains(pathname);
				}
				return false;
			}
		}
	
	}
}
