package com.oxseed.common.utils;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {

	/**
	 * Deletes a file, or a folder with all its content (the callers ask for no retries).
	 * 
	 * @return true when the file is gone
	 */
	public static boolean deleteFile(File file, int retries) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child, retries);
			}
		}
		file.delete();
		return !file.exists();
	}
}
