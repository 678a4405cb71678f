package de.ixmedor.bilevelimaging;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

/**
 * Reads BilevelImageData.
 */
public final class BilevelImageDataIO {

	private BilevelImageDataIO() {
	}

	/**
	 * Reads the first page of a TIFF; pixels darker than middle grey become black. The resolution
	 * is left 0: the caller takes it from the PDF image.
	 */
	public static BilevelImageData loadFromTiff(InputStream tiff) throws IOException {
		final ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
		try {
			reader.setInput(ImageIO.createImageInputStream(tiff));
			final BufferedImage image = reader.read(0);
			final int width = image.getWidth();
			final int height = image.getHeight();
			final int rowBytes = (width + 7) / 8;
			final byte[] imageData = new byte[rowBytes * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if ((image.getRGB(x, y) & 0xff) < 128) {
						imageData[y * rowBytes + x / 8] |= 0x80 >>> (x % 8);
					}
				}
			}
			return new BilevelImageData(imageData, width, height, 0f, 0f);
		} finally {
			reader.dispose();
		}
	}
}
