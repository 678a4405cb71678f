package com.oxseed.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip helpers.
 */
public class ZipUtil {

	/**
	 * Unpacks every entry of the archive below the destination folder, keeping the entries' folders.
	 */
	public static void unpackZipArchive(File zipFile, File destinationFolder) throws IOException {
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File target = new File(destinationFolder, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					target.getParentFile().mkdirs();
					StreamUtil.writeToFile(zin, target, false);
				}
			}
		} finally {
			zin.close();
		}
	}
}
