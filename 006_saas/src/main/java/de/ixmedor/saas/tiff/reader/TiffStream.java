package de.ixmedor.saas.tiff.reader;

import de.ixmedor.saas.tiff.TiffReaderException;
import de.ixmedor.saas.tiff.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Buffered bytes of a tiff image together with its header and first IFD
 */
class TiffStream {
	//buffered image bytes
	byte[] bufferImageData = null;
	
	//current offset in bytes of the bufferImageData
	int currentOffset = 0;
	
	//previous offset in bytes of the bufferImageData
	int previousOffset = 0;
	
	//tiff header data
	TiffHeader tiffHeader = null;
	
	//ifd table
	IFD firstIFD = null;
	
	/**
	 * Reads until end of stream into memory; the stream is not closed here.
	 */
	public TiffStream(InputStream is) throws IOException {
		//buffer the whole stream...
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int len = 0;
        while ((len = is.read(b)) > 0) {
            baos.write(b, 0, len);
            baos.flush();
        }
        bufferImageData = baos.toByteArray();
        baos.close();
	}
	
	/**
	 * The array is kept, not copied, so later changes to it show through.
	 */
	public TiffStream(byte[] source) {
		bufferImageData = source;
	}
	
	public void clear(){
		bufferImageData = null;
		currentOffset = 0;
		firstIFD = null;
		tiffHeader = null;
		
		//call free memory
		System.gc();
	}
	
	/**
	 * Parses header and first IFD once; while tiffHeader is set, later calls return true without
	 * re-reading. A failed parse clears tiffHeader, so a later call parses again.
	 */
	public boolean read() throws TiffReaderException, IOException {
		if ( tiffHeader != null ) {
			return true;
		}

		boolean result = false;
		// Reads past the buffer end surface as IndexOutOfBoundsException and are reported as
		// TiffReaderException.
		try {
			tiffHeader = new TiffHeader();
			tiffHeader.readFully(this);
			
			firstIFD = new IFD(tiffHeader.littleEndian);
			result = firstIFD.readFully(tiffHeader.firstifdoffset, this);
			return result;
		} catch (IndexOutOfBoundsException e) {
			throw new TiffReaderException("Offset outside of tiff image data: " + e.getMessage());
		} finally {
			if ( !result ) {
				tiffHeader = null;
			}
		}
	}
	
	public IFD getFirstIFD() {
		return firstIFD;
	}
	
	/**
	 * tiffHeader must be set, since its byte order is used. Reads at currentOffset and advances by
	 * 4; previousOffset keeps the start. Example: bytes 01 02 03 04 give 0x04030201 little-endian
	 * and 0x01020304 big-endian. A top byte of 0x80 or more gives a negative value.
	 */
	int read4bytes(){
		previousOffset = currentOffset;
		int i1 = 0xff & bufferImageData[currentOffset++];
		int i2 = 0xff & bufferImageData[currentOffset++];
		int i3 = 0xff & bufferImageData[currentOffset++];
		int i4 = 0xff & bufferImageData[currentOffset++];
	    int result;
	    if(tiffHeader.littleEndian)
	    	result = i1 + (i2 << 8) + (i3 << 16) + (i4 << 24);
	    else
	    	result = i4 + (i3 << 8) + (i2 << 16) + (i1 << 24);
	    return result;
	}
	
	/**
	 * Same as read4bytes() for 2 bytes; the result is always 0..65535.
	 */
	int read2bytes(){
		previousOffset = currentOffset;
		int i1 = 0xff & bufferImageData[currentOffset++];
		int i2 = 0xff & bufferImageData[currentOffset++];
		int result;
		if(tiffHeader.littleEndian)
			result = i1 + (i2 << 8);
		else
			result = (i1 << 8) + i2;
		return result;
	}
		
	/**
	 * No bounds check; an out-of-range offset fails on the next read.
	 */
	void skeepBytes(int skeepValue) {
		currentOffset += skeepValue;
	}
	
	void gotoOffset(int newOffset) {
		currentOffset = newOffset;
	}
	
	byte[] getAllBytes() {
		return bufferImageData;
	}
	
	byte[] getBytes(int start, int end) {
		// start or end equal to the buffer length is accepted.
		if ( start < 0 || end < 0 || start > bufferImageData.length || end > bufferImageData.length ) {
			throw new IndexOutOfBoundsException("Range " + start + ".." + end + " outside of " + bufferImageData.length + " bytes");
		}
		return StreamUtil.getBytes(bufferImageData, start, end);		
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		
		//clean up structures ... if possible
		bufferImageData = null;
		tiffHeader = null;
		firstIFD = null;
	}
}
