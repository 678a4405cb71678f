/*
 * Holds the thumbnail size limits and three on/off switches in a mutable bean. Values come from
 * the field defaults, the two-argument constructor or the setters. The enabled state can be read
 * and written directly or in inverted form through the disabled accessors, and both forms share
 * one field.
 */
package de.ixmedor.saas.config;

public class ThumbnailConfig {
	/**
	 * Defaults are 82 wide by 116 high. The no-argument constructor keeps them, and the
	 * two-argument constructor replaces only these two values.
	 */
	private int maxWidth = 82;
	private int maxHeight = 116;

	private boolean enabled = true;
	private boolean checkArchive = true;
	private boolean updateArchive = true;

	public ThumbnailConfig() {
	}

	public ThumbnailConfig(int maxWidth, int maxHeight) {
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public void setEnabled(boolean enable) {
		this.enabled = enable;
	}

	/**
	 * Stores the negated value in the same field as setEnabled, so setDisabled(true) makes
	 * isEnabled() false. When both setters are called, the last call decides.
	 */
	public void setDisabled(boolean disable) {
		this.enabled = !disable;
	}

	public boolean isDisabled() {
		return !this.enabled;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	@Override
	public String toString() {
		// Prints width, height and enabled only; checkArchive and updateArchive do not appear.
		return "ThumbnailConfig [maxWidth=" + maxWidth + ", maxHeight="
				+ maxHeight + ", enabled=" + enabled + "]";
	}

	public boolean isCheckArchive() {
		return checkArchive;
	}

	public void setCheckArchive(boolean checkArchive) {
		this.checkArchive = checkArchive;
	}

	public boolean isUpdateArchive() {
		return updateArchive;
	}

	public void setUpdateArchive(boolean updateArchive) {
		this.updateArchive = updateArchive;
	}

}
