package de.ixmedor.saas.pdf.box;

import de.ixmedor.saas.pdf.PDFXMP;
import de.ixmedor.saas.pdf.PDFXMPException;

public class PDFItextFactory {
	
	/**
	 * 
	 * @param sourceMetadata
	 * @return the XMP metadata, or null if no metadata is given
	 */
	public static PDFXMP loadPDFXmp(final byte[] sourceMetadata) throws PDFXMPException {
		
		// Null input gives null rather than an empty XMP object.
		if (sourceMetadata != null) {									
 
            return new PDFXMPImpl(sourceMetadata);
		}
		
		return null;
		
	}
}
