/*
 * Holds line-removal parameters (minimum length, maximum thickness, maximum empty pixels) and an
 * on/off switch. OCRConfig holds one instance for horizontal lines and one for vertical lines.
 */
package de.ixmedor.saas.config.ocr;

public class OCRLinesRemovalConfig {
	/**
	 * The field is spelled minlength, but the accessors are getMinLength/setMinLength, so bean
	 * binding uses the property name minLength.
	 */
	private int minlength = 50;
	private int maxThickness = 4;
	private int maxEmptyPix = 1;
	/**
	 * A primitive with no initializer, so it starts false like the other switches.
	 */
	private boolean on;

	public int getMaxEmptyPix() {
		return maxEmptyPix;
	}

	public void setMaxEmptyPix(int maxEmptyPix) {
		this.maxEmptyPix = maxEmptyPix;
	}

	public int getMaxThickness() {
		return maxThickness;
	}

	public void setMaxThickness(int maxthickness) {
		this.maxThickness = maxthickness;
	}

	public int getMinLength() {
		return minlength;
	}

	public void setMinLength(int minlength) {
		this.minlength = minlength;
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

}
