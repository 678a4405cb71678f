package de.ixmedor.oxseed.office2any.blocking;

import de.ixmedor.oxseed.office2any.bean.ResultInfo;
import de.ixmedor.oxseed.office2any.exceptions.MSOffice2007RuntimeException;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Routes results from the receiving queue to the BlockingObject registered under the same id.
 */
public class ResultListener {

	public static Logger logger = Logger.getLogger(ResultListener.class);

	/**
	 * the id is null
	 */
	public static final int RESULT_NO_ID = -2;
	/**
	 * the corresponding object can't be found for the result id
	 */
	public static final int RESULT_ID_NOT_FOUND = -1;
	/**
	 * the doc was found and document set
	 */
	public static final int RESULT_OK = 0;

	/**
	 * receiving end
	 */
	private BlockingCommandQueue<ResultInfo> queueResult;

	/**
	 * lock for receiving the document
	 */
	private Map<String, BlockingObject<ResultInfo>> map = new ConcurrentHashMap<String, BlockingObject<ResultInfo>>();

	/**
	 * Single thread, so handleQueueObject never runs concurrently; its shutdown state also stops
	 * the dispatcher loop.
	 */
	private ExecutorService executorService = Executors.newSingleThreadExecutor();

	/**
	 * Milliseconds, 60000 ms = 60 s.
	 */
	private long WAIT_AFTER_SHUTDOWN = 60000;

	/**
	 * dispatcher thread, interrupted by stopSignal when it waits in take
	 */
	private Thread thread;

	/**
	 * @param queue
	 *            receiving queue
	 */
	public ResultListener(BlockingCommandQueue<ResultInfo> queue) {
		this.queueResult = queue;
		startManager();
	}

	/**
	 * used locks should be first added for listening
	 */
	public void addForListening(BlockingObject<ResultInfo> lock) {
		String id = lock.getId();
		if (id == null) {
			throw new MSOffice2007RuntimeException("BlockingObject should have id!");
		}
		// A second lock with the same id would replace the first, leaving its waiter without a
		// result.
		if (map.containsKey(id)) {
			throw new MSOffice2007RuntimeException("BlockingObject id=\"" + id + "\" is already listened!");
		}
		map.put(id, lock);

		logger.debug("lock id=" + lock.getId() + " is added for listening");
	}

	/**
	 * used locks could be removed from listening
	 */
	public void removeFromListening(BlockingObject<ResultInfo> lock) {
		String id = lock.getId();
		if (id == null) {
			throw new MSOffice2007RuntimeException("BlockingObject should have id!");
		}
		// Removing an id that is not listened throws rather than being ignored.
		if (!map.containsKey(id)) {
			throw new MSOffice2007RuntimeException("BlockingObject id=\"" + id + "\" is not already listened!");
		}
		map.remove(id);

		logger.debug("lock id=" + lock.getId() + " is removed for listening");
	}

	/**
	 * ConcurrentHashMap rejects a null key, so a null id throws NullPointerException here.
	 */
	public boolean isRequestListened(String id) {
		return map.containsKey(id);
	}

	public int countListenedObjects() {
		return map.size();
	}

	/**
	 * starts the thread that hands each queued result to its listened lock
	 */
	protected void startManager() {

		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Checked only between results; stopSignal interrupts a take that waits for one.
				while (!executorService.isShutdown()) { // runs until shutdown is signalled

					try {
						logger.debug("before take queueSize: " + queueResult.size());
						// waiting for the next result object
						final ResultInfo resultObject = queueResult.take();
						logger.debug("after take result (id=" + resultObject.getId() + ") queueSize: " + queueResult.size());

						Callable<Integer> task = new Callable<Integer>() {
							@Override
							public Integer call() throws Exception {
								return handleQueueObject(resultObject);
							}
						};
						// After shutdown, submit throws RejectedExecutionException, so that result
						// is dropped and the loop ends.
						Future<Integer> future = executorService.submit(task);
						Integer result = null;
						try {
							// Waiting here handles results one at a time in queue order; task
							// exceptions are logged.
							result = future.get();
							logger.debug("result=" + result + " for id=" + resultObject.getId() + ".");
						} catch (Exception exc) {
							logger.error("result for id=" + resultObject.getId() + " not handled", exc);
						}
					} catch (RejectedExecutionException exc) {
						// end the execution
					} catch (InterruptedException exc) {
						// end the execution
					}

				}
			}
		});
		thread.start();
	}

	/**
	 * Returns RESULT_NO_ID, RESULT_ID_NOT_FOUND or RESULT_OK.
	 */
	private synchronized int handleQueueObject(ResultInfo resultObject) {
		String id = resultObject.getId();
		if (id == null) {
			// the result is not marked
			return RESULT_NO_ID;
		}
		if (!map.containsKey(id)) {
			// there is no corresponding lock, e.g. it was already removed
			// via removeFromListening()
			return RESULT_ID_NOT_FOUND;
		}
		// The lock stays in the map after setResult; a second result for the same id makes
		// setResult throw.
		BlockingObject<ResultInfo> blockingObject = map.get(id);
		blockingObject.setResult(resultObject);
		return RESULT_OK;
	}

	/**
	 * send just the signal to graceful shutdown
	 */
	public void stopSignal() {
		// A running task finishes; later submissions are rejected.
		executorService.shutdown();
		thread.interrupt();
	}

	/**
	 * signals the shutdown and waits for termination
	 */
	public void stop() throws InterruptedException {
		stopSignal();
		// The result is ignored, so this may return before termination; the dispatcher thread is
		// not awaited.
		executorService.awaitTermination(WAIT_AFTER_SHUTDOWN, TimeUnit.MILLISECONDS);
	}

	public void addResultToQueue(ResultInfo resultInfo) {
		// Throws IllegalStateException if a bounded queue is full.
		queueResult.add(resultInfo);
	}
}
