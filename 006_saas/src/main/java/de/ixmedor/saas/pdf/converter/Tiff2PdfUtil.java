package de.ixmedor.saas.pdf.converter;

import de.ixmedor.saas.tiff.TiffImage;
import de.ixmedor.saas.tiff.TiffReaderException;
import de.ixmedor.saas.tiff.reader.TiffReaderUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import org.pdfbox.cos.COSDictionary;
import org.pdfbox.cos.COSName;
import org.pdfbox.cos.COSStream;
import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.pdmodel.common.PDStream;
import org.pdfbox.pdmodel.graphics.color.PDDeviceGray;
import org.pdfbox.pdmodel.graphics.xobject.PDCcitt;
import org.pdfbox.pdmodel.graphics.xobject.PDXObjectImage;

/**
 * Hilfsklasse für den Tiff2Pdf
 * 
 */
public class Tiff2PdfUtil {

	/**
	 * Privater -> keine Instanzierung möglich
	 */
	private Tiff2PdfUtil() {
		// pseudo constructor
	}

	/**
	 * Eine PDStream ist eine Klasse von Pdfbox für das Handling von Image oder
	 * andere Stream Elementen in einem PDF Dokument.
	 * 
	 * @param tiffImage
	 *            ein Bildausschnitt
	 * @param doc
	 *            das PDFelement, dem der Stream zugewiesen wird
	 * @return der in ein PDF umgewandelte TIFF Ausschnitt
	 * @throws IOException
	 * @throws TiffReaderException
	 */
	public static PDStream getTiffPDStream(TiffImage tiffImage, PDDocument doc)
			throws IOException, TiffReaderException {

		PDStream stream = new PDStream(doc);
		COSStream dic = stream.getStream();

		COSDictionary decodeParms = TiffReaderUtil.createCOSDictionary(tiffImage);

		OutputStream os=null;
		try{
			// The bytes are stored unchanged as the stream's encoded content. getImageData must
			// therefore already hold CCITT fax data that matches the FILTER and DecodeParms set
			// below.
			os =dic.createFilteredStream();
			// The charset only affects printed text; write(byte[]) passes the image bytes through
			// unchanged.
			PrintStream printStream = new PrintStream(os,true,"utf-8");
			printStream.write(tiffImage.getImageData());
			printStream.flush();
			printStream.close();
		} finally{
			// Closes the filtered stream even when writing throws. Close errors are ignored.
			try {
				if(os!=null){
					os.close();
				}
			} catch (IOException e) {
				
			}
		}
		// Marks the stream as a CCITT fax encoded image XObject. DecodeParms carries entries the
		// decoder needs, including Columns and Rows.
		dic.setItem(COSName.FILTER, COSName.CCITTFAX_DECODE);
		dic.setItem(COSName.SUBTYPE, COSName.IMAGE);
		dic.setItem(COSName.TYPE, COSName.getPDFName("XObject"));

		dic.setItem("DecodeParms", decodeParms);
		return stream;
	}

	/**
	 * Diese Methode erzeugt ein PDCCITT XObjekt von dem PDF Element für diesen
	 * Stream. Spezielle Eigenschaften wie z.B. Höhe, Breite, Colorspace werden
	 * in das PDCCITT gesetzt und somit wird ein XObjekt erzeugt.
	 * 
	 * @param stream
	 * @param tiffImage
	 * 
	 * @return PDCCITT als XObjekt
	 * @throws IOException
	 */
	public static PDXObjectImage createPDCCITTImage(PDStream stream,
			TiffImage tiffImage) throws IOException {

		// The decode parameters are built again from the image. Width and height come from their
		// Columns and Rows entries.
		COSDictionary decodeParms = TiffReaderUtil.createCOSDictionary(tiffImage);
		PDCcitt objectImage = new PDCcitt(stream);
		// CCITT fax images are bilevel, so they use one bit per component in DeviceGray.
		objectImage.setBitsPerComponent(1);
		objectImage.setColorSpace(new PDDeviceGray());
		objectImage.setWidth(decodeParms.getInt("Columns"));
		objectImage.setHeight(decodeParms.getInt("Rows"));
		return objectImage;
	}

}
