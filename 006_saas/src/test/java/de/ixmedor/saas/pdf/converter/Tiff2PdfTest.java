/*
 * Converts three TIFF inputs into one PDF (a two-page G4 file, an LZW bilevel page and an LZW grey
 * page) and checks the media box and image type of each of the four pages. A second test places a
 * 400 x 300 JPEG on a given page with PDFPageImageFormat and checks the scaled size and position.
 */
package de.ixmedor.saas.pdf.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.ixmedor.saas.TestImages;
import de.ixmedor.saas.pdf.PDFDocument;
import de.ixmedor.saas.pdf.PDFPage;
import de.ixmedor.saas.pdf.box.PDFFactory;
import de.ixmedor.saas.pdf.box.PDFPageImageFormat;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;
import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.pdmodel.common.PDRectangle;
import org.pdfbox.pdmodel.graphics.xobject.PDCcitt;
import org.pdfbox.pdmodel.graphics.xobject.PDJpeg;

/**
 * G4 pages are embedded as CCITT images; an LZW bilevel TIFF is re-encoded to G4 through the
 * JAI path; a greyscale TIFF becomes a JPEG page. CCITT pages take the TIFF's size in points at
 * its resolution, JPEG pages one point a pixel.
 */
public class Tiff2PdfTest {

	@Test
	public void tiffsBecomePdfPages() throws Exception {
		final byte[] g4 = TestImages.g4(2);
		final byte[] lzwBilevel = TestImages.tiff("LZW", TestImages.page(BufferedImage.TYPE_BYTE_BINARY));
		final byte[] lzwGrey = TestImages.tiff("LZW", TestImages.page(BufferedImage.TYPE_BYTE_GRAY));
		final ByteArrayOutputStream pdf = new ByteArrayOutputStream();

		Tiff2Pdf.getSingletonInstance().tiff2pdf(Arrays.<InputStream> asList(new ByteArrayInputStream(g4),
				new ByteArrayInputStream(lzwBilevel), new ByteArrayInputStream(lzwGrey)), pdf);

		final PDFDocument document = PDFFactory.getInstance().loadPDFDocument(new ByteArrayInputStream(pdf.toByteArray()));
		try {
			assertEquals(4, document.getNumberOfPDFPages());
			for (int i = 0; i < 4; i++) {
				final PDFPage page = document.getPDFPageAt(i);
				// Pages 0 to 2 are CCITT at 72 / 100 = 0.72 points per pixel, giving 288 x 216;
				// page 3, the grey JPEG, stays at 400 x 300.
				final float pointsPerPixel = i < 3 ? 72f / TestImages.DPI : 1f;
				assertEquals(TestImages.WIDTH * pointsPerPixel, page.getMediaBox().getWidth(), 0.5f);
				assertEquals(TestImages.HEIGHT * pointsPerPixel, page.getMediaBox().getHeight(), 0.5f);
				// Takes the first image in the page resources; each page here carries a single
				// image.
				final Object image = page.getResources().getImages().values().iterator().next();
				assertTrue("page " + i + ": " + image, i < 3 ? image instanceof PDCcitt : image instanceof PDJpeg);
			}
		} finally {
			document.close();
		}
	}

	@Test
	public void imageFormatFitsTheGivenPageAndFollowsANewImage() throws Exception {
		final PDDocument document = new PDDocument();
		try {
			final PDJpeg image = new PDJpeg(document, new ByteArrayInputStream(TestImages.jpeg(400, 300)));
			final PDFPageImageFormat format = PDFPageImageFormat.newPDFPageImageFormat(0, 0, new PDRectangle(200, 300), image);
			assertEquals(200f, format.getPageSize().getWidth(), 0f);
			// Fitting 400 x 300 into width 200 keeps the 4:3 ratio, so the height is 150, and y =
			// (300 - 150) / 2 = 75 centres the image vertically.
			assertEquals(150, format.getHeight());
			assertEquals(75, format.getY());

			// The first call, with the 400 x 300 image, is made so that the next call with a 100 x
			// 50 JPEG can show that the default format follows the new image and reports width
			// 100.
			PDFPageImageFormat.getDefaultFormat(image);
			assertEquals(100, PDFPageImageFormat.getDefaultFormat(new PDJpeg(document, new ByteArrayInputStream(TestImages.jpeg(100, 50)))).getWidth());
		} finally {
			document.close();
		}
	}
}
