/*
 * Turns the image bytes collected in a StripByteData into the data handed back to the caller,
 * mirroring the bit order within each byte when a FillOrder entry is given and its value is not 1.
 * Strip data takes precedence over tile data, and each is accepted only with a single byte count.
 * getTiffImageData is the public entry: it rejects null input before delegating to getImageData.
 */
package de.ixmedor.saas.tiff.reader;

import de.ixmedor.saas.tiff.TiffReaderException;
import de.ixmedor.saas.tiff.util.StreamUtil;

import java.io.IOException;

/**
 * Diese Klasse kehrt die Bitreihenfolge der Bilddaten um, wenn die
 * FillOrder nicht 1 ist.
 */
class StripBytesReverse {

	private static StripBytesReverse instance = null;
	
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static StripBytesReverse getSingletonInstance() {
		if (instance == null) {
			instance = new StripBytesReverse();
		}
		return instance;
	}

	private StripBytesReverse() {
		//nothing to do
	}

	public byte[] getTiffImageData(StripByteData imageData, IFDEntry fillOrder) throws IOException, TiffReaderException {
		if (imageData == null) {
			throw new NullPointerException("No data to process - no image data");
		}
		return getImageData(imageData, fillOrder);
	}

	protected byte[] getImageData(StripByteData imageData, IFDEntry fillOrder) throws TiffReaderException {
		byte[] stripData = imageData.getStripsData();
		byte[] tileData = imageData.getTileData();
		IFDEntry stripByteCountsEntry = imageData.getStripByteCounts();
		IFDEntry tileByteCountsEntry = imageData.getTileByteCounts();

		if (stripByteCountsEntry != null && stripData != null) {
			int[] stripByteCounts = stripByteCountsEntry.getValue();
			// Only single-strip images are handled; two or more counts raise TiffReaderException,
			// even though StripByteData has already joined the strips.
			if (stripByteCounts.length > 1) {
				throw new TiffReaderException("To much data in strip");
			}
			// A missing FillOrder entry is treated like order 1, so the data is returned
			// unchanged.
			if (fillOrder != null && fillOrder.getValueOrOffset() != 1) {
				return getRevertBytes(StreamUtil.getBytes(stripData, 0, stripByteCounts[0]));
			}
			return stripData;
		}
		// Tiles are consulted only when the strip data or the strip counts entry is absent.
		if (tileByteCountsEntry != null && tileData != null) {
			int[] tileByteCounts = tileByteCountsEntry.getValue();
			if (tileByteCounts.length > 1) {
				throw new TiffReaderException("To much data in tile");
			}
			if (fillOrder != null && fillOrder.getValueOrOffset() != 1) {
				return getRevertBytes(StreamUtil.getBytes(tileData, 0, tileByteCounts[0]));
			}
			return tileData;
		}
		throw new TiffReaderException("No data inside tiff image");
	}

	private byte[] getRevertBytes(byte[] imageData) {
		int length = imageData.length;
		byte[] resultImageData = new byte[length];
		for (int i = 0; i < length; i++) {
			resultImageData[i] = getRevertByte(imageData[i]);
		}
		return resultImageData;
	}
	
	private byte getRevertByte(byte value) {
		// Masking with 0x01 after the shift keeps a single bit even for negative bytes, whose sign
		// extension would otherwise fill the higher bits; e.g. 0xB0 (10110000) becomes 0x0D
		// (00001101), and 0x01 becomes 0x80.
		byte bit0 = (byte)((value >> B0) & 0x01);
		byte bit1 = (byte)((value >> B1) & 0x01);
		byte bit2 = (byte)((value >> B2) & 0x01);
		byte bit3 = (byte)((value >> B3) & 0x01);
		byte bit4 = (byte)((value >> B4) & 0x01);
		byte bit5 = (byte)((value >> B5) & 0x01);
		byte bit6 = (byte)((value >> B6) & 0x01);
		byte bit7 = (byte)((value >> B7) & 0x01);
		byte result = 0;
		result |= (byte)(bit0 << B7);
		result |= (byte)(bit1 << B6);
		result |= (byte)(bit2 << B5);
		result |= (byte)(bit3 << B4);
		result |= (byte)(bit4 << B3);
		result |= (byte)(bit5 << B2);
		result |= (byte)(bit6 << B1);
		result |= (byte)(bit7 << B0);
		return result;
	}

	/**
	 * Bit positions within a byte, from the least significant B0 to the most significant B7.
	 */
	private static final int B0 = 0;
	private static final int B1 = 1;
	private static final int B2 = 2;
	private static final int B3 = 3;
	private static final int B4 = 4;
	private static final int B5 = 5;
	private static final int B6 = 6;
	private static final int B7 = 7;
}
