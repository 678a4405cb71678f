/*
 * Gathers the raw image bytes of a TIFF image from the TiffStream buffer: newInstance walks the
 * strip offset and byte count entries, then the tile ones, reads each segment through readSegment
 * and concatenates the segments in entry order into one array per kind. The resulting arrays and
 * the four entries are kept together and read back through the getters, for instance by
 * StripBytesReverse.
 */
package de.ixmedor.saas.tiff.reader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Die Klasse {@link StripByteData} haelt die aus den Strips bzw. Tiles
 * gelesenen Bilddaten zusammen mit den zugehoerigen IFD-Eintraegen.
 */
class StripByteData {

	private byte[] stripData = null;
	private byte[] tileData = null;
	private IFDEntry stripByteCountsEntry = null;
	private IFDEntry stripOffsetsEntry = null;
	private IFDEntry tileOffsets = null;
	private IFDEntry tileByteCounts = null;

	public static StripByteData newInstance(TiffStream tiffStream, IFDEntry stripOffsetsEntry, 
		IFDEntry stripByteCountsEntry, IFDEntry tileOffsetsEntry, IFDEntry tileByteCountsEntry) 
		throws IOException {
		ByteArrayOutputStream stripData = null;
		ByteArrayOutputStream tileData = null;
		byte[] stripArray = null;
		byte[] tileArray = null;
		// Strips are read only when both the offsets and the counts entry are present; otherwise
		// the strip array stays null, and the same holds for tiles below.
		if (stripOffsetsEntry != null && stripByteCountsEntry != null) {
			int[] stripOffsetsValue = stripOffsetsEntry.getValue();
			int[] stripBytesCountsValue = stripByteCountsEntry.getValue();
			// More counts than offsets are tolerated and the extra counts ignored; fewer would
			// leave an offset without a length, so that case is rejected.
			if (stripBytesCountsValue.length < stripOffsetsValue.length) {
				throw new IOException("Number of strip byte counts does not match number of strip offsets");
			}
			stripData = new ByteArrayOutputStream();
			try {
				for (int i = 0; i < stripOffsetsValue.length; i++) {
					int valueOffset = stripOffsetsValue[i];
					int valueLength = stripBytesCountsValue[i];
					// Segments are appended in the order of the offsets array, e.g. offsets {8,
					// 500} with counts {100, 40} give 140 bytes: 100 starting at 8, then 40
					// starting at 500.
					stripData.write(readSegment(tiffStream, valueOffset, valueLength));
				}
				if (stripData != null) {
					stripArray = stripData.toByteArray();
				}
			} finally {
				stripData.close();
			}
		}
		if (tileOffsetsEntry != null && tileByteCountsEntry != null) {
			int[] tileOffsetValue = tileOffsetsEntry.getValue();
			int[] tileByteCountsValue = tileByteCountsEntry.getValue();
			if (tileByteCountsValue.length < tileOffsetValue.length) {
				throw new IOException("Number of tile byte counts does not match number of tile offsets");
			}
			tileData = new ByteArrayOutputStream();
			try {
				for (int i = 0; i < tileOffsetValue.length; i++) {
					int valueOffset = tileOffsetValue[i];
					int valueLength = tileByteCountsValue[i];
					tileData.write(readSegment(tiffStream, valueOffset, valueLength));
				}
				if (tileData != null) {
					tileArray = tileData.toByteArray();
				}
			} finally {
				tileData.close();
			}
		}
		return new StripByteData(stripArray, tileArray, stripByteCountsEntry, stripOffsetsEntry, 
			tileOffsetsEntry, tileByteCountsEntry);
	}

	private static byte[] readSegment(TiffStream tiffStream, int offset, int length) throws IOException {
		// The end check is written as offset > size - length so that offset + length cannot
		// overflow int; with a 100-byte buffer, offset 90 and length 20 fail because 90 > 80.
		if (offset < 0 || length < 0 || offset > tiffStream.bufferImageData.length - length) {
			throw new IOException("Image data segment out of range: offset " + offset + ", length " + length);
		}
		// getBytes takes a start and an end position, so the end is computed as offset plus
		// length.
		return tiffStream.getBytes(offset, offset + length);
	}

	private StripByteData(byte[] stripData, byte[] tileData, IFDEntry stripByteCountsEntry,
		IFDEntry stripOffsetsEntry, IFDEntry tileOffsetsEntry, IFDEntry tileByteCountsEntry) {
		this.stripData = stripData;
		this.tileData = tileData;
		this.stripByteCountsEntry = stripByteCountsEntry;
		this.stripOffsetsEntry = stripOffsetsEntry;
		this.tileByteCounts = tileByteCountsEntry;
		this.tileOffsets = tileOffsetsEntry;
	}

	public byte[] getStripsData() {
		return stripData;
	}

	public byte[] getTileData() {
		return tileData;
	}

	public IFDEntry getStripByteCounts() {
		return stripByteCountsEntry;
	}

	public IFDEntry getStripOffsets() {
		return stripOffsetsEntry;
	}

	public IFDEntry getTileOffsets() {
		return tileOffsets;
	}

	public IFDEntry getTileByteCounts() {
		return tileByteCounts;
	}

}
