/*
 * Stand-in for JAI's javax.media.jai.RenderedOp: the RGB image that an operation of the JAI
 * stand-in produced.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;

public class RenderedOp extends BufferedImage {

	RenderedOp(int width, int height) {
		super(width, height, BufferedImage.TYPE_INT_RGB);
	}
}
