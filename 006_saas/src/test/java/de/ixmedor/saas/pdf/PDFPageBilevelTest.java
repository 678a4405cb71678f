/*
 * Converts a one-page G4 TIFF to PDF, loads it and reads the page's bilevel image back as a packed
 * bit array, checking its size, its resolution and the edges of the black rectangle. A page that
 * holds only a JPEG has to give null instead.
 */
package de.ixmedor.saas.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.ixmedor.bilevelimaging.BilevelImageData;
import de.ixmedor.saas.TestImages;
import de.ixmedor.saas.pdf.box.PDFFactory;
import de.ixmedor.saas.pdf.converter.Tiff2Pdf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;

import org.junit.Test;

/**
 * The bilevel image of a page made from a G4 TIFF has the TIFF's pixels and resolution.
 */
public class PDFPageBilevelTest {

	@Test
	public void bilevelImageOfATiffPage() throws Exception {
		final ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		Tiff2Pdf.getSingletonInstance().tiff2pdf(Collections.<InputStream> singletonList(new ByteArrayInputStream(TestImages.g4(1))), pdf);
		final PDFDocument document = PDFFactory.getInstance().loadPDFDocument(new ByteArrayInputStream(pdf.toByteArray()));
		try {
			final BilevelImageData image = document.getPDFPageAt(0).getBilevelImageData();
			assertEquals(TestImages.WIDTH, image.getWidth());
			assertEquals(TestImages.HEIGHT, image.getHeight());
			assertEquals(TestImages.DPI, image.getXRes(), 0f);
			// The inside corners (40, 30) and (139, 79) are 1 and the pixels just right and just
			// left of the rectangle are 0, so in this data 1 marks black.
			assertEquals(1, pixel(image, 40, 30));
			assertEquals(1, pixel(image, 139, 79));
			assertEquals(0, pixel(image, 140, 79));
			assertEquals(0, pixel(image, 39, 30));
		} finally {
			document.close();
		}
	}

	@Test
	public void aPageWithoutCcittImageHasNoBilevelImage() throws Exception {
		final PDFDocument document = PDFFactory.getInstance().newDocument();
		try {
			document.addJPGImage(new ByteArrayInputStream(TestImages.jpeg(40, 30)));
			assertNull(document.getPDFPageAt(0).getBilevelImageData());
		} finally {
			document.close();
		}
	}

	private static int pixel(BilevelImageData image, int x, int y) {
		// Rows are padded to whole bytes, most significant bit first: for width 400 a row is 50
		// bytes, so (40, 30) is bit 7 of byte 30 * 50 + 5 = 1505.
		return (image.getImageData()[y * ((image.getWidth() + 7) / 8) + x / 8] >> (7 - x % 8)) & 1;
	}
}
