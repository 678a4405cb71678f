package de.ixmedor.saas.archiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ArchiveResolverFactoryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void savesLoadsLocatesAndListsDocumentsOfAMandant() throws Exception {
		File archive = tmp.newFolder("archive");
		System.setProperty("ixmedor.archive.uri", "file://" + archive.getAbsolutePath());
		ArchiveResolver resolver = ArchiveResolverFactory.getResolver("m1");

		assertTrue(resolver.save("123456", "m1", new ByteArrayInputStream("first".getBytes("UTF-8"))));
		assertTrue(resolver.save("123789", "m1", new ByteArrayInputStream("second".getBytes("UTF-8"))));

		File stored = new File(archive, "m1/123/4/123456");
		assertTrue(stored.isFile());
		assertEquals(stored.toURI().toURL(), resolver.getArchiveURLLocation("123456", "m1"));
		InputStream in = resolver.load("123456", "m1");
		byte[] content = new byte[10];
		assertEquals(5, in.read(content));
		in.close();
		assertEquals("first", new String(content, 0, 5, "UTF-8"));

		Set<String> listed = new HashSet<String>();
		for (Iterator<URI> it = resolver.getAllAvailableArchiveURILocations("m1"); it.hasNext();) {
			listed.add(new File(it.next()).getName());
		}
		assertEquals(new HashSet<String>(java.util.Arrays.asList("123456", "123789")), listed);
	}
}
