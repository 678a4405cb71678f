package de.ixmedor.saas.pdf.box;

import de.ixmedor.saas.pdf.PDFDocument;
import de.ixmedor.saas.pdf.PDFOutputIntents;
import de.ixmedor.saas.pdf.PDFOutputIntentsException;
import de.ixmedor.saas.pdf.PDFXMP;
import de.ixmedor.saas.pdf.PDFXMPException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.pdfbox.cos.COSDocument;
import org.pdfbox.pdfparser.PDFParser;

/**
 * Creates PDFDocumentImpl instances, either new or parsed from a stream.
 */
public class PDFFactory {

	/**
	 * Used only by loadPDFDocument as the parser's temp directory. It is not created or checked
	 * here.
	 */
	private File tempDir = null; 
	
	/**
	 * Creates a factory using the system temp directory.
	 */
	public static PDFFactory getInstance() {
		return new PDFFactory(System.getProperty("java.io.tmpdir"));
	}
	
	/**
	 * Creates a factory using the given temp directory.
	 */
	public static PDFFactory getInstance(final String tempDir) {
		return new PDFFactory(tempDir);
	}

	/**
	 * @param tempDir
	 */
	public PDFFactory(final String tempDir) {
		super();
		this.tempDir = new File(tempDir);
	}

	/**
	 * Returns a new PDF conform to the PDF/A standard.
	 */
	public PDFDocument newPDFACompliantDocument() throws PDFXMPException, PDFOutputIntentsException, IOException {

		// XMP metadata is set before the output intents. setPDFXMP also fills the Info dictionary
		// from the XMP.
		final PDFDocumentImpl pdfDocumentImpl = new PDFDocumentImpl();		 		
        final PDFXMP pdfXMP = pdfDocumentImpl.createPDFACompliantPDFXMP();    
        pdfDocumentImpl.setPDFXMP(pdfXMP);

        final PDFOutputIntents outputIntents = PDFOutputIntentsFactory.getInstance().createPDACompliantIO();        		
		pdfDocumentImpl.setOutputIntents(outputIntents);

		return pdfDocumentImpl;
	}
	
	/**
	 * Creates a new PDFDocument object from a PDF document stream
	 * @param stream
	 * @throws IOException
	 */
	public PDFDocument loadPDFDocument(final InputStream stream) throws IOException {
		// The stream is read to the end while parsing and is not closed here.
		final PDFParser parser = new PDFParser(new BufferedInputStream(stream), null);
		parser.setTempDirectory(tempDir);
		parser.parse();		
		// The parsed COSDocument becomes owned by the returned document.
		return new PDFDocumentImpl(parser.getDocument());
	}
	
	/**
	 * Creates a new PDFDocument object
	 */
	public PDFDocument newDocument() throws IOException {		
		return new PDFDocumentImpl();
	}
	
	/**
	 * Creates a new PDFDocument object from an existing COSDocument object
	 */
	public PDFDocument getPDFDocument(final COSDocument document) {
		return new PDFDocumentImpl(document);
	}	
	
}
