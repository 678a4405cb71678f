package de.ixmedor.saas.pdf;

/**
 * 
 * PDFContentType defines various PDFDocument contents like TextPdf, TiffImages
 * or TextTiffMixed
 * 
 * @see PDFDocument
 */
public enum PDFContentType {
    /**
     * 
     * Document have Tiff Page
     * 
     */
    TiffImage("tiff"),
    /**
     * 
     * Document have Pdf Page
     * 
     */
    TextPdf("text"),
    /**
     * 
     * Document have mixed Pages (Tiff and Pdf)
     * 
     */
    TiffTextMixed("tiff-text");

    private String name = null;

    private PDFContentType(String name) {
        this.name = name;
    }

    /**
     * Returns the short tag given to the constant, such as "tiff-text", so toString() and name()
     * differ.
     */
    @Override
    public String toString() {
        return this.name;
    }
}
