/*
 * Checks the TIFF reader layer in three ways: the enumeration from TiffReaderFactory against the
 * JDK TIFF reader's own view of the same G4 bytes, changes to resolution entries in an IFD, and
 * when an IFD entry holds its value inline rather than an offset. The pages come from TestImages,
 * so one strip per page and 100 DPI are known in advance.
 */
package de.ixmedor.saas.tiff.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.ixmedor.saas.TestImages;
import de.ixmedor.saas.tiff.TiffImage;
import de.ixmedor.saas.tiff.TiffImageEnumeration;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;

import org.junit.Test;

/**
 * The enumeration hands out each G4 page with its strip data, resolution and size in points
 * (other TIFFs take the path of Tiff2PdfTest).
 */
public class TiffReaderFactoryTest {

	@Test
	public void g4PagesComeWithTheirDataResolutionAndSize() throws Exception {
		final byte[] tiff = TestImages.g4(2);
		// A JDK reader on the same bytes supplies each page's strip offset and length as the
		// reference.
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
			// With one strip per page, strip 0 is the whole compressed page, so the enumerated
			// data has to equal exactly those raw G4 bytes.
			assertArrayEquals(Arrays.copyOfRange(tiff, offset, offset + length), image.getImageData());
			assertPage(image);
		}
		assertEquals(2, page);
	}

	@Test
	public void resolutionChangeKeepsTheBigEndianByteOrder() throws Exception {
		final TiffStream stream = new TiffStream(TestImages.g4(1)); // javax.imageio writes "MM"
		assertTrue(stream.read());
		final IFD ifd = stream.getFirstIFD();
		ifd.changeXResolution(300, 1);
		ifd.changeYResolution(200, 1);
		// A rational is two big-endian 32-bit values: 300 is 1 * 256 + 44, over 1.
		assertArrayEquals(new byte[] { 0, 0, 1, 44, 0, 0, 0, 1 }, ifd.directoryEntries.get(IFDName.XResolution).value.byteResultArrayValue.get(0));
		assertArrayEquals(new byte[] { 0, 0, 0, (byte) 200, 0, 0, 0, 1 }, ifd.directoryEntries.get(IFDName.YResolution).value.byteResultArrayValue.get(0));
	}

	@Test
	public void entryIsInlineWhenCountTimesTypeSizeFitsFourBytes() {
		// PageNumber: two SHORTs 1, 2; XPosition: one RATIONAL at offset 200
		assertFalse(new IFDEntry(297, new byte[] { 1, 41, 0, 3, 0, 0, 0, 2, 0, 1, 0, 2 }, false).isOffset());
		// Count times type size decides: two SHORTs take 2 * 2 = 4 bytes and fit inline, while one
		// RATIONAL takes 8 bytes, so its field is the offset 200.
		final IFDEntry rational = new IFDEntry(286, new byte[] { 1, 30, 0, 5, 0, 0, 0, 1, 0, 0, 0, (byte) 200 }, false);
		assertTrue(rational.isOffset());
		assertEquals(200, rational.getValueOrOffset());
	}

	private static void assertPage(TiffImage image) throws Exception {
		assertEquals(TestImages.DPI, image.getXRes(), 0f);
		assertEquals(TestImages.DPI, image.getYRes(), 0f);
		// Size in points is pixels * 72 / DPI, so 400 pixels give 288 points and 300 pixels give
		// 216.
		assertEquals(TestImages.WIDTH * 72f / TestImages.DPI, image.getOriginalWidth(), 0.01f);
		assertEquals(TestImages.HEIGHT * 72f / TestImages.DPI, image.getOriginalHeight(), 0.01f);
	}
}
