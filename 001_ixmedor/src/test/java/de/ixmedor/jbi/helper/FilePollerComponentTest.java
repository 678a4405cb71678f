/*
 * Drives FilePollerComponent against temporary input folders. Index files that match the name
 * pattern are parsed by a test parser, sent as Containers to a receiver and renamed, and
 * unparsable ones are renamed to .error. A third test overrides the listing step to check that a
 * failed poll does not stop the next one.
 */
package de.ixmedor.jbi.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.ixmedor.jbi.helper.EmbeddedJBIContainer.Receiver;
import de.ixmedor.jbi.helper.marshallers.FileParser;
import de.ixmedor.jbi.helper.marshallers.FileParserResult;
import de.ixmedor.saas.config.FileResolverConfig;
import de.ixmedor.saas.config.InputLocation;
import de.ixmedor.saas.data.Container;
import de.ixmedor.saas.data.Order;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilePollerComponentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Rule
	public EmbeddedJBIContainer jbi = new EmbeddedJBIContainer();

	/**
	 * Takes the content of an index file as its order data, unless it starts with "bad".
	 */
	static class Parser extends FileParser {
		/**
		 * The result carries either order data or a throwable, never both; the .error rename
		 * checked below is the poller's handling of the throwable.
		 */
		public FileParserResult parseFile(File dataFile, Order order) {
			FileParserResult result = new FileParserResult();
			try {
				String content = new String(Files.readAllBytes(dataFile.toPath()), "UTF-8");
				if (content.startsWith("bad")) {
					result.setThrowable(new IOException("not an index file"));
				} else {
					result.setOrderData(content);
				}
			} catch (IOException e) {
				result.setThrowable(e);
			}
			return result;
		}
	}

	private static InputLocation location(File folder, String mandant) {
		InputLocation location = new InputLocation();
		location.setURL("file://" + folder.getAbsolutePath());
		location.setMandant(mandant);
		return location;
	}

	private static void write(File file, String content) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes("UTF-8"));
	}

	@Test
	public void parsesRenamesAndSendsTheIndexFilesOfEachLocationAndMarksUnparsableOnesAsError() throws Exception {
		File in1 = tmp.newFolder("in1");
		File in2 = tmp.newFolder("in2");
		write(new File(in1, "a.idx"), "order a");
		write(new File(in1, "bad.idx"), "bad");
		write(new File(in2, "m2/b.idx"), "order b");
		Receiver receiver = jbi.receiver("receiver");

		FilePollerComponent poller = new FilePollerComponent();
		poller.setFileNamePattern(".*\\.idx");
		poller.setParser(new Parser());
		poller.setWorkingDirectory(tmp.newFolder("work").getPath());
		FileResolverConfig resolver = new FileResolverConfig();
		// in1 belongs to mandant m1; in2 has none, so its first subfolder names the mandant
		resolver.setInputList(Arrays.asList(location(in1, "m1"), location(in2, null)));
		poller.setFileResolver(resolver);
		// A 100 ms period makes the poller run again soon, while the test waits up to 10 s for
		// each container.
		poller.setPeriod(100);
		jbi.activate("poller", poller, "receiver");

		Map<String, Container> byMandant = new HashMap<String, Container>();
		for (int i = 0; i < 2; i++) {
			// The two containers may arrive in either order, so they are keyed by mandant.
			Container container = (Container) receiver.take();
			byMandant.put(container.getOrder().getMandant(), container);
		}
		assertEquals("order a", byMandant.get("m1").getInputText());
		assertEquals("order b", byMandant.get("m2").getInputText());
		// A parsed file is renamed to parsed_<name>.backup in its own folder.
		assertTrue(new File(in1, "parsed_a.idx.backup").isFile());
		assertTrue(new File(in2, "m2/parsed_b.idx.backup").isFile());
		String status = new String(Files.readAllBytes(new File(in2, "m2/order_status.status").toPath()), "UTF-8");
		// order_status.status lies beside the parsed file. (?s) lets the pattern span lines, and
		// it looks for a row with the status Active and the id of the order sent for m2.
		assertTrue(status, status.matches("(?s).*\\| Active +\\| " + byMandant.get("m2").getOrder().getId() + " \\|.*"));
		// bad.idx failed in the parser, so it gets the .error suffix instead of the backup name.
		assertTrue(new File(in1, "bad.idx.error").isFile());
	}

	@Test
	public void renamesEachFileByItsOwnNameAlsoWhenAnEarlierNameStartsWithItOrItHoldsADollarSign() throws Exception {
		File in = tmp.newFolder("in");
		write(new File(in, "idx10"), "order 10");
		write(new File(in, "idx1"), "order 1");
		write(new File(in, "idx$2"), "order 2");
		Receiver receiver = jbi.receiver("receiver");

		FilePollerComponent poller = new FilePollerComponent();
		poller.setFileNamePattern("idx.*");
		poller.setParser(new Parser());
		poller.setWorkingDirectory(tmp.newFolder("work").getPath());
		FileResolverConfig resolver = new FileResolverConfig();
		// the file idx10 is taken first, as a location of its own
		resolver.setInputList(Arrays.asList(location(new File(in, "idx10"), "m1"), location(in, "m1")));
		poller.setFileResolver(resolver);
		poller.setPeriod(100);
		jbi.activate("poller", poller, "receiver");

		for (int i = 0; i < 3; i++) {
			assertTrue(receiver.take() instanceof Container);
		}
		// The sorted listing shows each file renamed under its own name. idx1 did not take the
		// name of idx10, the dollar sign survived, and no file was left as .error or unrenamed.
		assertEquals("[order_status.status, parsed_idx$2.backup, parsed_idx1.backup, parsed_idx10.backup]",
				new TreeSet<String>(Arrays.asList(in.list())).toString());
	}

	@Test
	public void pollsAgainAfterAFailedPoll() throws Exception {
		// An array, so the anonymous subclass can count calls through a final local.
		final int[] polls = new int[1];
		FilePollerComponent poller = new FilePollerComponent() {
			protected void pollFileOrDirectory(File file) {
				// Only the first call throws; later calls do nothing.
				if (polls[0]++ == 0) {
					throw new IllegalStateException("listing failed");
				}
			}
		};
		try {
			// The first poll may or may not let the exception out; the test accepts either.
			poller.poll();
		} catch (IllegalStateException expected) {
		}
		poller.poll();
		// Two calls in total show that the second poll reached the listing again after the first
		// one failed.
		assertEquals(2, polls[0]);
	}
}
