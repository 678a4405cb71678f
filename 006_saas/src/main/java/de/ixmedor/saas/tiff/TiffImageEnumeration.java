package de.ixmedor.saas.tiff;

import java.util.Enumeration;

/**
 * Enumeration methods cannot throw checked exceptions, so callers check isError to see why it
 * ended.
 */
public interface TiffImageEnumeration extends Enumeration<TiffImage>
{
	/**
	 * Reset the enumeration.
	 */
	void reset();
	
	/**
	 * Check if an error occurred while reading the tiffImage.
	 * @return if an error occurred.
	 */
	boolean isError(); 
}
