/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGCodec: hands out the JPEG decoder and encoder of this
 * stand-in, which work through javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.InputStream;
import java.io.OutputStream;

public final class JPEGCodec {

	private JPEGCodec() {
	}

	public static JPEGImageDecoder createJPEGDecoder(InputStream source) {
		return new JPEGImageDecoder(source);
	}

	public static JPEGImageEncoder createJPEGEncoder(OutputStream destination) {
		return new JPEGImageEncoder(destination);
	}
}
