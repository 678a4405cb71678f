/*
 * Stand-in for JAI's com.sun.media.jai.codec.TIFFDirectory: the fields of one decoded TIFF page,
 * read from the javax.imageio TIFF metadata.
 */
package com.sun.media.jai.codec;

public class TIFFDirectory {

	private final javax.imageio.plugins.tiff.TIFFDirectory directory;

	public TIFFDirectory(javax.imageio.plugins.tiff.TIFFDirectory directory) {
		this.directory = directory;
	}

	/**
	 * @return the field of the tag, or null when the page has none
	 */
	public TIFFField getField(int tag) {
		javax.imageio.plugins.tiff.TIFFField field = directory.getTIFFField(tag);
		return field == null ? null : new TIFFField(field);
	}

	public float getFieldAsFloat(int tag) {
		return directory.getTIFFField(tag).getAsFloat(0);
	}

	public long getFieldAsLong(int tag) {
		return directory.getTIFFField(tag).getAsLong(0);
	}
}
