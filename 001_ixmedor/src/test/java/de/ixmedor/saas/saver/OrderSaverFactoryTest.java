package de.ixmedor.saas.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.ixmedor.saas.config.OrderSaverConfig;
import de.ixmedor.saas.config.OrderSaverEntry;
import de.ixmedor.saas.data.Order;
import de.ixmedor.saas.db.hibernate.HibernateSessionFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Properties;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

import org.apache.commons.vfs.VFS;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OrderSaverFactoryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static Order order(String id) {
		Order order = new Order();
		order.setId(id);
		order.setMandant("A");
		return order;
	}

	static OrderSaverFactory factory(String type, OrderSaverEntry entry) {
		OrderSaverConfig config = new OrderSaverConfig();
		config.setType(type);
		config.setEntries(Collections.singletonMap("A", entry));
		HibernateSessionFactory sessionFactory = new HibernateSessionFactory();
		sessionFactory.setConnectionProperties(new Properties());
		sessionFactory.setMapping("de/ixmedor/saas/saver/SavedOrder.hbm.xml");
		OrderSaverFactory factory = new OrderSaverFactory();
		factory.setOrderSaverConfiguration(config);
		factory.setSessionFactory(sessionFactory);
		return factory;
	}

	@Test
	public void fileSaversWriteTheOrderXmlIntoTheMandantsFolderAndNeverOverwrite() throws Exception {
		for (String type : new String[] { "file", "file_gzipped" }) {
			File folder = tmp.newFolder(type);
			OrderSaverEntry entry = new OrderSaverEntry();
			entry.setSavedOrdersFolderURL(folder.toURI().toString());
			OrderSaverInterface saver = factory(type, entry).getOrderSaverImpl(VFS.getManager());
			saver.saveOrder("A", "42", "new", order("first"), null, null);
			saver.saveOrder("A", "42", "new", order("second"), null, null);

			String suffix = type.equals("file") ? ".xml" : ".xml.gz";
			assertTrue(read(new File(folder, "42_A_new" + suffix)).contains("id>first</"));
			assertTrue(read(new File(folder, "42_A_new_1" + suffix)).contains("id>second</"));
		}
	}

	private static String read(File file) throws Exception {
		InputStream in = new FileInputStream(file);
		try {
			return new Scanner(file.getName().endsWith(".gz") ? new GZIPInputStream(in) : in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	@Test
	public void dbSaverStoresTheOrderXmlInPostgreSQL() throws Exception {
		String orderId = "db-" + System.currentTimeMillis();
		OrderSaverInterface saver = factory("db", null).getOrderSaverImpl(null);
		try {
			// a state longer than its column (255) fails; the same saver saves the next order all the same
			saver.saveOrder("A", orderId, String.format("%300s", "done"), order(orderId), null, null);
			fail();
		} catch (OrderSaverException expected) {
		}
		saver.saveOrder("A", orderId, "done", order(orderId), null, null);
		assertSaved(orderId, "A", "done");
	}

	/** The one row of the order, read back from PostgreSQL. */
	static void assertSaved(String orderId, String mandant, String state) throws Exception {
		Connection c = DriverManager.getConnection("jdbc:postgresql://localhost:5432/ixmedor", "ixmedor", "ixmedor");
		try {
			PreparedStatement st = c.prepareStatement("SELECT mandant, state, order_xml FROM saved_order WHERE order_id = ?");
			st.setString(1, orderId);
			ResultSet rs = st.executeQuery();
			assertTrue(rs.next());
			assertEquals(mandant, rs.getString(1));
			assertEquals(state, rs.getString(2));
			assertTrue(rs.getString(3).contains("id>" + orderId + "</"));
			assertFalse(rs.next());
		} finally {
			c.close();
		}
	}

	@Test
	public void noneSavesNothingAndAnUnknownTypeIsRefused() throws Exception {
		File folder = tmp.newFolder("none");
		OrderSaverEntry entry = new OrderSaverEntry();
		entry.setSavedOrdersFolderURL(folder.toURI().toString());
		factory("none", entry).getOrderSaverImpl(VFS.getManager()).saveOrder("A", "42", "new", order("x"), null, null);
		assertEquals(0, folder.list().length);
		try {
			factory("ftp", entry).getOrderSaverImpl(VFS.getManager());
			fail();
		} catch (OrderSaverException e) {
			assertEquals("Unknown order saver type:ftp", e.getMessage());
		}
	}
}
