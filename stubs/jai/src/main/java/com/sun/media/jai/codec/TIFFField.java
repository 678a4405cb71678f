/*
 * Stand-in for JAI's com.sun.media.jai.codec.TIFFField: one TIFF directory entry, held as a
 * javax.imageio TIFF field (same type numbers and value arrays).
 */
package com.sun.media.jai.codec;

import javax.imageio.plugins.tiff.BaselineTIFFTagSet;

public class TIFFField {

	public static final int TIFF_RATIONAL = 5;

	private final javax.imageio.plugins.tiff.TIFFField field;

	public TIFFField(int tag, int type, int count, Object data) {
		this(new javax.imageio.plugins.tiff.TIFFField(BaselineTIFFTagSet.getInstance().getTag(tag), type, count, data));
	}

	TIFFField(javax.imageio.plugins.tiff.TIFFField field) {
		this.field = field;
	}

	/**
	 * @return the entry as the TIFF writer of javax.imageio takes it
	 */
	public javax.imageio.plugins.tiff.TIFFField getImageIOField() {
		return field;
	}
}
