/*
 * Passes one result between threads through a one-slot queue; setResult stores it and getResult
 * takes it, waiting up to a timeout in milliseconds.
 */
package de.ixmedor.oxseed.office2any.blocking;

import de.ixmedor.oxseed.office2any.exceptions.MSOffice2007RuntimeException;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class BlockingObjectImpl<T> implements BlockingObject<T> {

	private String id;
	BlockingQueue<T> blockingQueue = new ArrayBlockingQueue<T>(1);

	@Override
	public T getResult(long timeout) throws InterruptedException {
		// Yields null on timeout.
		return blockingQueue.poll(timeout, TimeUnit.MILLISECONDS);
	}

	@Override
	public void setResult(T object) {
		try {
			blockingQueue.add(object);
		} catch (IllegalStateException exc) {
			// Reached when a result is already stored and unread.
			throw new MSOffice2007RuntimeException(exc);
		}
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

}
