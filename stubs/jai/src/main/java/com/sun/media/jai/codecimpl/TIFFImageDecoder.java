/*
 * Stand-in for JAI's com.sun.media.jai.codecimpl.TIFFImageDecoder: decodes every page of a TIFF
 * (any compression the JDK reads: none, LZW, Deflate, PackBits, CCITT, JPEG) with the javax.imageio
 * TIFF reader.
 */
package com.sun.media.jai.codecimpl;

import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codec.TIFFDecodeParam;
import com.sun.media.jai.codec.TIFFDirectory;

import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.MemoryCacheImageInputStream;

public class TIFFImageDecoder {

	private final ImageReader reader;

	public TIFFImageDecoder(SeekableStream input, TIFFDecodeParam param) {
		reader = ImageIO.getImageReadersByFormatName("tiff").next();
		reader.setInput(new MemoryCacheImageInputStream(input));
	}

	public int getNumPages() throws IOException {
		return reader.getNumImages(true);
	}

	/**
	 * @return the page as a TIFFImage whose "tiff_directory" property holds its TIFF fields
	 */
	public RenderedImage decodeAsRenderedImage(int page) throws IOException {
		return new TIFFImage(reader.read(page),
				new TIFFDirectory(javax.imageio.plugins.tiff.TIFFDirectory.createFromMetadata(reader.getImageMetadata(page))));
	}
}
