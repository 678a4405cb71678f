/*
 * Stand-in for JAI's com.sun.media.jai.codecimpl.JPEGImageEncoder: writes an image as an RGB
 * baseline JPEG with the javax.imageio JPEG writer at the quality of the parameters.
 */
package com.sun.media.jai.codecimpl;

import com.sun.media.jai.codec.JPEGEncodeParam;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;

public class JPEGImageEncoder {

	private final OutputStream output;

	private JPEGEncodeParam param;

	public JPEGImageEncoder(OutputStream output, JPEGEncodeParam param) {
		this.output = output;
		this.param = param;
	}

	public void setParam(JPEGEncodeParam param) {
		this.param = param;
	}

	public void encode(RenderedImage image) throws IOException {
		// JPEG holds no palette, bilevel or alpha data: the image is drawn into plain RGB first.
		final BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		final Graphics2D graphics = rgb.createGraphics();
		graphics.drawRenderedImage(image, new AffineTransform());
		graphics.dispose();

		final ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		final ImageWriteParam writeParam = writer.getDefaultWriteParam();
		writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		writeParam.setCompressionQuality((param != null ? param : new JPEGEncodeParam()).getQuality());
		TIFFImageEncoder.write(writer, new IIOImage(rgb, null, null), writeParam, output);
	}
}
