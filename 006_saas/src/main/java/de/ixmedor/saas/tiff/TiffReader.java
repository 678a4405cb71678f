/*
 * Declares one entry point that reads an input stream into an enumeration of TIFF images.
 */
package de.ixmedor.saas.tiff;

import java.io.IOException;
import java.io.InputStream;

public interface TiffReader {
		
		public TiffImageEnumeration getTiffImageEnumeraction(final InputStream in) throws IOException, TiffReaderException;
		
}
