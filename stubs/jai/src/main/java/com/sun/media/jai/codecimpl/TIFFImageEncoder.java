/*
 * Stand-in for JAI's com.sun.media.jai.codecimpl.TIFFImageEncoder: writes one page with the
 * javax.imageio TIFF writer, CCITT T.6 for compression 4 (bilevel images only), as a single strip
 * with FillOrder 1 and the extra fields of the parameters (such as the resolution).
 */
package com.sun.media.jai.codecimpl;

import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class TIFFImageEncoder {

	private final OutputStream output;

	private TIFFEncodeParam param;

	public TIFFImageEncoder(OutputStream output, TIFFEncodeParam param) {
		this.output = output;
		this.param = param;
	}

	public void setParam(TIFFEncodeParam param) {
		this.param = param;
	}

	public void encode(RenderedImage image) throws IOException {
		final TIFFEncodeParam encodeParam = param != null ? param : new TIFFEncodeParam();
		final ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		final ImageWriteParam writeParam = writer.getDefaultWriteParam();
		if (encodeParam.getCompression() == 4) {
			// Not an I/O failure: the caller tells it apart and takes another way for such images.
			if (image.getSampleModel().getNumBands() != 1 || image.getSampleModel().getSampleSize(0) != 1) {
				throw new IllegalArgumentException("CCITT T.6 compression takes bilevel images only");
			}
			writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			writeParam.setCompressionType("CCITT T.6");
		}
		final TIFFDirectory directory = TIFFDirectory.createFromMetadata(
				writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), writeParam));
		final BaselineTIFFTagSet tags = BaselineTIFFTagSet.getInstance();
		directory.addTIFFField(new javax.imageio.plugins.tiff.TIFFField(tags.getTag(BaselineTIFFTagSet.TAG_ROWS_PER_STRIP), image.getHeight()));
		directory.addTIFFField(new javax.imageio.plugins.tiff.TIFFField(tags.getTag(BaselineTIFFTagSet.TAG_FILL_ORDER), 1));
		for (TIFFField field : encodeParam.getExtraFields()) {
			directory.addTIFFField(field.getImageIOField());
		}
		write(writer, new IIOImage(image, null, directory.getAsMetadata()), writeParam, output);
	}

	/**
	 * Writes the image with the writer to the stream, then disposes the writer.
	 */
	static void write(ImageWriter writer, IIOImage image, ImageWriteParam writeParam, OutputStream output) throws IOException {
		final ImageOutputStream stream = new MemoryCacheImageOutputStream(output);
		try {
			writer.setOutput(stream);
			writer.write(null, image, writeParam);
		} finally {
			stream.close();
			writer.dispose();
		}
	}
}
