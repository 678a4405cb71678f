package de.ixmedor.oxseed.office2any.storage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

/**
 * The smb:// exchange storage, against the local Samba server that .ci/run sets up (share
 * office2any, see the README); its local path comes from the host's registry (stubs/office-host).
 */
public class SambaStorageTest {

	@Test
	public void sambaShareSendsRetrievesWaitsAndDeletes() throws Exception {
		StringWriter log = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		Logger.getRootLogger().addAppender(appender);
		// the default user and password go into the url, and stay out of the log
		Storage share = StorageFactory.getInstance("smb://localhost/office2any/", "office", "office", "WORKGROUP");
		try {
			FileStorageTest.sendsRetrievesWaitsAndDeletes(share);
		} finally {
			share.close();
			Logger.getRootLogger().removeAppender(appender);
		}
		assertTrue(log.toString().contains("smb://office:*****@localhost/office2any/"));
		assertFalse(log.toString(), log.toString().contains("office:office@"));
	}
}
