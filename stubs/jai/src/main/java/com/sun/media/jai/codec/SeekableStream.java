/*
 * Stand-in for JAI's com.sun.media.jai.codec.SeekableStream: wraps an InputStream; the TIFF
 * decoder of this stand-in reads it through a javax.imageio memory-cached stream, which seeks.
 */
package com.sun.media.jai.codec;

import java.io.IOException;
import java.io.InputStream;

public class SeekableStream extends InputStream {

	private final InputStream input;

	private SeekableStream(InputStream input) {
		this.input = input;
	}

	public static SeekableStream wrapInputStream(InputStream input, boolean canSeekBackwards) {
		return new SeekableStream(input);
	}

	@Override
	public int read() throws IOException {
		return input.read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return input.read(b, off, len);
	}

	@Override
	public void close() throws IOException {
		input.close();
	}
}
