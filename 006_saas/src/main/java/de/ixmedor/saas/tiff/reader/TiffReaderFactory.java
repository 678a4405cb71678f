package de.ixmedor.saas.tiff.reader;

import de.ixmedor.saas.tiff.TiffImageEnumeration;
import de.ixmedor.saas.tiff.TiffReader;
import de.ixmedor.saas.tiff.TiffReaderException;

import java.io.IOException;
import java.io.InputStream;

/**
 * A factory class to get an instance of TiffReader
 */
public class TiffReaderFactory implements TiffReader {
	//static reference to the instance itself
	private static TiffReaderFactory tiffReader = null;
	
	//private constructor to comply singleton pattern
	private TiffReaderFactory() {
		//do nothing
	}
	
	/**
	 * Static method to provide the singleton of TiffReaderFactory
	 * @return the singleton instance of TiffReader
	 */
	public static TiffReader getSingletonInstance() {
		// Created on first call; the instance holds no state of its own.
		if ( tiffReader == null ) {
			tiffReader = new TiffReaderFactory();
		}
		
		return tiffReader;
	}
	
	public TiffImageEnumeration getTiffImageEnumeraction(InputStream inputStream) throws IOException, TiffReaderException {
		// Every call builds a new enumeration that reads the whole stream into a byte array.
		return new TiffImageEnumerationImpl(inputStream);
	}
}
