/*
 * Stores, loads and deletes the document files of orders, laid out as
 * workingDirectory/mandant/orderId/documentId with an optional ".inputType" suffix. Every path is
 * built by the private helpers and passed through checkInside, which throws
 * IllegalArgumentException for any path whose canonical form does not lie beneath its base folder.
 * Writes copy the caller's stream in 2048-byte chunks and leave that stream open for the caller to
 * close. Deletion works per document id or per whole order, and reports failure as false rather
 * than throwing.
 */
package de.ixmedor.saas.utils;

import de.ixmedor.saas.data.Document;
import de.ixmedor.saas.data.Order;
import de.ixmedor.saas.data.Stack;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 *	This class is responsible for storing and retrieving
 * order related document files.
 *
 */

public class OrderFilesManager {
	/**
	 * Root of all paths, kept exactly as given.
	 */
	private String workingDirectory;

	/**
	 * Creates a new instance on every call; nothing is cached.
	 */
	public static OrderFilesManager getInstance(String workingDirectory) {
		return new OrderFilesManager(workingDirectory);
	}

	protected OrderFilesManager(String workingDirectory) {
		this.workingDirectory = workingDirectory;
	}

	/**
	 * Uses the document's own input type as the extension; a missing file gives
	 * FileNotFoundException.
	 */
	public InputStream loadDocumentFile(Order order, Document document)
			throws FileNotFoundException {
		return new FileInputStream(getDocumentFilePath(order, document));
	}

	/**
	 * The given input type replaces the document's; null means a file with no extension.
	 */
	public InputStream loadDocumentFile(Order order, Document document,
			String inputType) throws FileNotFoundException {
		return new FileInputStream(getDocumentFilePath(order, document,
				inputType));
	}

	/**
	 * Stores stream to document file for given document and order
	 * 
	 * @param order
	 * @param document
	 * @param iStream
	 * @param documentInputType
	 * @throws FileNotFoundException
	 * @throws IOException
	 */

	public void storeDocumentFile(Order order, Document document,
			InputStream iStream, String documentInputType)
			throws FileNotFoundException, IOException {

		File documentFile = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;

		// Unlike the other two overloads, this one does not create the order folder, so the folder
		// must already exist or opening the file fails.
		try {
			documentFile = new File(getDocumentFilePath(order, document,
					documentInputType));
			// An existing file of the same name is truncated and overwritten.
			fos = new FileOutputStream(documentFile);
			bos = new BufferedOutputStream(fos);

			int readLength = 0;
			byte[] buffer = new byte[2048];

			while ((readLength = iStream.read(buffer)) != -1) {
				bos.write(buffer, 0, readLength);
			}
		} finally {
			// The buffered stream is closed first so its remaining bytes are flushed into fos
			// before fos is closed.
			if (bos != null)
				bos.close();
			if (fos != null)
				fos.close();
		}
	}

	/**
	 * Takes raw mandant, order and document ids and creates the order folder, including missing
	 * parents, before writing.
	 */
	public void storeDocumentFile(String mandantID, String orderID,
			String documentID, String documentInputType,
			   InputStream iStream) throws FileNotFoundException,
			IOException {

		File orderFolder = new File(
				getOrderFolderPath(mandantID, orderID));

		// If the folder is missing and mkdirs fails, the IOException names the folder and the
		// document id.
		if (!orderFolder.exists())
			if (!orderFolder.mkdirs())
				throw new IOException("Couldn't create folder:"
						+ orderFolder.getAbsolutePath() + " [DocumentID:"
						+ documentID + "]");

		File documentFile = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;

		try {
			documentFile = new File(getDocumentFilePath(mandantID, orderID,
					documentID, documentInputType));
			fos = new FileOutputStream(documentFile);
			bos = new BufferedOutputStream(fos);

			int readLength = 0;
			byte[] buffer = new byte[2048];

			while ((readLength = iStream.read(buffer)) != -1) {
				bos.write(buffer, 0, readLength);
			}
		} finally {
			if (bos != null)
				bos.close();
			if (fos != null)
				fos.close();
		}
	}
	
	
	/**
	 * Same as the id-based overload, but derives the ids from the order and the extension from the
	 * document's input type.
	 */
	public void storeDocumentFile(Order order, Document document,
			InputStream iStream) throws FileNotFoundException,
			IOException {

		File orderFolder = new File(
				getOrderFolderPath(order));

		if (!orderFolder.exists())
			if (!orderFolder.mkdirs())
				throw new IOException("Couldn't create folder:"
						+ orderFolder.getAbsolutePath() + " [DocumentID:"
						+ document.getId() + "]");

		File documentFile = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;

		try {
			documentFile = new File(getDocumentFilePath(order, document));
			fos = new FileOutputStream(documentFile);
			bos = new BufferedOutputStream(fos);

			int readLength = 0;
			byte[] buffer = new byte[2048];

			while ((readLength = iStream.read(buffer)) != -1) {
				bos.write(buffer, 0, readLength);
			}
		} finally {
			if (bos != null)
				bos.close();
			if (fos != null)
				fos.close();
		}
	}

	
	
	
	
