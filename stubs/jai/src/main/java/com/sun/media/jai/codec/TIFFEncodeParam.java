/*
 * Stand-in for JAI's com.sun.media.jai.codec.TIFFEncodeParam: compression and extra fields for
 * the TIFF encoder of this stand-in.
 */
package com.sun.media.jai.codec;

public class TIFFEncodeParam {

	private int compression = 1;

	private TIFFField[] extraFields = new TIFFField[0];

	/**
	 * @param compression the TIFF Compression value: 1 none, 4 CCITT T.6
	 */
	public void setCompression(int compression) {
		this.compression = compression;
	}

	public int getCompression() {
		return compression;
	}

	public void setExtraFields(TIFFField[] extraFields) {
		this.extraFields = extraFields;
	}

	public TIFFField[] getExtraFields() {
		return extraFields;
	}

	/**
	 * The encoder always writes the page as one strip, which the 006 TIFF parser reads as it reads
	 * one tile.
	 */
	public void setWriteTiled(boolean writeTiled) {
	}

	/**
	 * CCITT T.6 is two-dimensional by definition; the T.4 option has nothing to choose there.
	 */
	public void setT4Encode2D(boolean t4Encode2D) {
	}
}
