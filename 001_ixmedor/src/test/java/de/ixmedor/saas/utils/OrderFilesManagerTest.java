package de.ixmedor.saas.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.ixmedor.saas.data.Document;
import de.ixmedor.saas.data.Order;
import de.ixmedor.saas.data.Process;
import de.ixmedor.saas.data.Stack;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OrderFilesManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void storesLoadsAndRemovesTheDocumentFilesOfAnOrder() throws Exception {
		Order order = new Order();
		order.setMandant("m1");
		order.setId("o1");
		Document document = new Document();
		document.setId("d1");
		document.setInputType("pdf");
		order.setStack(new Stack());
		order.getStack().setProcessList(new Stack.ProcessList());
		Process process = new Process();
		process.setDocumentList(new Process.DocumentList());
		process.getDocumentList().getDocument().add(document);
		// another document, whose id starts with d1
		Document other = new Document();
		other.setId("d10");
		other.setInputType("pdf");
		process.getDocumentList().getDocument().add(other);
		order.getStack().getProcessList().getProcess().add(process);

		OrderFilesManager manager = OrderFilesManager.getInstance(tmp.getRoot().getAbsolutePath());
		manager.storeDocumentFile(order, document, new ByteArrayInputStream("pdf data".getBytes("UTF-8")));
		manager.storeDocumentFile(order, document, new ByteArrayInputStream("xml".getBytes("UTF-8")), "xml");
		manager.storeDocumentFile(order, other, new ByteArrayInputStream("other".getBytes("UTF-8")));
		File orderFolder = new File(tmp.getRoot(), "m1/o1");
		assertTrue(new File(orderFolder, "d1.pdf").isFile());

		InputStream in = manager.loadDocumentFile(order, document);
		byte[] content = new byte[20];
		int read = in.read(content);
		in.close();
		assertEquals("pdf data", new String(content, 0, read, "UTF-8"));

		assertTrue(manager.removeDocumentFile(order, document, "xml"));
		assertFalse(new File(orderFolder, "d1.xml").exists());
		assertTrue(manager.removeDocumentFile(order, document));
		assertFalse(new File(orderFolder, "d1.pdf").exists());
		assertTrue(new File(orderFolder, "d10.pdf").isFile());
		assertTrue(manager.removeOrderDocuments(order));
		assertFalse(orderFolder.exists());
	}
}
