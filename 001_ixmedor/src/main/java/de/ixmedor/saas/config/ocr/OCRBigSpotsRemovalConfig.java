/*
 * A plain bean with a switch that is off by default and an integer size that defaults to 6, both
 * set through setters.
 */
package de.ixmedor.saas.config.ocr;

public class OCRBigSpotsRemovalConfig {
	private boolean on = false;
	private int size = 6;

	
	public boolean isOn() {
		return on;
	}
	public int getSize() {
		return size;
	}
	
	public void setOn(boolean on) {
		this.on = on;
	}
	public void setSize(int size) {
		this.size = size;
	}
	

	
	
}
