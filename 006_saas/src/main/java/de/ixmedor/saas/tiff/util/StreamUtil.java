/*
 * Static helpers for byte-level work: copying ranges or offset/length chunks out of a buffer,
 * reading and writing unsigned 1-, 2- and 4-byte integers in either byte order, and draining an
 * InputStream into a byte array. The methods share no state and use only the arrays passed in; the
 * readers and the writer touch only the first bytes of their array.
 */
package de.ixmedor.saas.tiff.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StreamUtil {

	/**
	 * Builds one chunk per entry of offsets, chunk i holding offsetsCount[i] bytes from
	 * offsets[i]; offsetsCount must be at least as long as offsets.
	 */
	public static List<byte[]> getBytes(byte[] bufferImageData, int[] offsets,int[] offsetsCount) {
		List<byte[]> chunks = new ArrayList<byte[]>();
		for(int i=0; i<offsets.length; i++) {
			byte[] bytes = new byte[offsetsCount[i]];
			int begin = offsets[i];
			for(int k=0; k<offsetsCount[i]; k++) {
				bytes[k] = bufferImageData[begin++];
			}
			chunks.add(bytes);
		}
		return chunks;
	}

	/**
	 * Copies the half-open range from start up to end, so start 4 and end 7 give bytes 4, 5 and 6.
	 */
	public static byte[] getBytes(byte[] bufferImageData, int start, int end) {
		byte[] result = new byte[end-start];
		int begin = start;
		for(int i=0; i<result.length; i++) {
			result[i] = bufferImageData[begin++];
		}
		return result;
	}

	/**
	 * Overwrites the start of source in place and returns that same array; a numberOfBytes other
	 * than 2 or 4 leaves it unchanged. For example, 0x1234 over 2 little-endian bytes becomes
	 * 0x34, 0x12.
	 */
	public static byte[] changeValue(final byte[] source, final int newValue, final int numberOfBytes, final boolean isLittleEndian) {
		byte first, second;
		switch (numberOfBytes) {
		case 2: {
			if (isLittleEndian) {
				first = (byte) newValue;
				second = (byte) (newValue >> 8);
			} else {
				first = (byte) (newValue >> 8);
				second = (byte) newValue;
			}

			source[0] = first;
			source[1] = second;
			break;

		}
		case 4: {
			byte third, fourth;
			if (isLittleEndian) {
				first = (byte) newValue;
				second = (byte) (newValue >> 8);
				third = (byte) (newValue >> 16);
				fourth = (byte) (newValue >> 24);
			} else {
				first = (byte) (newValue >> 24);
				second = (byte) (newValue >> 16);
				third = (byte) (newValue >> 8);
				fourth= (byte) newValue;

			}
			source[0] = first;
			source[1] = second;
			source[2] = third;
			source[3] = fourth;
			break;
		}
		default : {
		break;	
		}
		}

		return source;

	}

	public static int read1byte(final byte[] byteValue) {
		// The mask turns the signed byte into 0 to 255, so -1 reads as 255.
		return 0xff & byteValue[0];
	}

	public static int read2bytes(final byte[] byteValue, final boolean isLittleEndian) {
		int currentOffset = 0;
		int first =	  0xff & byteValue[currentOffset++];
		int second = 0xff &  byteValue[currentOffset++];
		int result;

		if(isLittleEndian) {
			// Bytes 0x34, 0x12 give 0x1234 here and 0x3412 in big-endian order.
			result = first + (second << 8);
		}
		else {
			result = (first << 8) + (second);
		}
		return result;
	}

	public static int read4bytes(final byte[] byteValue, final boolean isLittleEndian) {
		int currentOffset = 0;
		int first = 0xff &  byteValue[currentOffset++];
		int second = 0xff &  byteValue[currentOffset++];
		int third = 0xff &  byteValue[currentOffset++];
		int fourth = 0xff & byteValue[currentOffset++];
		int result;

		if (isLittleEndian) {
			// Shifting into bit 31 means values from 0x80000000 upward come back negative.
			result = first + (second << 8) + (third << 16) + (fourth << 24);
		}
		else {
			result =  (fourth) + (third << 8) + (second << 16) + (first << 24);
		}
		return result;
	}

	public static byte[] readStream(InputStream source) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[16384];
			int len = 0;    
			// Stops once read returns -1 or 0; the caller still owns and closes source.
			while ((len=source.read(buffer)) > 0) {
				baos.write(buffer, 0, len);
				baos.flush();
			}
			return baos.toByteArray();
		} finally {
			baos.close();
		}
	}
}
