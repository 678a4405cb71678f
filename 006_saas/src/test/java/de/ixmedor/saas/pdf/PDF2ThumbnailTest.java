package de.ixmedor.saas.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.ixmedor.saas.TestImages;
import de.ixmedor.saas.pdf.box.PDF2Thumbnail;
import de.ixmedor.saas.pdf.converter.Tiff2Pdf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The first page rendered as a JPEG that fills the bounds as far as its aspect ratio allows.
 */
public class PDF2ThumbnailTest {

	@Test
	public void thumbnailFitsTheBounds() throws Exception {
		final ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		Tiff2Pdf.getSingletonInstance().tiff2pdf(Collections.<InputStream> singletonList(new ByteArrayInputStream(TestImages.g4(1))), pdf);

		final PDFThumbnail thumbnail = PDF2Thumbnail.getInstance(100, 100).createPDFThumbnail(new ByteArrayInputStream(pdf.toByteArray()));

		final BufferedImage image = ImageIO.read(new ByteArrayInputStream(thumbnail.getImageData()));
		assertEquals(100, image.getWidth());
		assertEquals(75, image.getHeight());
		// the page's black rectangle covers x 10..35, y 10..27 of the thumbnail
		assertTrue((image.getRGB(22, 18) & 0xff) < 64);
		assertTrue((image.getRGB(70, 50) & 0xff) > 192);
	}
}
