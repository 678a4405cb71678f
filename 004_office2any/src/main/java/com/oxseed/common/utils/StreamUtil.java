package com.oxseed.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public class StreamUtil {

	/**
	 * Copies the rest of the stream into the file, appended or replacing its content. The input
	 * stream stays open; the caller closes it.
	 */
	public static void writeToFile(InputStream in, File file, boolean append) throws IOException {
		OutputStream out = new FileOutputStream(file, append);
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
		}
	}
}
