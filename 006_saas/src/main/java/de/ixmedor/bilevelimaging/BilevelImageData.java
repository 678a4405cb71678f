package de.ixmedor.bilevelimaging;

/**
 * A bilevel (black and white) image: one bit per pixel, 1 for black, the leftmost pixel in the
 * highest bit, each row starting on a new byte; with its resolution in dots per inch.
 */
public class BilevelImageData {

	private final byte[] imageData;
	private final int width;
	private final int height;
	private final float xres;
	private final float yres;

	public BilevelImageData(byte[] imageData, int width, int height, float xres, float yres) {
		this.imageData = imageData;
		this.width = width;
		this.height = height;
		this.xres = xres;
		this.yres = yres;
	}

	public byte[] getImageData() {
		return imageData;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public float getXRes() {
		return xres;
	}

	public float getYRes() {
		return yres;
	}
}
