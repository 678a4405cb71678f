/*
 * Builds a PDF/A document through PDFFactory, checks its output intent, fills the XMP with
 * producer, creator tool, order data and index properties, adds a page and a text attachment, and
 * saves to memory. The bytes are then reloaded once through PDFFactory and once through
 * PDFItextDocument, so the values are checked as written to the file, not as held in the first
 * document object.
 */
package de.ixmedor.saas.pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import de.ixmedor.saas.pdf.box.PDFAttachmentImpl;
import de.ixmedor.saas.pdf.box.PDFFactory;
import de.ixmedor.saas.pdf.itextutils.PDFItextDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.pdfbox.cos.COSArray;
import org.pdfbox.cos.COSDictionary;
import org.pdfbox.cos.COSName;

/**
 * A PDF/A document gets its XMP and sRGB output intent; XMP values, order and index data and
 * an attachment survive saving and loading, and the Info dictionary follows the XMP.
 */
public class PDFDocumentMetadataTest {

	@Test
	public void xmpOutputIntentAndAttachmentRoundTrip() throws Exception {
		final PDFDocument document = PDFFactory.getInstance().newPDFACompliantDocument();
		final COSDictionary intent = (COSDictionary) ((COSArray) document.getDocumentCatalog().getCOSDictionary()
				.getDictionaryObject(COSName.getPDFName("OutputIntents"))).getObject(0);
		// GTS_PDFA1 is the output intent subtype for PDF/A-1, and the profile stream has to sit
		// next to it.
		assertEquals(COSName.getPDFName("GTS_PDFA1"), intent.getDictionaryObject(COSName.getPDFName("S")));
		assertNotNull(intent.getDictionaryObject(COSName.getPDFName("DestOutputProfile")));

		final PDFXMP xmp = document.getPDFXMP();
		xmp.setProducer("producer");
		xmp.setCreatorTool("creator");
		xmp.setOrderData(new PDFXMPOrderData("order", "stack", "process", "document"));
		final Properties index = new Properties();
		index.setProperty("customer", "4711");
		xmp.setIndexData(index);
		document.setPDFXMP(xmp);
		document.addPage(new org.pdfbox.pdmodel.PDPage());

		final PDFAttachmentImpl attachment = new PDFAttachmentImpl();
		attachment.setFileName("note.txt");
		attachment.setDescription("note");
		attachment.setType("text/plain");
		attachment.setDocument("attached".getBytes("UTF-8"));
		document.addAttachment(attachment);

		final ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		document.save(pdf);
		// The first document is closed before loading, so the reload works only from the saved
		// bytes.
		document.close();

		final PDFDocument loaded = PDFFactory.getInstance().loadPDFDocument(new ByteArrayInputStream(pdf.toByteArray()));
		try {
			final PDFXMP loadedXmp = loaded.getPDFXMP();
			assertEquals("producer", loadedXmp.getProducer());
			assertEquals("creator", loadedXmp.getCreatorTool());
			assertEquals("stack", loadedXmp.getOrderData().getStackID());
			// Index data comes back as a map from name to a list of values, so the single property
			// customer=4711 reads as a one-element list.
			assertEquals(Collections.singletonMap("customer", Arrays.asList("4711")), loadedXmp.getIndexData());
			// Only the XMP producer was set, so a matching Info producer shows that the Info
			// dictionary is filled from the XMP.
			assertEquals("producer", loaded.getDocumentInformation().getProducer());

			final List<PDFAttachment> attachments = loaded.getAttachments();
			assertEquals(1, attachments.size());
			assertEquals("note.txt", attachments.get(0).getFileName());
			assertArrayEquals("attached".getBytes("UTF-8"), attachments.get(0).getDocument());
		} finally {
			loaded.close();
		}

		// The iText-based reader has to find the same order ID in the XMP of the saved bytes.
		final PDFItextDocument itextDocument = PDFItextDocument.load(pdf.toByteArray());
		assertEquals("order", itextDocument.getPdfXML().getOrderData().getOrderID());
		itextDocument.close();
	}
}
