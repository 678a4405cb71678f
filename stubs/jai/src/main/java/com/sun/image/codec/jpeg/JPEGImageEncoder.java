/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGImageEncoder: writes a JPEG at the default quality
 * through the JAI stand-in's JPEG encoder (javax.imageio).
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

public class JPEGImageEncoder {

	private final OutputStream destination;

	JPEGImageEncoder(OutputStream destination) {
		this.destination = destination;
	}

	public void encode(BufferedImage image) throws IOException, ImageFormatException {
		new com.sun.media.jai.codecimpl.JPEGImageEncoder(destination, null).encode(image);
	}
}
