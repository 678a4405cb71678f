package de.ixmedor.saas.pdf;

import de.ixmedor.saas.data.Segment;

import java.awt.Rectangle;
import java.io.IOException;

import org.pdfbox.pdmodel.font.PDFont;

/**
 * 
 * Interface type for data access of an PDFText. Each PDFWord object belong
 * to a PDFText and holds all PDFWord specific information.
 *
 * @see PDFPage
 * @see PDFText
 */
public interface PDFWord {

    /**
     * @return Rectangle of this PDFWord on his PageCoordinateSystem.
     */
    public Rectangle getBounds();
    
    /**
     * @return Text of this PDFWord
     */
    public String getText();
    
    /**
     * Font used to draw this word; its size comes separately from getFontSize, since a PDFont
     * carries no size.
     */
    public PDFont getFont();
    
    /**
     * @return Segment Object extracted from this PDFWord
     */
    public Segment toSegment() throws IOException;

    public float getFontSize();
    

}
