/*
 * Holds deskew parameters: an angle search range, two step sizes, two resize scales and an on/off
 * switch. The setters store the values without validation.
 */
package de.ixmedor.saas.config.ocr;

public class OCRDeskewConfig {
	/**
	 * The range defaults to -45 through 45. The setters do not check that the minimum stays below
	 * the maximum.
	 */
	private int minSearchAngle = -45;
	private int maxSearchAngle = 45;

	/**
	 * Casting the double literal gives the same value as 0.15f, so the two literal forms are
	 * interchangeable here.
	 */
	private float detailedSearchAngleStep = (float) 0.15;
	
	private float mainSearchAngleStep = (float) 0.7;

	/**
	 * Two independent scales, defaulting to 0.17 and 0.5. Neither one is derived from the other.
	 */
	private float preprocessResizeScale = 0.17f;

	private float preprocessResizeScale2 = 0.5f;
	/**
	 * Off by default, so deskewing has to be enabled through setOn(true).
	 */
	private boolean on = false;
	
	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	public float getDetailedSearchAngleStep() {
		return detailedSearchAngleStep;
	}

	public float getMainSearchAngleStep() {
		return mainSearchAngleStep;
	}

	public int getMaxSearchAngle() {
		return maxSearchAngle;
	}

	public int getMinSearchAngle() {
		return minSearchAngle;
	}

	public float getPreprocessResizeScale() {
		return preprocessResizeScale;
	}

	public float getPreprocessResizeScale2() {
		return preprocessResizeScale2;
	}

	public void setDetailedSearchAngleStep(float detailedSearchAngleStep) {
		this.detailedSearchAngleStep = detailedSearchAngleStep;
	}

	public void setMainSearchAngleStep(float mainSearchAngleStep) {
		this.mainSearchAngleStep = mainSearchAngleStep;
	}

	public void setMaxSearchAngle(int maxSearchAngle) {
		this.maxSearchAngle = maxSearchAngle;
	}

	public void setMinSearchAngle(int minSearchAngle) {
		this.minSearchAngle = minSearchAngle;
	}

	public void setPreprocessResizeScale(float preprocessResizeScale) {
		this.preprocessResizeScale = preprocessResizeScale;
	}

	public void setPreprocessResizeScale2(float preprocessResizeScale2) {
		this.preprocessResizeScale2 = preprocessResizeScale2;
	}
	
	

}
