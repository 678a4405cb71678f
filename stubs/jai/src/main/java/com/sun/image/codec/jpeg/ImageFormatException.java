/*
 * Stand-in for com.sun.image.codec.jpeg.ImageFormatException: the data is no image the codec
 * reads.
 */
package com.sun.image.codec.jpeg;

public class ImageFormatException extends RuntimeException {

	public ImageFormatException(String message) {
		super(message);
	}
}