	/**
	 * Removes entire order document folder
	 * 
	 * @param order
	 * @return true if operation was successful, false otherwise
	 */
	public boolean removeOrderDocuments(Order order) {
		// removing documents
		Stack stack = order.getStack();
		// An order without a stack has nothing to remove and reports success.
		if (stack != null) {
			Stack.ProcessList processList = stack.getProcessList();
			if (processList != null) {
				List<de.ixmedor.saas.data.Process> processes = processList.getProcess();
				de.ixmedor.saas.data.Process.DocumentList documentList;
				for (de.ixmedor.saas.data.Process process : processes) {
					documentList = process.getDocumentList();
					if (documentList != null) {
						// Stops at the first file that cannot be deleted and returns false,
						// leaving the rest and the folder in place.
						for (Document document : documentList.getDocument())
							if (!removeDocumentFile(order, document))
								return false;
					}
				}
			}

			File orderFolder = new File(getOrderFolderPath(order));
			// File.delete removes only an empty directory, so any leftover file not matched by a
			// listed document, or a missing folder, makes this false.
			return orderFolder.delete();

		}
		return true;

	}

	/**
	 * Removes files which matches given document id
	 * 
	 * @param order
	 * @param document
	 * @return true if operation was successful, false otherwise
	 */
	public boolean removeDocumentFile(Order order, final Document document) {
		// Deletes every file named the document id, with or without an input type. For example,
		// id "12" matches "12" and "12.pdf", not "123.pdf". A missing folder lists as null and
		// counts as success.
		File orderFolder = new File(getOrderFolderPath(order));
		// listFiles returns null when the order folder does not exist.
		File[] documentFiles = orderFolder.listFiles(new FileFilter() {
			public boolean accept(File file) {
				return file.getName().equals(document.getId())
						|| file.getName().startsWith(document.getId() + ".");
			}
		});
		if (documentFiles != null) {
			for (File documentFile : documentFiles)
				if (!documentFile.delete())
					return false;
		}

		return true;
	}
	
	
	

	/**
	 * Removes document file which matches given document type
	 * 
	 * @param order
	 * @param document
	 * @param documentInputType
	 * @return true if operation was successful, false otherwise
	 */
	public boolean removeDocumentFile(Order order, Document document,
			String documentInputType) {
		// Returns false when the file does not exist.
		File documentFile = new File(getDocumentFilePath(order, document,
				documentInputType));
		return documentFile.delete();
	}

	// //////////////////////////////////////////////////////////////
	//
	// private helpers
	//
	// /////////////////////////////////////////////////////////////

	private String getDocumentFilePath(String mandantID, String orderID,
			String documentID, String documentInputType) {
		// Example: working directory "/data", mandant "m1", order "o7", document "d3" and input
		// type "pdf" give "/data/m1/o7/d3.pdf" with '/' as separator.
		StringBuilder path = new StringBuilder();
		path.append(this.getOrderFolderPath(mandantID, orderID));
		path.append(File.separatorChar);
		path.append(documentID);

		if (documentInputType != null)
			path.append(".").append(documentInputType);

		// The result must fall inside the order folder. An empty document id with no input type
		// resolves to the folder itself and is rejected.
		return checkInside(this.getOrderFolderPath(mandantID, orderID),
				path.toString());

	}

	private String getDocumentFilePath(Order order, Document document) {
		return getDocumentFilePath(order, document, document.getInputType());
	}

	private String getDocumentFilePath(Order order, Document document,
			String documentInputType) {
		return getDocumentFilePath(order.getMandant(), order.getId(), document
				.getId(), documentInputType);
	}

	

	private String getOrderFolderPath(String mandantID, String orderID) {

		StringBuilder path = new StringBuilder();
		path.append(this.workingDirectory).append(File.separatorChar).append(
				mandantID).append(File.separatorChar).append(orderID);
		// Mandant "." with order "." resolves to the working directory itself and is rejected,
		// since only paths strictly beneath the base pass.
		return checkInside(this.workingDirectory + File.separatorChar,
				path.toString());

	}

	/**
	 * Compares canonical forms but returns the path unchanged. getCanonicalPath resolves ".." and,
	 * where the platform does, symbolic links. Example: base "/data/m1/o7" and path
	 * "/data/m1/o7/../o8/x" become "/data/m1/o8/x", which lacks the prefix "/data/m1/o7/" and
	 * throws. An IOException while resolving also becomes IllegalArgumentException.
	 */
	private static String checkInside(String base, String path) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String targetPath = new File(path).getCanonicalPath();
			// The trailing separator keeps a sibling such as "/data/m1/o7x" from passing as inside
			// "/data/m1/o7".
			String prefix = basePath.endsWith(File.separator) ? basePath
					: basePath + File.separator;
			if (!targetPath.startsWith(prefix))
				throw new IllegalArgumentException("Path is outside of "
						+ base + ": " + path);
		} catch (IOException e) {
			throw new IllegalArgumentException("Invalid path: " + path, e);
		}
		return path;
	}

	/**
	 * Shorthand for the id-based order folder path, taking mandant and id from the order.
	 */
	private String getOrderFolderPath(Order order) {
		return getOrderFolderPath(order.getMandant(), order.getId());
	}
}
