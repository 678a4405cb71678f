package de.ixmedor.saas.indexmapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class IndexInfoFactoryTest {

	@Test
	public void mapsIndexNamesToSolrNamesAndBack() {
		IndexInfoContainer container = IndexInfoFactory.getIndexInfoContainer();
		assertSame(container, IndexInfoFactory.getIndexInfoContainer());

		assertEquals("customerNumber_str", container.getSolrName("customerNumber"));
		assertEquals("amount", container.getIndexName("amount_float"));
		assertFalse(container.containsIndex("amount_float"));
		assertFalse(container.containsSolrIndex("amount"));
	}
}
