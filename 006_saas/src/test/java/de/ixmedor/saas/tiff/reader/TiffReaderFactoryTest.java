package de.ixmedor.saas.tiff.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.ixmedor.saas.TestImages;
import de.ixmedor.saas.tiff.TiffImage;
import de.ixmedor.saas.tiff.TiffImageEnumeration;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;

import org.junit.Test;

/**
 * J17: the enumeration hands out each G4 page with its strip data, resolution and size in points;
 * other bilevel TIFFs are re-encoded to G4 first, and greyscale TIFFs are reported as errors.
 */
public class TiffReaderFactoryTest {

	@Test
	public void g4PagesComeWithTheirDataResolutionAndSize() throws Exception {
		final byte[] tiff = TestImages.g4(2);
		final ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
		reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(tiff)));

		final TiffImageEnumeration images = TiffReaderFactory.getSingletonInstance().getTiffImageEnumeraction(new ByteArrayInputStream(tiff));
		assertFalse(images.isError());
		int page = 0;
		while (images.hasMoreElements()) {
			final TiffImage image = images.nextElement();
			final TIFFDirectory directory = TIFFDirectory.createFromMetadata(reader.getImageMetadata(page++));
			final int offset = (int) directory.getTIFFField(BaselineTIFFTagSet.TAG_STRIP_OFFSETS).getAsLong(0);
			final int length = (int) directory.getTIFFField(BaselineTIFFTagSet.TAG_STRIP_BYTE_COUNTS).getAsLong(0);
			assertArrayEquals(Arrays.copyOfRange(tiff, offset, offset + length), image.getImageData());
			assertPage(image);
		}
		assertEquals(2, page);
	}

	@Test
	public void otherTiffsGoThroughJai() throws Exception {
		final TiffImageEnumeration lzw = TiffReaderFactory.getSingletonInstance().getTiffImageEnumeraction(
				new ByteArrayInputStream(TestImages.tiff("LZW", TestImages.page(BufferedImage.TYPE_BYTE_BINARY))));
		assertFalse(lzw.isError());
		final TiffImage image = lzw.nextElement();
		assertTrue(image.getImageData().length > 0);
		assertPage(image);
		assertFalse(lzw.hasMoreElements());

		assertTrue(TiffReaderFactory.getSingletonInstance().getTiffImageEnumeraction(
				new ByteArrayInputStream(TestImages.tiff("LZW", TestImages.page(BufferedImage.TYPE_BYTE_GRAY)))).isError());
	}

	private static void assertPage(TiffImage image) throws Exception {
		assertEquals(TestImages.DPI, image.getXRes(), 0f);
		assertEquals(TestImages.DPI, image.getYRes(), 0f);
		assertEquals(TestImages.WIDTH * 72f / TestImages.DPI, image.getOriginalWidth(), 0.01f);
		assertEquals(TestImages.HEIGHT * 72f / TestImages.DPI, image.getOriginalHeight(), 0.01f);
	}
}
