package de.ixmedor.saas.pdf;

import de.ixmedor.bilevelimaging.BilevelImageData;
import de.ixmedor.saas.data.Page;

import java.io.IOException;

import org.pdfbox.cos.COSDictionary;
import org.pdfbox.pdmodel.PDPage;

/**
 * 
 * PDFPage is a class for handling a Page of a PDFDocument. Each PDFPage can be
 * a TiffImage with PDFText Layer or a Text-Pdf- Page.
 * @see PDFPage
 * @see PDFDocument
 */
public abstract class PDFPage extends PDPage {

    /**
     * Position set by the subclass; stays 0 when a constructor without pageNumber is used.
     */
    protected int pageNumber = 0;

    protected PDFPage() {
        super();
    }

    protected PDFPage(COSDictionary page) {
        super(page);
    }

    /**
     * Runs the no-argument constructor for a new empty page first, then records its position.
     */
    protected PDFPage(int pageNumber) {
        this();
        this.pageNumber = pageNumber;
    }

    /**
     * Wraps an existing page dictionary and then records its position.
     */
    protected PDFPage(int pageNumber, COSDictionary pageDic) {
        this(pageDic);
        this.pageNumber = pageNumber;
    }

    /**
     * Visitor method for creating a BilevelImage from this PDFPage
     * @see BilevelImageData
     */
    public abstract BilevelImageData getBilevelImageData() throws IOException;
    
    /**
     * Create an PDF depending text object for this page.
     * @see PDFText
     * @return PDFText for this Page
     */
    public abstract PDFText getPDFText() throws IOException;

    /**
     * Extract the Document independent Information from this Page
     * @see Page
     * @return Page Object with expanded data
     */
    public abstract Page getSimplePage() throws IOException;

    /**
     * @return type of this PageCategory
     */
    public abstract PDFContentType getContentType() throws IOException;

}
