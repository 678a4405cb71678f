/*
 * Declares what a decoded TIFF image exposes: resolution per axis, original width and height
 * (either of which may be missing and then raise NoSuchAttributeException), its image data and a
 * byte-array form.
 */
package de.ixmedor.saas.tiff;

import java.io.IOException;

import javax.naming.directory.NoSuchAttributeException;

public interface TiffImage {

	public float getXRes();
	public float getYRes();
	
	/**
	 * Returns the original image width.
	 */
	public float getOriginalWidth() throws NoSuchAttributeException;

	/**
	 * Returns the original image height.
	 */
	public float getOriginalHeight() throws NoSuchAttributeException;

	public byte[] getImageData() throws IOException, TiffReaderException;
	
	public byte[] toByteArray() throws IOException, TiffReaderException;

}
