/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGImageDecoder: reads a JPEG stream with javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class JPEGImageDecoder {

	private final InputStream source;

	JPEGImageDecoder(InputStream source) {
		this.source = source;
	}

	public BufferedImage decodeAsBufferedImage() throws IOException, ImageFormatException {
		// Decodes any ImageIO format here; Sun's decoder took JPEG only.
		final BufferedImage image = ImageIO.read(source);
		if (image == null) {
			throw new ImageFormatException("No JPEG image in the stream");
		}
		return image;
	}
}
