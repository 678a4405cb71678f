package de.ixmedor.saas.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.ixmedor.saas.data.Order;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SaasUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void convertsDatesToAndFromXMLSchemaAndLPDForms() throws Exception {
		Date date = new Date(1230112800000L);
		String xml = SaasUtils.convertToXMLSchemaDateTime(date);
		assertTrue(xml, xml.matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d[+-]\\d\\d:\\d\\d"));
		assertEquals(date, SaasUtils.convertXMLSchemaDateTimeToDate(xml));
		assertEquals(new SimpleDateFormat("dd.MM.yyyy HH:mm").parse("24.12.2008 10:15"),
				SaasUtils.convertXMLSchemaDateTimeToDate("24.12.2008 10:15"));
		assertEquals(new SimpleDateFormat("dd.MM.yyyy").parse("24.12.2008"),
				SaasUtils.convertXMLSchemaDateTimeToDate("24.12.2008"));
	}

	@Test
	public void writesAndReadsTheZFormInUTCInAnyDefaultZone() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			// a fresh copy of the class, whose formats are made in that default zone
			Class<?> utils = new URLClassLoader(new URL[] { SaasUtils.class.getProtectionDomain().getCodeSource().getLocation() },
					getClass().getClassLoader().getParent()).loadClass(SaasUtils.class.getName());
			Date date = new Date(1230112800000L);
			assertEquals("2008-12-24T10:00:00Z", utils.getMethod("convertToXMPSchemaDateTime", Date.class).invoke(null, date));
			assertEquals(date, utils.getMethod("convertXMLSchemaDateTimeToDate", String.class).invoke(null, "2008-12-24T10:00:00Z"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void appendsAStatusLineToTheOrdersStatusFile() throws Exception {
		File statusFile = tmp.newFile("order_status.status");
		Order order = new Order();
		order.setId("o1");
		assertFalse(SaasUtils.printStatus(order, "Active", "parsed"));
		order.setProperties(new SimpleHashMap());
		order.getProperties().put(SaasConstants.PROPERTY_ORDER_STATUS_FILE_NAME_PATH, statusFile.getPath());

		assertTrue(SaasUtils.printStatus(order, "Active", "parsed"));
		BufferedReader reader = new BufferedReader(new FileReader(statusFile));
		String line = reader.readLine();
		reader.close();
		assertTrue(line, line.endsWith(" | Active     | o1 | parsed"));
	}

	@Test
	public void takesMandantAndParentDirFromAPath() {
		assertEquals("m1", PollerUtil.getMandant("/m1/in/index.xml"));
		assertEquals("m1", PollerUtil.getMandant("m1"));
		assertEquals("m1/in", PollerUtil.getParentDir("m1/in/index.xml"));
		assertEquals("", PollerUtil.getParentDir("index.xml"));
	}
}
