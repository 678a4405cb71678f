package de.ixmedor.office2any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import de.ixmedor.oxseed.office2any.bean.ProcessInfo;
import de.ixmedor.oxseed.office2any.managers.DcomProcessManagerImpl;
import de.ixmedor.oxseed.office2any.managers.MSWordDcomManager;
import de.ixmedor.oxseed.office2any.managers.ProcessManager;

/**
 * Office processes on the host (the stand-in stubs/office-host) at start and after one died.
 */
public class OfficeProcessManagementTest {

	private static int count(List<ProcessInfo> processes, String name) {
		int count = 0;
		for (ProcessInfo process : processes) {
			count += process.getName().equals(name) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void startKillsLeftOverOfficeAndADeadWordIsRestarted() throws Exception {
		new MSWordDcomManager("localhost", "", "tester", "secret"); // left running on the host
		ProcessManager host = new DcomProcessManagerImpl("localhost", "", "tester", "secret");
		ProcessInfo leftOver = host.getAllThreads().get(0);

		// no Excel pool size: the default of 4
		MSOfficeTransformerWrapper wrapper = MSOfficeTransformerWrapperTest.start(null, ", 'numberWordAppInPool': '1'");
		try {
			List<ProcessInfo> running = host.getAllThreads();
			assertFalse(running.contains(leftOver));
			assertEquals(1, count(running, "WINWORD.EXE"));
			assertEquals(4, count(running, "EXCEL.EXE"));

			host.killApplications(Arrays.asList("WINWORD.EXE"));
			try {
				wrapper.process(MSOfficeTransformerWrapperTest.RTF, null, null, "rtf", "pdf");
				fail("converted with a dead Word");
			} catch (MSOfficeTransformerWrapperException expected) {
			}
			byte[] pdf = wrapper.process(MSOfficeTransformerWrapperTest.RTF, null, null, "rtf", "pdf");
			assertTrue(MSOfficeTransformerWrapperTest.text(pdf).contains("Hello from RTF"));
			assertEquals(1, count(host.getAllThreads(), "WINWORD.EXE"));
		} finally {
			wrapper.stop();
			host.close();
		}
	}
}
