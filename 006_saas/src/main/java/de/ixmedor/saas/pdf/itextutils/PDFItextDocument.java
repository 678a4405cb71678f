/*
 * Wraps an iText PdfReader so that a PDF's XMP metadata can be read and handed to PDFItextFactory.
 * Instances come only from the four load methods, which open the reader from a stream, file, URL
 * or byte array. The caller owns the document and must call close, which closes the underlying
 * reader.
 */
package de.ixmedor.saas.pdf.itextutils;

import com.lowagie.text.pdf.PdfReader;

import de.ixmedor.saas.pdf.PDFXMP;
import de.ixmedor.saas.pdf.PDFXMPException;
import de.ixmedor.saas.pdf.box.PDFItextFactory;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class PDFItextDocument implements Closeable {

	PdfReader reader = null;
	private PDFItextDocument(PdfReader reader) {
		this.reader = reader;
	}

	public PDFXMP getPdfXML() throws PDFXMPException, IOException {
		// Passes the reader's raw metadata bytes to loadPDFXmp, which builds the PDFXMP object.
		return PDFItextFactory.loadPDFXmp(reader.getMetadata());
	}

	@Override
	public void close() throws IOException {
		reader.close();
	}
	
	
	public static PDFItextDocument load(InputStream source) throws  IOException {
		PdfReader reader = new PdfReader(source);
		return new PDFItextDocument(reader);
	}

	public static PDFItextDocument load(File source) throws IOException {
		// The file is opened by its canonical path, so relative paths and links are resolved
		// first.
		PdfReader reader = new PdfReader(source.getCanonicalPath());
		return new PDFItextDocument(reader);
	}

	public static PDFItextDocument load(URL source)  throws IOException  {
		PdfReader reader = new PdfReader(source);
		return new PDFItextDocument(reader);
	}

	public static PDFItextDocument load(byte[] source) throws IOException {
		PdfReader reader = new PdfReader(source);
		return new PDFItextDocument(reader);
	}

}
