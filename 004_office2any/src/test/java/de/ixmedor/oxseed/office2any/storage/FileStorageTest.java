package de.ixmedor.oxseed.office2any.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.Test;

import de.ixmedor.oxseed.office2any.exceptions.StorageException;

/**
 * The file:// exchange storage.
 */
public class FileStorageTest {

	private static String read(InputStream in) throws Exception {
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	@Test
	public void fileShareSendsRetrievesWaitsAndDeletes() throws Exception {
		File folder = Files.createTempDirectory(new File("target").toPath(), "share").toFile();
		Storage share = StorageFactory.getInstance("file://" + folder.getAbsolutePath(), "user", "password", "domain");
		try {
			assertEquals(folder.getAbsolutePath(), share.getLocalStoragePath());
			sendsRetrievesWaitsAndDeletes(share);
		} finally {
			share.close();
		}
	}

	/**
	 * Sends a file and a folder, retrieves them, waits for a file that the other side writes later
	 * into the share's local path, and deletes them all (names new on each run).
	 */
	static void sendsRetrievesWaitsAndDeletes(Storage share) throws Exception {
		final File folder = new File(share.getLocalStoragePath());
		final String run = System.currentTimeMillis() + "_";
		share.sendDataToFile(new ByteArrayInputStream("sent".getBytes()), run + "a.txt");
		assertEquals("sent", read(share.retrieveFile(run + "a.txt", 0)));

		File local = Files.createTempDirectory(new File("target").toPath(), "unpacked").toFile();
		Files.write(new File(local, "b.txt").toPath(), "in a folder".getBytes());
		share.sendFile(local, run + "dir/");
		assertArrayEquals(new String[] { "b.txt" }, share.getStorageFile(run + "dir/").listStorageFileNames());
		assertEquals("in a folder", read(share.retrieveFile(run + "dir/b.txt", 0)));

		// a file that the other side writes later is waited for, a missing one fails after the timeout
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1200);
					Files.write(new File(folder, run + "late.txt").toPath(), "late".getBytes());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}.start();
		assertEquals("late", read(share.retrieveFile(run + "late.txt", 10000)));
		try {
			share.retrieveFile(run + "missing.txt", 500);
			fail("retrieved a missing file");
		} catch (StorageException expected) {
		}

		for (String name : new String[] { run + "dir/", run + "a.txt", run + "late.txt" }) {
			assertTrue(share.fileExists(name));
			assertTrue(share.deleteFile(name, 1000));
			assertFalse(share.fileExists(name));
		}
	}

	@Test(expected = StorageException.class)
	public void unsupportedProtocolIsRefused() throws Exception {
		StorageFactory.getInstance("ftp://localhost/share", "user", "password", "domain");
	}
}
