/*
 * Holds the tuning values for OCR page segmentation as a mutable bean. Each field starts at a
 * built-in default and has a plain getter and setter, so a caller or a bean container can override
 * single values before handing the object on. The setters store what they are given without any
 * range or consistency check, so a minimum above its maximum, a negative threshold or a zero
 * coefficient is accepted as is.
 */
package de.ixmedor.saas.config.ocr;

public class OCRSegmentationConfig {
    /**
     * Off by default; only an explicit setJoinInLine(true) turns it on.
     */
    private boolean joinInLine = false;
    /**
     * The two smear thresholds share a default of 50, while the final horizontal value below
     * starts lower at 20.
     */
    private int smearHorizontalThreshold = 50;
    private int smearVerticalThreshold = 50;
    private int smearHorizontalFinal = 20;
    private int minFontSize = 4;
    private int objectHeightDifference = 10;
    private int topDifference = 10;
    private int bottomDifference = 10;
    /**
     * Defaults give a minimum width and height of 10 and a maximum height of 100; these settings
     * have no maximum width.
     */
    private int minSegmentWidth = 10;
    private int minSegmentHeight = 10;
    private int maxSegmentHeight = 100;
    private int minBlackPixelsInSegment = 150;
    /**
     * Has no initializer, so it starts false by Java's field default, like the flags that are set
     * to false explicitly.
     */
    private boolean subsegmentation;
    /**
     * Float coefficient with default 0.6f; it is stored here and kept even while subsegmentation
     * is off.
     */
    private float subsegmentationSpaceToHeightCoeff = 0.6f;
    /**
     * Horizontal-line clearing and lines removal both default to true, unlike the other flags, so
     * they stay active unless a caller sets them to false.
     */
    private boolean clearHLines = true;
    /**
     * Kept even when clearHLines is false; default 30.
     */
    private int clearHLinesMaxBlackPixelsInLine = 30;
    private boolean linesRemoval = true;
    /**
     * Defaults to false; its setter below names the parameter value rather than after the field.
     */
    private boolean storeSegmentImages = false;

    public int getBottomDifference() {
        return this.bottomDifference;
    }

    public void setBottomDifference(final int bottomDifference) {
        this.bottomDifference = bottomDifference;
    }

    public boolean isClearHLines() {
        return this.clearHLines;
    }

    public void setClearHLines(final boolean clearHLines) {
        this.clearHLines = clearHLines;
    }

    public int getClearHLinesMaxBlackPixelsInLine() {
        return this.clearHLinesMaxBlackPixelsInLine;
    }

    public void setClearHLinesMaxBlackPixelsInLine(final int clearHLinesMaxBlackPixelsInLine) {
        this.clearHLinesMaxBlackPixelsInLine = clearHLinesMaxBlackPixelsInLine;
    }

    public boolean isJoinInLine() {
        return this.joinInLine;
    }

    public void setJoinInLine(final boolean joinInLine) {
        this.joinInLine = joinInLine;
    }

    public boolean isLinesRemoval() {
        return this.linesRemoval;
    }

    public void setLinesRemoval(final boolean linesRemoval) {
        this.linesRemoval = linesRemoval;
    }

    public int getMaxSegmentHeight() {
        return this.maxSegmentHeight;
    }

    public void setMaxSegmentHeight(final int maxSegmentHeight) {
        this.maxSegmentHeight = maxSegmentHeight;
    }

    public int getMinBlackPixelsInSegment() {
        return this.minBlackPixelsInSegment;
    }

    public void setMinBlackPixelsInSegment(final int minBlackPixelsInSegment) {
        this.minBlackPixelsInSegment = minBlackPixelsInSegment;
    }

    public int getMinFontSize() {
        return this.minFontSize;
    }

    public void setMinFontSize(final int minFontSize) {
        this.minFontSize = minFontSize;
    }

    public int getMinSegmentHeight() {
        return this.minSegmentHeight;
    }

    public void setMinSegmentHeight(final int minSegmentHeight) {
        this.minSegmentHeight = minSegmentHeight;
    }

    public int getMinSegmentWidth() {
        return this.minSegmentWidth;
    }

    public void setMinSegmentWidth(final int minSegmentWidth) {
        this.minSegmentWidth = minSegmentWidth;
    }

    public int getObjectHeightDifference() {
        return this.objectHeightDifference;
    }

    public void setObjectHeightDifference(final int objectHeightDifference) {
        this.objectHeightDifference = objectHeightDifference;
    }

    public int getSmearHorizontalFinal() {
        return this.smearHorizontalFinal;
    }

    public void setSmearHorizontalFinal(final int smearHorizontalFinal) {
        this.smearHorizontalFinal = smearHorizontalFinal;
    }

    public int getSmearHorizontalThreshold() {
        return this.smearHorizontalThreshold;
    }

    public void setSmearHorizontalThreshold(final int smearHorizontalThreshold) {
        this.smearHorizontalThreshold = smearHorizontalThreshold;
    }

    public int getSmearVerticalThreshold() {
        return this.smearVerticalThreshold;
    }

    public void setSmearVerticalThreshold(final int smearVerticalThreshold) {
        this.smearVerticalThreshold = smearVerticalThreshold;
    }

    public boolean isSubsegmentation() {
        return this.subsegmentation;
    }

    public void setSubsegmentation(final boolean subsegmentation) {
        this.subsegmentation = subsegmentation;
    }

    public float getSubsegmentationSpaceToHeightCoeff() {
        return this.subsegmentationSpaceToHeightCoeff;
    }

    public void setSubsegmentationSpaceToHeightCoeff(final float subsegmentationSpaceToHeightCoeff) {
        this.subsegmentationSpaceToHeightCoeff = subsegmentationSpaceToHeightCoeff;
    }

    public int getTopDifference() {
        return this.topDifference;
    }

    public void setTopDifference(final int topDifference) {
        this.topDifference = topDifference;
    }

    public boolean isStoreSegmentImages() {
        return this.storeSegmentImages;
    }

    public void setStoreSegmentImages(final boolean value) {
        this.storeSegmentImages = value;
    }

}
