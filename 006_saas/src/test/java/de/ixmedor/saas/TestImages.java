/*
 * Builds in-memory image fixtures for the tests. page draws one test page, tiff writes any number
 * of pages into a multipage TIFF with one strip per page and a fixed resolution, g4 feeds pages
 * from page into tiff with CCITT T.6 compression, and jpeg encodes a plain greyscale image. The
 * size and DPI constants let tests work out expected sizes: 400 x 300 pixels at 100 DPI is 288 x
 * 216 points.
 */
package de.ixmedor.saas;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;

/**
 * Makes the test TIFFs: white pages with a black rectangle at (40, 30) of 100 x 50 pixels.
 */
public final class TestImages {

	public static final int WIDTH = 400;
	public static final int HEIGHT = 300;
	public static final int DPI = 100;

	private TestImages() {
	}

	public static BufferedImage page(int imageType) {
		final BufferedImage image = new BufferedImage(WIDTH, HEIGHT, imageType);
		final Graphics2D graphics = image.createGraphics();
		// A new BufferedImage starts with zero pixels, which are black for the grey and default
		// binary types, so the page is painted white before the rectangle is drawn.
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, WIDTH, HEIGHT);
		graphics.setColor(Color.BLACK);
		// The rectangle covers x 40..139 and y 30..79 inclusive, the edges that the bilevel and
		// JPEG tests probe.
		graphics.fillRect(40, 30, 100, 50);
		graphics.dispose();
		return image;
	}

	/**
	 * @param compression a javax.imageio TIFF compression type, such as "CCITT T.6" or "LZW"
	 * @return a TIFF of the given pages, each page one strip, at DPI dots per inch
	 */
	public static byte[] tiff(String compression, BufferedImage... pages) throws IOException {
		final ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		final ImageWriteParam param = writer.getDefaultWriteParam();
		// The explicit mode has to be set before setCompressionType, which otherwise throws.
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionType(compression);
		final ByteArrayOutputStream tiff = new ByteArrayOutputStream();
		final ImageOutputStream output = ImageIO.createImageOutputStream(tiff);
		writer.setOutput(output);
		// Opening a sequence lets writeToSequence append several pages to one file.
		writer.prepareWriteSequence(null);
		final BaselineTIFFTagSet tags = BaselineTIFFTagSet.getInstance();
		for (BufferedImage page : pages) {
			final TIFFDirectory directory = TIFFDirectory.createFromMetadata(
					writer.getDefaultImageMetadata(new ImageTypeSpecifier(page), param));
			// RowsPerStrip equal to the page height puts each page into a single strip, which
			// TiffReaderFactoryTest relies on when it compares strip 0 with the enumerated data.
			directory.addTIFFField(new TIFFField(tags.getTag(BaselineTIFFTagSet.TAG_ROWS_PER_STRIP), page.getHeight()));
			directory.addTIFFField(new TIFFField(tags.getTag(BaselineTIFFTagSet.TAG_RESOLUTION_UNIT), BaselineTIFFTagSet.RESOLUTION_UNIT_INCH));
			for (int tag : new int[] { BaselineTIFFTagSet.TAG_X_RESOLUTION, BaselineTIFFTagSet.TAG_Y_RESOLUTION }) {
				// Each resolution is the rational DPI / 1, here 100 / 1 dots per inch.
				directory.addTIFFField(new TIFFField(tags.getTag(tag), TIFFTag.TIFF_RATIONAL, 1, new long[][] { { DPI, 1 } }));
			}
			writer.writeToSequence(new IIOImage(page, null, directory.getAsMetadata()), param);
		}
		writer.endWriteSequence();
		// Closing the image stream flushes it into the byte array before toByteArray reads it.
		output.close();
		writer.dispose();
		return tiff.toByteArray();
	}

	public static byte[] jpeg(int width, int height) throws IOException {
		final ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY), "jpg", jpeg);
		return jpeg.toByteArray();
	}

	public static byte[] g4(int pageCount) throws IOException {
		final BufferedImage[] pages = new BufferedImage[pageCount];
		for (int i = 0; i < pageCount; i++) {
			pages[i] = page(BufferedImage.TYPE_BYTE_BINARY);
		}
		return tiff("CCITT T.6", pages);
	}
}
