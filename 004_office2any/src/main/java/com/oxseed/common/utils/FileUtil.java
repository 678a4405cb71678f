package com.oxseed.common.utils;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {

	/**
	 * Deletes a file, or a folder with all its content. A delete that fails is tried again up to
	 * retries times, one second apart (e.g. while another process still holds the file).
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
		for (int i = 0; !file.delete() && file.exists() && i < retries; i++) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				break;
			}
		}
		return !file.exists();
	}
}
