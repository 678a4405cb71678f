package de.ixmedor.saas.pdf;

import de.ixmedor.saas.data.Segmentation;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.List;

/**
 * 
 * PDFText interface. Interface for data access of an PDFPage. Each PDFText object belong
 * to an PDFPage and holds all PDFText specific information (PDFWord).
 *
 * @see PDFPage
 * @see PDFWord
 */
public interface PDFText {

    /**
     * @return List of PDFWords
     */
    public List<PDFWord> getPDFWordList();

    /**
     * @return number of PDFWords
     */
    public int getNumbersOfPDFWords();

    /**
     * @param position
     * @return the PDFWord at the given position
     */
    public PDFWord getPDFWordAt(int position);

    /**
     * @return String incl. all PDFWord.getText() of this PDFText object delimited with Whitespace.
     */
    public String getText();

    /**
     * @return the Rectangle of this object
     */
    public Rectangle getBounds();

    /**
     * Create a simple segmentation from this object.
     * @see Segmentation
     */
    public Segmentation getSimpleSegmentation() throws IOException;

}
