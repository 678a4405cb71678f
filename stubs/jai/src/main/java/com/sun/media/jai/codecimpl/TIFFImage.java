/*
 * Stand-in for JAI's com.sun.media.jai.codecimpl.TIFFImage: one decoded TIFF page, with its
 * TIFFDirectory as the property "tiff_directory".
 */
package com.sun.media.jai.codecimpl;

import com.sun.media.jai.codec.TIFFDirectory;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

public class TIFFImage extends BufferedImage {

	TIFFImage(BufferedImage page, TIFFDirectory directory) {
		super(page.getColorModel(), page.getRaster(), page.isAlphaPremultiplied(), properties(directory));
	}

	private static Hashtable<String, Object> properties(TIFFDirectory directory) {
		Hashtable<String, Object> properties = new Hashtable<String, Object>();
		properties.put("tiff_directory", directory);
		return properties;
	}
}
