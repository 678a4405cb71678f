/*
 * Persistence contract for SavedOrder records, one record per saveOrder call.
 */
package de.ixmedor.saas.saver.db;

import de.ixmedor.saas.saver.SavedOrder;

public interface OrderPersisterConnection {
	
	public void saveOrder(SavedOrder newOrder);
	
}
