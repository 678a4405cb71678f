package de.ixmedor.oxseed.office2any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import de.ixmedor.oxseed.office2any.bean.RequestInfo;
import de.ixmedor.oxseed.office2any.bean.ResultInfo;
import de.ixmedor.oxseed.office2any.blocking.BlockingCommandQueueImpl;
import de.ixmedor.oxseed.office2any.blocking.ResultListener;
import de.ixmedor.oxseed.office2any.exceptions.MSOffice2007ConverterException;
import de.ixmedor.oxseed.office2any.managers.MSOfficeManager;

/**
 * A converter of the pool restarts after an error, and the result listener ends
 * its thread on stop (Office host: the stand-in stubs/office-host).
 */
public class ConverterPoolTest {

	@Test
	public void timerRestartsAgainAfterAFailedRestart() throws Exception {
		final AtomicInteger managers = new AtomicInteger();
		MSOffice2007Converter converter = new DcomMSOffice2007Converter("WINWORD.EXE-1", "WINWORD.EXE",
				new BlockingCommandQueueImpl<RequestInfo>(1), null, null, "localhost", "", "tester", "secret") {
			@Override
			protected MSOfficeManager createMSOfficeManagerInstance(String application) throws MSOffice2007ConverterException {
				if (managers.incrementAndGet() == 2) {
					throw new MSOffice2007ConverterException("Not found new " + application); // the first restart
				}
				return super.createMSOfficeManagerInstance(application);
			}
		};
		converter.init();
		converter.workerState.set(MSOffice2007Converter.STATE_ERROR); // as after a failed conversion
		for (int i = 0; i < 200 && converter.workerState.get() != MSOffice2007Converter.STATE_STARTED; i++) {
			Thread.sleep(100);
		}
		assertEquals(MSOffice2007Converter.STATE_STARTED, converter.workerState.get());
		assertEquals(3, managers.get());
		converter.stop();
		converter.releaseResources();
	}

	@Test
	public void stopEndsTheListenerThreadWithoutAFurtherResult() throws Exception {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ResultListener listener = new ResultListener(new BlockingCommandQueueImpl<ResultInfo>(1));
		Set<Thread> started = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		started.removeAll(before);
		listener.stop();
		for (Thread thread : started) {
			thread.join(5000);
			assertFalse(thread.isAlive());
		}
	}
}
