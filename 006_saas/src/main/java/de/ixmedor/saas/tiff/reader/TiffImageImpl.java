/*
 * Wraps one parsed TIFF directory with its header and reports the image's strip bytes, its
 * resolutions and its size. Width and height come from the ImageWidth and ImageLength entries,
 * scaled by the resolution into points at 72 per inch. Each result is cached after its first
 * computation until setSizeType clears the cache. Image bytes are passed through StripBytesReverse
 * together with the FillOrder entry.
 */
package de.ixmedor.saas.tiff.reader;

import de.ixmedor.saas.tiff.TiffImage;
import de.ixmedor.saas.tiff.TiffReaderException;

import java.io.IOException;

import javax.naming.directory.NoSuchAttributeException;

class TiffImageImpl implements TiffImage {
	//Tiff header data...
	TiffHeader header = null;
	//ifd table
	IFD ifd = null;
	
	//helper variables
	private boolean checkWidth = false;
	private boolean checkHeight = false;
	private IFD.SizeType sizeType = IFD.SizeType.INCH;
	private float width, height; 
	
	TiffImageImpl(TiffHeader header, IFD ifd) {
		this.ifd = ifd;
		this.header = header;
		// Going through setSizeType also clears both cache flags, so the first size call always
		// computes.
		setSizeType(ifd.sizeType);		
	}
	
	public byte[] getImageData() throws IOException, TiffReaderException {
		IFDEntry fillOrder = ifd.directoryEntries.get(IFDName.FillOrder);
		return StripBytesReverse.getSingletonInstance().getTiffImageData(ifd.stripByteData, fillOrder);
	}

	public float getXRes() {
		return ifd.XRes;
	}

	public float getYRes() {
		return ifd.YRes;
	}
	
	/**
	 * Clearing both flags makes the next size call recompute with the new unit instead of
	 * returning a value in the old one.
	 */
	void setSizeType(IFD.SizeType sizeType) {
		this.sizeType = sizeType;
		this.checkWidth = false;
		this.checkHeight = false;
	}
	
	public float getOriginalWidth() throws NoSuchAttributeException {
		if ( checkWidth ) {
			return width;
		}
		checkWidth = true;
		
		float xres = getXRes();
		width = ifd.directoryEntries.get(IFDName.ImageWidth).getValueOrOffset();
		switch (sizeType) {
		case PIXEL:
			return width;
		case INCH:
			// Example: 1728 pixels at xres 200 gives 1728 / 200 * 72 = 622.08 points.
			width = (width/xres)*72;
			return width;
		case CENTIMETER:
			width = (width/xres/TiffImageConstants.CM_TO_INCH)*72;
			return width;
		default:
			// Clearing the flag keeps the next call from returning the unconverted pixel count as
			// cached.
			checkWidth = false;
			throw new NoSuchAttributeException("There is no such type of size: "+sizeType);
		}
	}

	public float getOriginalHeight() throws NoSuchAttributeException {
		if ( checkHeight ) {
			return height;
		}
		checkHeight = true;
		
		float yres = getYRes();
		height = ifd.directoryEntries.get(IFDName.ImageLength).getValueOrOffset();
		switch (sizeType) {
		case PIXEL:
			return height;
		case INCH:
			height = (height/yres)*72;
			return height;
		case CENTIMETER:
			height = (height/yres/TiffImageConstants.CM_TO_INCH)*72;
			return height;
		default:
			checkHeight = false;
			throw new NoSuchAttributeException("There is no such type of size: "+sizeType);
		}
	}

	@Override
	public byte[] toByteArray() throws IOException, TiffReaderException {
		return null;
	}
}
