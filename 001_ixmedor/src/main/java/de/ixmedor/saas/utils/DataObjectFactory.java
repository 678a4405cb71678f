package de.ixmedor.saas.utils;

import de.ixmedor.saas.data.ObjectFactory;

/**
 * Hands out the factory of the generated data model.
 */
public class DataObjectFactory {

	private static final ObjectFactory SAAS_OBJECT_FACTORY = new ObjectFactory();

	public static ObjectFactory getSaasObjectFactory() {
		return SAAS_OBJECT_FACTORY;
	}
}
