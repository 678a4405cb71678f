/*
 * Collects the OCR settings into one bean: a list of hosts, several preprocessing sub-configs, a
 * segmentation config, an orientation analysis config, a readings-manager config, three mode
 * flags, an image size limit and two include flags. Spring-style setters fill the fields and other
 * code reads them through the getters. The class itself holds no logic.
 */
package de.ixmedor.saas.config.ocr;

import de.ixmedor.bilevelimaging.analysis.OrientationAnalysisConfig;
import de.ixmedor.saas.config.HostConfig;

import java.util.List;

/**
 * Configuration for the OCR.
 */
public class OCRConfig {

	/**
	 * Like every object-typed field here, this stays null until its setter is called, so readers
	 * must handle a missing sub-config.
	 */
	private List<HostConfig> ocrHostConfigList;

	/**
	 * Configuration for access to the OCR stored data for images.
	 */
	private OCRReadingsManagerConfig ocrReadingsManagerConfig;

	/**
	 * Configuration for the segmentation.
	 */
	private OCRSegmentationConfig ocrSegmentationConfig;

	private OCRDeskewConfig ocrDeskewConfig;
	private OCRDespeckleConfig ocrDespeckleConfig;
	/**
	 * Horizontal and vertical line removal share one type but are held in separate fields. Both
	 * setters take a parameter named ocrLinesRemovalConfig, so the method name alone decides which
	 * field is written.
	 */
	private OCRLinesRemovalConfig ocrHLinesRemovalConfig;
	private OCRLinesRemovalConfig ocrVLinesRemovalConfig;
	private OCRBigSpotsRemovalConfig ocrBigSpotsRemovalConfig;

	/**
	 * Configuration for the orientation analysis.
	 */
	private OrientationAnalysisConfig orientationAnalysisConfig;

	/** Indicator for machine text search, defines the OCR mode for the document. */
	private boolean machineOcr = true;
	/** Indicator for numeric text search, defines the OCR mode for the document. */
	private boolean numericOcr = true;
	/** Indicator for hand written text search, defines the OCR mode for the document. */
	private boolean handwrittenOCR = true;

	/**
	 * Defaults to 6000000. This class only stores the value and never compares anything against
	 * it.
	 */
	private long maxImageSize = 6000000L;

	/**
	 * Both include flags start false and are only stored here.
	 */
	private boolean includeOriginalImage = false;
	private boolean includePreprocessedImage = false;

	/**
	 * Returns the stored list itself, not a copy, so changes made through it alter this config.
	 */
	public List<HostConfig> getOcrHostConfigList() {
		return ocrHostConfigList;
	}

	public void setOcrHostConfigList(List<HostConfig> ocrHostConfigList) {
		this.ocrHostConfigList = ocrHostConfigList;
	}

	public long getMaxImageSize() {
		return maxImageSize;
	}

	public OCRBigSpotsRemovalConfig getOcrBigSpotsRemovalConfig() {
		return ocrBigSpotsRemovalConfig;
	}

	public OCRDeskewConfig getOcrDeskewConfig() {
		return ocrDeskewConfig;
	}

	public OCRDespeckleConfig getOcrDespeckleConfig() {
		return ocrDespeckleConfig;
	}

	public OCRLinesRemovalConfig getOcrHLinesRemovalConfig() {
		return ocrHLinesRemovalConfig;
	}

	public OCRLinesRemovalConfig getOcrVLinesRemovalConfig() {
		return ocrVLinesRemovalConfig;
	}

	public OCRSegmentationConfig getOcrSegmentationConfig() {
		return ocrSegmentationConfig;
	}

	public void setMaxImageSize(long maxImageSize) {
		this.maxImageSize = maxImageSize;
	}

	public void setOcrBigSpotsRemovalConfig(
			OCRBigSpotsRemovalConfig ocrBigSpotsRemovalConfig) {
		this.ocrBigSpotsRemovalConfig = ocrBigSpotsRemovalConfig;
	}

	public void setOcrDeskewConfig(OCRDeskewConfig ocrDeskewConfig) {
		this.ocrDeskewConfig = ocrDeskewConfig;
	}

	public void setOcrDespeckleConfig(OCRDespeckleConfig ocrDespeckleConfig) {
		this.ocrDespeckleConfig = ocrDespeckleConfig;
	}

	/**
	 * Writes the horizontal field, even though the parameter name does not say so.
	 */
	public void setOcrHLinesRemovalConfig(
			OCRLinesRemovalConfig ocrLinesRemovalConfig) {
		this.ocrHLinesRemovalConfig = ocrLinesRemovalConfig;
	}

	/**
	 * Writes the vertical field; see the horizontal setter above.
	 */
	public void setOcrVLinesRemovalConfig(
			OCRLinesRemovalConfig ocrLinesRemovalConfig) {
		this.ocrVLinesRemovalConfig = ocrLinesRemovalConfig;
	}

	public void setOcrSegmentationConfig(
			OCRSegmentationConfig ocrSegmentationConfig) {
		this.ocrSegmentationConfig = ocrSegmentationConfig;
	}

	public boolean isMachineOcr() {
		return machineOcr;
	}

	public void setMachineOcr(boolean machineOcr) {
		this.machineOcr = machineOcr;
	}

	public boolean isNumericOcr() {
		return numericOcr;
	}

	public void setNumericOcr(boolean numericOcr) {
		this.numericOcr = numericOcr;
	}

	public boolean isIncludeOriginalImage() {
		return includeOriginalImage;
	}

	public void setIncludeOriginalImage(boolean includeOriginalImage) {
		this.includeOriginalImage = includeOriginalImage;
	}

	public boolean isIncludePreprocessedImage() {
		return includePreprocessedImage;
	}

	public void setIncludePreprocessedImage(boolean includePreprocessedImage) {
		this.includePreprocessedImage = includePreprocessedImage;
	}

	public boolean isHandwrittenOCR() {
		return handwrittenOCR;
	}

	public void setHandwrittenOCR(boolean handwrittenOCR) {
		this.handwrittenOCR = handwrittenOCR;
	}

	public OCRReadingsManagerConfig getOcrReadingsManagerConfig() {
		return ocrReadingsManagerConfig;
	}

	public void setOcrReadingsManagerConfig(
			OCRReadingsManagerConfig ocrReadingsManagerConfig) {
		this.ocrReadingsManagerConfig = ocrReadingsManagerConfig;
	}

	public OrientationAnalysisConfig getOrientationAnalysisConfig() {
		return orientationAnalysisConfig;
	}

	public void setOrientationAnalysisConfig(
			OrientationAnalysisConfig orientationAnalysisConfig) {
		this.orientationAnalysisConfig = orientationAnalysisConfig;
	}

}
