/*
 * Generic queue contract whose take may wait and can be interrupted.
 */
package de.ixmedor.oxseed.office2any.blocking;

public interface BlockingCommandQueue<T> {

	public void add(T object);

	public T take() throws InterruptedException;

	public int size();
}
