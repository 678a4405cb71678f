/*
 * Contract for a result holder keyed by id whose read waits up to a timeout.
 */
package de.ixmedor.oxseed.office2any.blocking;

public interface BlockingObject<T> {

	public void setId(String id);

	public String getId();

	public void setResult(T result);

	public T getResult(long timeout) throws InterruptedException;

}
