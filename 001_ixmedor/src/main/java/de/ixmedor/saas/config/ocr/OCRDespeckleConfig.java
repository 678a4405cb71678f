/*
 * Holds despeckle parameters: a window size, three integer thresholds and an on/off switch. All
 * are plain stored values.
 */
package de.ixmedor.saas.config.ocr;

public class OCRDespeckleConfig {
	/**
	 * The window defaults to 3 by 3. Percentage 45, density 15 and range 12 are stored as plain
	 * ints with no range checks.
	 */
	private int width = 3;
	private int height = 3;
	private int percentage = 45;
	private int density = 15;
	private int range = 12;
	/**
	 * Off by default.
	 */
	private boolean on = false;

	public int getDensity() {
		return density;
	}

	public int getHeight() {
		return height;
	}

	public boolean isOn() {
		return on;
	}

	public int getPercentage() {
		return percentage;
	}

	public int getRange() {
		return range;
	}

	public int getWidth() {
		return width;
	}

	public void setDensity(int density) {
		this.density = density;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}

	public void setRange(int range) {
		this.range = range;
	}

	public void setWidth(int width) {
		this.width = width;
	}
	
	
}
