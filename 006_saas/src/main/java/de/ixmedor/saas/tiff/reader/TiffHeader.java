/*
 * Reads and validates the 8-byte TIFF header from a TiffStream, recording the byte order and the
 * first IFD offset and keeping a copy of the raw header bytes. changeFirstifdOffset patches that
 * copy in the recorded byte order, so readFully must run first; clone gives an independent copy
 * that can be patched.
 */
package de.ixmedor.saas.tiff.reader;

import de.ixmedor.saas.tiff.TiffReaderException;

/**
 * Die Klasse <code>TiffHeader</code> bildet den Header ab.
 */
class TiffHeader implements Cloneable {

	final short TIF_SIG_BE = 0x4d4d; // Big-endian signature ("MM")

	final short TIF_SIG_LE = 0x4949; // Little-endian signature ("II")

	final short TIF_VERSION = 42; // TIFF version number

	/**
	 * 73 is 0x49, the byte repeated in the little-endian signature.
	 */
	private static final int LITTLE_ENDIAN = 73;

	boolean littleEndian; // little endian is used
	int firstifdoffset; // offset to the first IFD

	byte[] headerByte; // initital headerstring

	void readFully(TiffStream tiffStream) throws TiffReaderException {
		// Is the first numeric a little
		// endian
		littleEndian = (tiffStream.bufferImageData[tiffStream.currentOffset] & 0xff) == LITTLE_ENDIAN;
		// The byte order is taken from the byte at currentOffset before these reads of the
		// signature, version and offset.
		int tiffsignature = tiffStream.read2bytes(); // 2
		int tiffversion = tiffStream.read2bytes(); // 2
		firstifdoffset = tiffStream.read4bytes(); // 4
		
		if ((tiffsignature != TIF_SIG_BE && tiffsignature != TIF_SIG_LE) 
				|| tiffversion != TIF_VERSION || firstifdoffset < 8) {
			throw new TiffReaderException("Given file is not a tiff file");
		}
		// Copies the bytes from 0 up to the current offset, that is, the header as just read.
		headerByte = tiffStream.getBytes(0, tiffStream.currentOffset);
	}

	void changeFirstifdOffset(int newIfdOffset) {

		byte byte0;
		byte byte1;
		byte byte2;
		byte byte3;
		if (littleEndian) {
			byte0 = (byte) newIfdOffset;
			byte1 = (byte) (newIfdOffset >> 8);
			byte2 = (byte) (newIfdOffset >> 16);
			byte3 = (byte) (newIfdOffset >> 24);
		} else {
			byte0 = (byte) (newIfdOffset >> 24);
			byte1 = (byte) (newIfdOffset >> 16);
			byte2 = (byte) (newIfdOffset >> 8);
			byte3 = (byte) newIfdOffset;
		}
		// Bytes 4 to 7 hold the first IFD offset; e.g. offset 16 is written as 10 00 00 00 in
		// little-endian order and as 00 00 00 10 in big-endian order.
		headerByte[4] = byte0;
		headerByte[5] = byte1;
		headerByte[6] = byte2;
		headerByte[7] = byte3;
		firstifdoffset = newIfdOffset;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		TiffHeader tiffHeader = new TiffHeader();
		tiffHeader.firstifdoffset = firstifdoffset;
		tiffHeader.littleEndian = littleEndian;
		// headerByte is copied, so patching the clone leaves this header unchanged.
		tiffHeader.headerByte = new byte[headerByte.length];
		System.arraycopy(headerByte, 0, tiffHeader.headerByte, 0, headerByte.length);
		return tiffHeader;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		headerByte = null;
	}

}
