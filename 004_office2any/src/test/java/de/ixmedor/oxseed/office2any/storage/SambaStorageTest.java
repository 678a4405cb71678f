package de.ixmedor.oxseed.office2any.storage;

import org.junit.Test;

/**
 * J13: the smb:// exchange storage, against the local Samba server that .ci/run sets up (share
 * office2any, see the README); its local path comes from the host's registry (stubs/office-host).
 */
public class SambaStorageTest {

	/** The share of the local Samba server, with its user. */
	public static final String SHARE = "smb://office:office@localhost/office2any/";

	@Test
	public void sambaShareSendsRetrievesWaitsAndDeletes() throws Exception {
		Storage share = StorageFactory.getInstance(SHARE, null, null, "WORKGROUP");
		try {
			FileStorageTest.sendsRetrievesWaitsAndDeletes(share);
		} finally {
			share.close();
		}
	}
}
