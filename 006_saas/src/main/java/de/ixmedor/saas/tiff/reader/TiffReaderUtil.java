package de.ixmedor.saas.tiff.reader;

import de.ixmedor.saas.tiff.TiffImage;

import java.io.IOException;

import org.pdfbox.cos.COSDictionary;

/**
 * Helper class to build PDFBox structures from tiff images
 */
public final class TiffReaderUtil {
	/**
	 * Simple method to get the CCITT decode parameters COSDictionary of a tiff image
	 * @param tiffImage
	 * @return
	 * @throws IOException
	 */
	public static COSDictionary createCOSDictionary(TiffImage tiffImage) throws IOException {
		TiffImageImpl imageImpl = null;
		// Only TiffImageImpl exposes the IFD entries these parameters are read from.
		if ( tiffImage != null && tiffImage instanceof TiffImageImpl ) {
			imageImpl = (TiffImageImpl) tiffImage;
		} else {
			throw new IllegalArgumentException("param0 is not correct argument");
		}
		
		IFD ifd = imageImpl.ifd;
		IFDEntry columns = ifd.directoryEntries.get(IFDName.ImageWidth);
		IFDEntry rows = ifd.directoryEntries.get(IFDName.ImageLength);
		IFDEntry t4compression = ifd.directoryEntries.get(IFDName.Compression);
		IFDEntry blackIs1 = ifd.directoryEntries.get(IFDName.PhotometricInterpretation);
		IFDEntry t42d = ifd.directoryEntries.get(IFDName.T4Options);
		
		// -1000 marks neither T4 nor T6; it is never used as K.
		int k = -1000;
		if (t4compression != null) {
			// K follows the PDF CCITTFaxDecode rule: negative is pure 2D (group 4), zero pure 1D,
			// positive mixed 1D/2D.
			if ( t4compression.getValueOrOffset() == 4 ) {
				k = -1;
			}
			if ( t4compression.getValueOrOffset() == 3 ) {
				k = 0;
			}
		}
		// Bit 0 of T4Options selects 2D coding and replaces the K chosen above with a positive
		// value; the other bits (uncompressed mode, fill bits) do not change K.
		if ( t42d != null && (t42d.getValueOrOffset() & 1) == 1 ) {
			k = 50;
		}
		
		if (k == -1000) {
			throw new IOException("First image in tiff is not CCITT T4 or T6 compressed");
		}
		
		boolean bi1 = (blackIs1.getValueOrOffset() == 1);
		
		COSDictionary cosDictParms = new COSDictionary();
		cosDictParms.setInt("Columns", columns.getValueOrOffset());
		cosDictParms.setInt("Rows", rows.getValueOrOffset());
		if ( bi1 ) {
			cosDictParms.setBoolean("BlackIs1", true);
		} else {
			cosDictParms.setBoolean("BlackIs1", false);
		}
		cosDictParms.setInt("K", k);
		cosDictParms.setFloat("XRes", imageImpl.getXRes());
		cosDictParms.setFloat("YRes", imageImpl.getYRes());
		
		return cosDictParms;
	}
}
