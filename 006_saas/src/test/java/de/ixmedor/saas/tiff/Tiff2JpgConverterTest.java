/*
 * Writes two identical grey test pages into an LZW TIFF, converts it with Tiff2JpgConverter and
 * decodes each returned JPEG to check its size and pixels.
 */
package de.ixmedor.saas.tiff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.ixmedor.saas.TestImages;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Each page of a TIFF becomes a JPEG of the same size and content.
 */
public class Tiff2JpgConverterTest {

	@Test
	public void everyPageBecomesAJpeg() throws Exception {
		final BufferedImage page = TestImages.page(BufferedImage.TYPE_BYTE_GRAY);
		final List<ByteArrayOutputStream> jpegs = new Tiff2JpgConverter().getJpeg(TestImages.tiff("LZW", page, page));

		assertEquals(2, jpegs.size());
		for (ByteArrayOutputStream jpeg : jpegs) {
			final BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpeg.toByteArray()));
			assertEquals(TestImages.WIDTH, image.getWidth());
			assertEquals(TestImages.HEIGHT, image.getHeight());
			// (90, 55) lies inside the black rectangle (x 40..139, y 30..79) and (300, 200) lies
			// outside it; the thresholds leave room for JPEG loss on the low (blue) byte.
			assertTrue((image.getRGB(90, 55) & 0xff) < 40);
			assertTrue((image.getRGB(300, 200) & 0xff) > 215);
		}
	}
}
