/*
 * Stand-in for JAI's javax.media.jai.JAI: the one operation 006_saas runs, "SubsampleAverage"
 * (sources: one image; parameters: x and y scale, each at most 1), done by area averaging.
 */
package javax.media.jai;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;

public final class JAI {

	private JAI() {
	}

	public static RenderedOp create(String operationName, ParameterBlock parameters) {
		if (!"SubsampleAverage".equalsIgnoreCase(operationName)) {
			throw new IllegalArgumentException("Operation not supported: " + operationName);
		}
		final BufferedImage source = (BufferedImage) parameters.getRenderedSource(0);
		final int width = Math.max(1, (int) Math.round(source.getWidth() * parameters.getDoubleParameter(0)));
		final int height = Math.max(1, (int) Math.round(source.getHeight() * parameters.getDoubleParameter(1)));
		final RenderedOp result = new RenderedOp(width, height);
		result.createGraphics().drawImage(source.getScaledInstance(width, height, Image.SCALE_AREA_AVERAGING), 0, 0, null);
		return result;
	}
}
