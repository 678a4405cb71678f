package de.ixmedor.saas.utils;

import java.util.UUID;

public class OrderUtils {

	/**
	 * A new unique order id.
	 */
	public static String createID() {
		return UUID.randomUUID().toString();
	}
}
