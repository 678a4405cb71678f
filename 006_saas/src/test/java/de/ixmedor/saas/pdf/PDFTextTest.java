/*
 * Checks how a loaded page reports its kind and text for three pages: one drawn by iText with two
 * text lines, one converted from a G4 TIFF, and a blank one created in memory. For text pages the
 * test compares the word list, the word positions and font size, and the simple Page and simple
 * document derived from them. The last test shows that the simple document counts a page added
 * after it was first read.
 */
package de.ixmedor.saas.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTextArray;
import com.lowagie.text.pdf.PdfWriter;

import de.ixmedor.saas.TestImages;
import de.ixmedor.saas.data.Page;
import de.ixmedor.saas.pdf.box.PDFFactory;
import de.ixmedor.saas.pdf.converter.Tiff2Pdf;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.pdfbox.pdmodel.PDPage;

/**
 * The words of a text page with their positions (from the top left corner), its content
 * type, and the simple page and document built from them.
 */
public class PDFTextTest {

	@Test
	public void wordsWithPositionsAndSimplePage() throws Exception {
		final PDFDocument document = PDFFactory.getInstance().loadPDFDocument(new ByteArrayInputStream(textPdf()));
		try {
			final PDFPage page = document.getPDFPageAt(0);
			assertEquals(PDFContentType.TextPdf, page.getContentType());

			final List<PDFWord> words = page.getPDFText().getPDFWordList();
			assertEquals(2, words.size());
			// PDF y grows upward from the bottom, while the word's y is measured from the top: 842
			// (the A4 height in points) minus the baseline 700 gives 142.
			assertWord("Hello World", 100, 842 - 700, words.get(0));
			// The -250 kerning moves the pen 250 / 1000 of 12 points, that is 3 points, yet the
			// two TJ strings still come out as one word with a space.
			assertWord("Kerned Text", 100, 842 - 600, words.get(1));

			final Page simplePage = page.getSimplePage();
			assertTrue(simplePage.getRecognition().isRecognized());
			assertEquals(page.getPDFText().getText(),
					simplePage.getRecognition().getSegmentation().getSegmentList().getSegment().get(0).getVerified());
			assertEquals(1, document.getSimpleDocument().getPageList().getPage().size());
		} finally {
			document.close();
		}
	}

	@Test
	public void tiffPageIsAnImageWithoutText() throws Exception {
		final ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		Tiff2Pdf.getSingletonInstance().tiff2pdf(Collections.<InputStream> singletonList(new ByteArrayInputStream(TestImages.g4(1))), pdf);
		final PDFDocument document = PDFFactory.getInstance().loadPDFDocument(new ByteArrayInputStream(pdf.toByteArray()));
		try {
			final PDFPage page = document.getPDFPageAt(0);
			assertEquals(PDFContentType.TiffImage, page.getContentType());
			// An image page has no text object at all rather than an empty one, and its simple
			// page is unrecognised.
			assertNull(page.getPDFText());
			assertFalse(page.getSimplePage().getRecognition().isRecognized());
		} finally {
			document.close();
		}
	}

	@Test
	public void blankPageAndAnAddedPageInTheSimpleDocument() throws Exception {
		final PDFDocument document = PDFFactory.getInstance().newDocument();
		try {
			document.addPage(new PDPage());
			// A blank page counts as a text page with an empty word list.
			assertEquals(PDFContentType.TextPdf, document.getPDFPageAt(0).getContentType());
			assertEquals(0, document.getPDFPageAt(0).getPDFText().getPDFWordList().size());
			assertEquals(1, document.getSimpleDocument().getPageList().getPage().size());
			document.addJPGImage(new ByteArrayInputStream(TestImages.jpeg(40, 30)));
			// The count is now two, so getSimpleDocument reflects pages added after its first
			// call.
			assertEquals(2, document.getSimpleDocument().getPageList().getPage().size());
		} finally {
			document.close();
		}
	}

	private static void assertWord(String text, int x, int y, PDFWord word) {
		// Trim drops whitespace the extractor may put around a word; the font size 12 comes from
		// setFontAndSize in textPdf.
		assertEquals(text, word.getText().trim());
		final Rectangle bounds = word.getBounds();
		assertEquals(x, bounds.x);
		assertEquals(y, bounds.y);
		assertEquals(12f, word.getFontSize(), 0f);
	}

	/**
	 * An A4 page with "Hello World" shown by Tj at (100, 700) and "Kerned" -250 "Text" shown by TJ
	 * at (100, 600), Helvetica 12.
	 */
	static byte[] textPdf() throws Exception {
		final ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		final Document document = new Document(PageSize.A4);
		final PdfWriter writer = PdfWriter.getInstance(document, pdf);
		document.open();
		final PdfContentByte content = writer.getDirectContent();
		content.beginText();
		content.setFontAndSize(BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, false), 12);
		// setTextMatrix places text at absolute coordinates, so the second line at (100, 600) does
		// not depend on where the first one ended.
		content.setTextMatrix(100, 700);
		content.showText("Hello World");
		final PdfTextArray kerned = new PdfTextArray("Kerned");
		kerned.add(-250);
		kerned.add("Text");
		content.setTextMatrix(100, 600);
		content.showText(kerned);
		content.endText();
		// Closing the document writes the PDF into the stream, so it has to come before
		// toByteArray.
		document.close();
		return pdf.toByteArray();
	}
}
