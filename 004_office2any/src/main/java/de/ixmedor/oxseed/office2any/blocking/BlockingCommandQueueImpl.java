/*
 * Backs the queue contract with a fixed-capacity ArrayBlockingQueue, so add fails when full while
 * take waits for an element.
 */
package de.ixmedor.oxseed.office2any.blocking;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class BlockingCommandQueueImpl<T> implements BlockingCommandQueue<T> {

	BlockingQueue<T> blockingQueue;

	public BlockingCommandQueueImpl(int capacity) {
		blockingQueue = new ArrayBlockingQueue<T>(capacity);
	}

	@Override
	public void add(T object) {
		// BlockingQueue.add throws IllegalStateException at capacity instead of waiting for space.
		blockingQueue.add(object);
	}

	@Override
	public T take() throws InterruptedException {
		return blockingQueue.take();
	}

	@Override
	public int size() {
		return blockingQueue.size();
	}

}
