package de.ixmedor.saas.utils;

import java.util.HashMap;

/**
 * The properties of an order. JAXB writes it as a map (entry, key, value), so it survives the
 * order XML.
 */
public class SimpleHashMap extends HashMap<String, String> {

	private static final long serialVersionUID = 1L;
}
