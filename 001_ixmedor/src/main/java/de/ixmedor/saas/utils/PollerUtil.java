package de.ixmedor.saas.utils;

import de.ixmedor.saas.data.Action;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import javax.jbi.messaging.ExchangeStatus;

public class PollerUtil {

	/**
	 * Compares against the text of the JBI ExchangeStatus ACTIVE. A null status on a non-null
	 * action throws NullPointerException.
	 */
	public static boolean isActive(Action action) {
		if (action == null) {
			return false;
		}
		return (action.getStatus().equals(ExchangeStatus.ACTIVE.toString()));
	}

	/**
	 * Closes neither stream. The flush after each chunk pushes data to the target as it is copied.
	 */
	public static void copyStreams(InputStream is, OutputStream os)
			throws IOException {
		byte buf[] = new byte[32768];

		int len = 0;

		while ((len = is.read(buf)) > -1) {
			os.write(buf, 0, len);
			os.flush();
		}

	}

	/**
	 * Overwrites the target. Close errors are ignored.
	 */
	public static void copyFiles(File source, File target) throws IOException {

		FileInputStream fis = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			bis = new BufferedInputStream(fis = new FileInputStream(source));
			bos = new BufferedOutputStream(fos = new FileOutputStream(target));
			copyStreams(bis, bos);
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
				if (fis != null) {
					fis.close();
				}

				if (bos != null) {
					bos.close();
				}

				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Convert string path to URL or to a "file:" URL
	 * 
	 * @param path
	 */
	public static String getURL(String path) throws MalformedURLException {
		// A string that parses as a URL with a known protocol is returned unchanged. Anything else
		// is treated as a local path and turned into a file: URL, for example "/tmp/a.xml" becomes
		// "file:/tmp/a.xml".
		try {
			new URL(path);

			// Path is already a URL - no modification was needed
			return path;
		} catch (MalformedURLException e) {
			try {
				return new File(path).toURL().toString();
			} catch (MalformedURLException e1) {
				throw e1;
			}
		}
	}

	/**
	 * This will generate TMP folder name which should be used as TMP directory
	 * for given order extract.
	 * 
	 * @param orderID
	 */

	public static String getTmpDirectoryName(String orderID) {
		// Uses the first four characters of the order id (all of a shorter id) plus a random UUID,
		// for example "ORD1" and "0f8f...". Names do not repeat.
		return orderID.substring(0, Math.min(4, orderID.length()))
				+ UUID.randomUUID();
	}

	/**
	 * Extract file name from urlpath
	 * 
	 * i.e: store:/products/photos/image_12347.jpg converted to:
	 * image_12347.jpg
	 * 
	 * @param urlPath
	 */
	public static String url2fileName(String urlPath) {
		// Only '/' is a separator here. A path without one gives "", and "a/b/" gives "b".
		int index = urlPath.lastIndexOf("/");
		if (index < 0)
			return "";

		// trailing slash: use the last path segment
		if (index == (urlPath.length() - 1))
			return url2fileName(urlPath.substring(0, index));

		return urlPath.substring(index + 1);
	}

	/**
	 * Extract parent path from urlpath
	 * 
	 * i.e: store:/products/photos/image_12347.jpg converted to
	 * store:/products/photos
	 * 
	 * @param path
	 */
	public static String getParentDir(String path) {
		// Falls back to a backslash only when there is no forward slash.
		int index = path.lastIndexOf("/");
		if (index < 0)
			index = path.lastIndexOf("\\");

		if (index < 0)
			return "";

		return path.substring(0, index);
	}

	public static void save(Object source, File targetFile) throws XMLSerializerException {

		// Errors reach the caller, so it can tell whether the file was written.
		NMRXMLSerializer.writeObject(source, targetFile);
	}

	/**
	 * Returns the first path segment, for example "/m1/sub" gives "m1". A string without a
	 * separator is returned whole.
	 */
	public static String getMandant(String subDir) {

		if (subDir == null)
			return null;

		int index = subDir.indexOf("/");
		if (index < 0)
			index = subDir.indexOf("\\");

		if (index < 0)
			return subDir;

		// skip a leading separator
		if (index == 0)
			return getMandant(subDir.substring(1));

		return subDir.substring(0, index);

	}
}
