package de.ixmedor.saas.pdf.converter;

import de.ixmedor.saas.Tiff2PdfVersion;
import de.ixmedor.saas.pdf.PDFDocument;
import de.ixmedor.saas.pdf.box.PDFFactory;
import de.ixmedor.saas.tiff.TiffReaderException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.pdfbox.exceptions.COSVisitorException;

/**
 * Diese Klasse erstellt aus einer Liste von TIFF-Streams ein PDF-Dokument
 * und schreibt es in einen Ausgabestrom.
 */
public class Tiff2Pdf {

	/**
	 * Ein Objekt dieser Klasse reicht aus
	 */
	private static Tiff2Pdf tiff2Pdf =	null;
	/**
	 * Gibt das einzige mögliche Objekt dieser Klasse zurück
	 */
	public static Tiff2Pdf getSingletonInstance() {
		// The instance is created on the first call and then returned by every later call.
		if(tiff2Pdf==null){
			tiff2Pdf=new Tiff2Pdf();
		}
		return tiff2Pdf;
	}
	/**
	 * Privater Konstruktor (Singleton)
	 */
	private Tiff2Pdf() {
		// Prints the version once, when the single instance is created.
		System.out.println(Tiff2PdfVersion.getVersion());
	}

	/**
	 * Diese Methode ist für die Umwandlung von Tiff Daten verantwortlich.
	 * 
	 * @param tiffStreamList
	 *            die TIFF-Streams, die in das PDF eingefügt werden
	 * @param pdfOutput
	 *            Ziel, in das das erstellte PDF geschrieben wird
	 * @throws Tiff2PdfException
	 *             wenn das PDF nicht erstellt werden kann
	 */
	public void tiff2pdf(List<InputStream> tiffStreamList,ByteArrayOutputStream pdfOutput) throws Tiff2PdfException {
		// Declared outside the try so the finally block can close a document that was created
		// before a later step failed.
		PDFDocument pdfDocument =null;
		try {
			pdfDocument=PDFFactory.getInstance().newDocument();
			int count=1;
			// Streams are added in list order. An empty list still reaches save with no images
			// added.
			for (InputStream tiffStream : tiffStreamList) {
				System.out.println("Add tiff..."+count);
				pdfDocument.addTiffImage(tiffStream);
				count++;
			}
			pdfDocument.save(pdfOutput);
			System.out.println("PDFDocument saved");
		} catch (IOException e) {
			e.printStackTrace();
			throw new Tiff2PdfException("Error in creating pdf document", e);
		} catch (COSVisitorException e) {
			e.printStackTrace();
			throw new Tiff2PdfException("Error in spliting multipages",
					e);
		} catch (TiffReaderException e) {
			e.printStackTrace();
			throw new Tiff2PdfException("Error in spliting multipages",
					e);
		}finally{
			try {
				// This is null when newDocument failed. Close errors are swallowed so they never
				// replace the exception thrown from a catch block.
				if(pdfDocument!=null){
					pdfDocument.close();
				}
			} catch (IOException e) {
				//ignore
			}
		}
	}

}
