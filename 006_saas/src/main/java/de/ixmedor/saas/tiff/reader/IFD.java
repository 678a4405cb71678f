/*
 * Parses one TIFF image file directory from a TiffStream, keeps its tag entries, and can write the
 * entry table back out as bytes. readFully must run first: it reads the entry count and each
 * 12-byte entry, returns false unless check4pdfbox accepts the tags, records the next-directory
 * offset, loads values stored elsewhere in the file, then builds the strip data and the
 * resolution. changeXResolution, changeEntryValue, getNextIFD and toByteArray throw until that has
 * succeeded. Directories are walked one after another with hasNextOffset and getNextIFD, all
 * sharing the same stream and byte order.
 */
package de.ixmedor.saas.tiff.reader;

import de.ixmedor.saas.tiff.TiffReaderException;
import de.ixmedor.saas.tiff.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

class IFD {

	/**
	 * Unit derived from the ResolutionUnit tag in initResolution.
	 */
	public static enum SizeType {PIXEL,INCH,CENTIMETER};

	/**
	 * Holds known tags only: ids that IFDName does not recognise are dropped in readFully, so they
	 * are also missing from toByteArray output.
	 */
	Hashtable<IFDName, IFDEntry> directoryEntries=new Hashtable<IFDName, IFDEntry>();
	/**
	 *<code>keyList</code> - maintain sequence of keys
	 */
	List<IFDName> keyList= new ArrayList<IFDName>(5);
	
	/**
	 * The two raw count bytes as read, reused in toByteArray as the buffer for the new count so
	 * its byte order matches the file.
	 */
	private byte [] numberOfEntries=null;
	private boolean littleEndian=false;
	/**
	 * <code>readFullyFlag</code> - defines if
	 * read all data
	 */
	private boolean readFullyFlag=false;

	/**
	 * Resolution as numerator divided by denominator, e.g. 300/1 gives 300.0; the change methods
	 * keep it in step with the stored bytes.
	 */
	float XRes=0.0f;
	float YRes=0.0f;

	/**
	 * Raw eight bytes of each rational (two 4-byte integers), copied from the file by
	 * initResolution.
	 */
	byte [] xResolution=null;
	byte [] yResolution=null;
	StripByteData stripByteData=null;
	
	/**
	 * Stays INCH when ResolutionUnit is absent or names neither inch nor centimeter.
	 */
	SizeType sizeType=SizeType.INCH;

	
	/**
	 * Byte order from the file header; it is passed to every entry and used for every value
	 * written back.
	 */
	IFD(boolean littleEndian){
		this.littleEndian=littleEndian;
	}
		
	/**
	 * Reads the directory at offset only once; a second call throws. On a false return the object
	 * stays unread, so the guarded methods keep refusing it.
	 */
	boolean readFully(int offset, TiffStream tiffStream) throws TiffReaderException, IOException{
		if(readFullyFlag)
			throw new TiffReaderException("Tiff already readed");
		tiffStream.gotoOffset(offset);
		int entries=tiffStream.read2bytes();
		numberOfEntries=tiffStream.getBytes(tiffStream.previousOffset,tiffStream.currentOffset);
		
		for(int i=0 ;i<entries;i++){
			int id=tiffStream.read2bytes();
			// Each entry is 12 bytes: the 2-byte tag id just read plus 10 bytes of type, count and
			// value, which IFDEntry parses lazily.
			tiffStream.skeepBytes(10);
			IFDEntry ifdde=new IFDEntry(id,
						tiffStream.getBytes(tiffStream.previousOffset,tiffStream.currentOffset),littleEndian);
			IFDName ifdname=IFDName.getIFDNameByID(id);
			if(ifdname!=null){
				// Array-valued tags are forced to offset form so the entry's own inline test
				// cannot clear the flag; setArrayValues depends on this.
				if(ifdname.isValueArray())
					ifdde.value.setIsOffset(ifdname.isValueArray());
				directoryEntries.put(ifdname, ifdde);
				// add key to key list
				// this is important because map class has no sequence maintanance
				keyList.add(ifdname);
			}		
		}
		
		// Checked before the next offset is read, so a rejected directory has no NEXT_IFD_OFFSET
		// entry.
		if(!check4pdfbox())
			return false;
		
		// read next offeset
		int nextOffset=tiffStream.read4bytes();
		// Stored with its value already decoded and kept out of keyList, so toByteArray appends it
		// once after all entries.
		directoryEntries.put(IFDName.NEXT_IFD_OFFSET, 
				new IFDEntry(IFDName.NEXT_IFD_OFFSET.getID(), 
				tiffStream.getBytes(tiffStream.previousOffset, tiffStream.currentOffset)
				,littleEndian, nextOffset));
		
		// Must run before initImageData, because it selects entries by isOffset and initImageData
		// then resets that flag for strip and tile entries.
		setArrayValues(tiffStream);
		
		// now directory entries are loaded
		// find resolution units
		// and read striped data
		initImageData(tiffStream);
		// set read fully flag
		readFullyFlag=true;
		return true;
	}
	
	/**
	 * check if image is supported:
	 * 	- compression must be 4
	 * 	- there must be no more than one strip
	 * if image not supported method will return false
	 * @return boolean
	 */
	private boolean check4pdfbox(){
		IFDEntry compressionEntry=directoryEntries.get(IFDName.Compression);
		// A missing Compression tag fails the check; a missing StripOffsets tag passes it.
		if(compressionEntry==null || compressionEntry.getValueOrOffset()!=4)
			return false;
		IFDEntry stripOffsetsEntry=directoryEntries.get(IFDName.StripOffsets);
		if(stripOffsetsEntry!=null)
			if(stripOffsetsEntry.getCount()>1)
				return false;

		return true;
	}
	
	/**
	 * Fills byteResultArrayValue for each entry whose value is marked as stored elsewhere;
	 * Hashtable order does not matter since every entry is handled on its own.
	 */
	private void setArrayValues(TiffStream tiffStream) throws TiffReaderException{
		for(IFDName name: directoryEntries.keySet()){
			IFDEntry entry=directoryEntries.get(name);
			if(entry.isOffset()){
				int entryOffset=entry.getValueOrOffset();
				// With a single strip the offset or byte count sits inline in bytes 8 to 11 of the
				// raw entry, so those four bytes become the one array element instead of being
				// used as an address.
				if(name.equals(IFDName.StripOffsets) || name.equals(IFDName.StripByteCounts)){
					if(entry.getCount()>1)
						setArrayValue(tiffStream, entry);
					else{
						entry.value.byteResultArrayValue.clear();
						entry.value.addByteArrayValue(new byte []{entry.value.byteResultValue[8],
								entry.value.byteResultValue[9],
								entry.value.byteResultValue[10],
								entry.value.byteResultValue[11]});
					}
					continue;
				}

				if(name.equals(IFDName.TileOffsets) || name.equals(IFDName.TileByteCounts)){
					if(entry.getCount()>1)
						setArrayValue(tiffStream, entry);
					else{
						entry.value.byteResultArrayValue.clear();
						entry.value.addByteArrayValue(new byte []{entry.value.byteResultValue[8],
								entry.value.byteResultValue[9],
								entry.value.byteResultValue[10],
								entry.value.byteResultValue[11]});
					}
					continue;
				}
								
				// A rational is two 4-byte integers, so the eight bytes at the offset are kept
				// whole as one element.
				if(name.equals(IFDName.XResolution) || name.equals(IFDName.YResolution)){
					entry.value.byteResultArrayValue.clear();
					entry.value.byteResultArrayValue.add(tiffStream.getBytes(entryOffset,entryOffset+8));
					continue;
				}
				setArrayValue(tiffStream, entry);
			}
		}
	}
	
	/**
	 * Reads count consecutive elements of the type's size from the entry's offset. Arguments
	 * evaluate left to right, so each call gets the old and the advanced offset: a SHORT array
	 * with count 3 at offset 100 gives the ranges 100-102, 102-104 and 104-106.
	 */
	private void setArrayValue(TiffStream tiffStream, IFDEntry entry){
		int numberOfBytes=entry.getNumberOfBytes();
		int entryOffset=entry.getValueOrOffset();
		IFDEntryValue value=entry.value;
		value.byteResultArrayValue.clear();
		for(int i=0;i<entry.getCount();i++)
			value.addByteArrayValue(
					tiffStream.getBytes(
							entryOffset,
							entryOffset+=numberOfBytes
					)
			);			
	}
	
	/**
	 * <code>initImageData</code> initialise stripByteData object
	 * for further read tif data
	 * @param tiffStream
	 * @throws TiffReaderException
	 * @throws IOException 	
	 */
	private void initImageData(TiffStream tiffStream) throws TiffReaderException, IOException{
		IFDEntry stripOffsetsEntry=directoryEntries.get(IFDName.StripOffsets);
		IFDEntry stripByteCountsEntry=directoryEntries.get(IFDName.StripByteCounts);

		IFDEntry tileOffsetsEntry=directoryEntries.get(IFDName.TileOffsets);
		IFDEntry tileByteCountsEntry=directoryEntries.get(IFDName.TileByteCounts);
		
		IFDEntry xResolutionEntry=directoryEntries.get(IFDName.XResolution);
		IFDEntry yResolutionEntry=directoryEntries.get(IFDName.YResolution);
		
		IFDEntry resUnit=directoryEntries.get(IFDName.ResolutionUnit);
		// Compared with the ResolutionUnit sub-values at index 2 and 1; an absent or other unit
		// leaves both flags false.
		boolean centymeter=resUnit!=null&&resUnit.getValueOrOffset()==IFDName.ResolutionUnit.getSubValues()[2];
		boolean inch=resUnit!=null&&resUnit.getValueOrOffset()==IFDName.ResolutionUnit.getSubValues()[1];

		// Both tags are required; when one is missing this throws after setArrayValues has already
		// run, and readFullyFlag stays false.
		if(xResolutionEntry==null || yResolutionEntry==null){
			throw new TiffReaderException("No Resolution unit info.");
		}

		// sets offset flag
		if(stripOffsetsEntry!=null){
			stripOffsetsEntry.value.setIsOffset(stripOffsetsEntry.getCount()>1);
		}
		if(stripByteCountsEntry!=null){
			stripByteCountsEntry.value.setIsOffset(stripByteCountsEntry.getCount()>1);
		}
		if(tileOffsetsEntry!=null){
			tileOffsetsEntry.value.setIsOffset(tileOffsetsEntry.getCount()>1);
		}
		if(tileByteCountsEntry!=null){
			tileByteCountsEntry.value.setIsOffset(tileByteCountsEntry.getCount()>1);
		}
		
		stripByteData=StripByteData.newInstance(tiffStream, stripOffsetsEntry, 
				stripByteCountsEntry, tileOffsetsEntry, tileByteCountsEntry);
		initResolution(tiffStream, xResolutionEntry, yResolutionEntry, centymeter, inch);
	}
	
	/**
	 * Reads each rational through the stream at the offset held in its entry. The cast to float
	 * comes before the division, so a zero denominator yields Infinity or NaN instead of an
	 * exception.
	 */
	private void initResolution(TiffStream tiffStream, IFDEntry xResolutionEntry, 
			IFDEntry yResolutionEntry, boolean centymeter, boolean inch){
		int nominator,denominator;
		
		int xResOffset=xResolutionEntry.getValueOrOffset();
		tiffStream.gotoOffset(xResOffset);
		nominator=tiffStream.read4bytes();
		denominator=tiffStream.read4bytes();
		XRes=(float)nominator/denominator;
		xResolution=tiffStream.getBytes(xResOffset,xResOffset+8);
				

		if(yResolutionEntry!=null){
			int yResOffset=yResolutionEntry.getValueOrOffset();
			tiffStream.gotoOffset(yResOffset);
			nominator=tiffStream.read4bytes();
			denominator=tiffStream.read4bytes();
			YRes=(float)nominator/denominator;
			yResolution=tiffStream.getBytes(yResOffset,yResOffset+8);
		}else
			YRes=XRes;

		if(centymeter)
			sizeType=SizeType.CENTIMETER;		
		else if(inch)
			sizeType=SizeType.INCH;

	}
	
	/**
	 * @param nominator
	 * @param denominator
	 */
	public void changeYResolution(long nominator, long denominator){
		// Does nothing when YResolution is absent, which includes any call before readFully since
		// the map is still empty. Both arguments are cast to int, keeping only their low 32 bits;
		// the numerator goes into bytes 0-3 of the stored eight-byte element and the denominator,
		// encoded into a new array, into bytes 4-7.
		IFDEntry yResEntry=directoryEntries.get(IFDName.YResolution);
		if(yResEntry!=null){
			byte[] value=yResEntry.value.byteResultArrayValue.get(0);
			// both LONGs in the file's byte order
			StreamUtil.changeValue(value, (int)nominator, 4, littleEndian);
			System.arraycopy(StreamUtil.changeValue(new byte[4], (int)denominator, 4, littleEndian), 0, value, 4, 4);
			yResEntry.value.byteResultArrayValue.clear();
			yResEntry.value.byteResultArrayValue.add(value);
			
			YRes=(float)nominator/denominator;
		}
	}
	
	/**
	 * <code>changeXResolution</code>- 
	 * @param nominator
	 * @param denominator
	 * @throws TiffReaderException 
	 */
	public void changeXResolution(long nominator, long denominator) throws TiffReaderException{
		if(!readFullyFlag)
			throw new TiffReaderException("Tiff image has not been read yet.");
		// readFully only succeeds when XResolution exists, so after the guard this entry is
		// present.
		IFDEntry xResEntry=directoryEntries.get(IFDName.XResolution);
		byte[] value=xResEntry.value.byteResultArrayValue.get(0);

		// both LONGs in the file's byte order
		StreamUtil.changeValue(value, (int)nominator, 4, littleEndian);
		System.arraycopy(StreamUtil.changeValue(new byte[4], (int)denominator, 4, littleEndian), 0, value, 4, 4);
		
		XRes=(float)nominator/denominator;
		if(directoryEntries.get(IFDName.YResolution)==null)
			YRes=XRes;
	}
		
	
	/**
	 * @param tiffStream
	 * @return next IFD, or null if it is not supported
	 * @throws TiffReaderException
	 * @throws IOException
	 */
	public IFD getNextIFD(TiffStream tiffStream) throws TiffReaderException, IOException{
		// Callers should test hasNextOffset first: TIFF marks the last directory with offset 0,
		// and this method would still try to parse a directory there. A null result means the next
		// directory failed check4pdfbox.
		if(!readFullyFlag)
			throw new TiffReaderException("Tiff image has not been read yet.");
		
		IFDEntry ifdde=directoryEntries.get(IFDName.NEXT_IFD_OFFSET);
		IFD ifd=new IFD(littleEndian);
		if(!ifd.readFully(ifdde.getValueOrOffset(), tiffStream))
			return null;
		
		return ifd;
	}
	
	/**
	 * Throws NullPointerException unless readFully returned true, since only then is
	 * NEXT_IFD_OFFSET stored; returns false once toByteArray has zeroed the offset.
	 */
	public boolean hasNextOffset(){
		IFDEntry ifdde=directoryEntries.get(IFDName.NEXT_IFD_OFFSET);
		return ifdde.getValueOrOffset()>0;
	}
	
	
	/**
	 * <code>changeEntryValue</code> changes value of the entry
	 * with given name, if it exists
	 * @param ifdName
	 * @param newValue
	 * @throws TiffReaderException
	 */
	public void changeEntryValue(IFDName ifdName, int newValue) throws TiffReaderException{
		if(!readFullyFlag)
			throw new TiffReaderException("Tiff image has not been read yet.");
		
		// Only the entry's inline value bytes change; a name that is not present is ignored
		// without error.
		IFDEntry entry=directoryEntries.get(ifdName);
		if(entry!=null)
			entry.changeValue(newValue);
	}
	

	/**
	 * <code>toByteArray</code> streams out IFD  
	 * @throws IOException
	 * @throws TiffReaderException 
	 * @returns byte[]
	 */
	public byte[] toByteArray() throws IOException, TiffReaderException{
		if(!readFullyFlag)
			throw new TiffReaderException("Tiff image has not been read yet.");
		
		// Entries go into baos first because the count that prefixes them is only known after the
		// loop.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		try {
			IFDEntry nextOffsetifd=directoryEntries.get(IFDName.NEXT_IFD_OFFSET);
			
			// This zeroes the stored next offset for good, ending the chain in the output;
			// afterwards hasNextOffset returns false, so getNextIFD has to be called before this.
			nextOffsetifd.changeValue(0);
	//	change number of entries
			int count=0;
			// Writes the raw 12 bytes of each entry in read order; offsets inside them are written
			// unchanged.
			for(IFDName key: keyList){
				if(key!=null){
					IFDEntry ifdde=directoryEntries.get(key);
					baos.write(ifdde.value.byteResultValue);
					baos.flush();
					count++;
				}
			}
			baos.write(nextOffsetifd.value.byteResultValue);
			baos.flush();
			// With three known entries the result is 2 + 3 x 12 + 4 = 42 bytes.
			result.write(StreamUtil.changeValue(numberOfEntries, count, 2, littleEndian));
			result.flush();
			result.write(baos.toByteArray());
			return result.toByteArray();
		} catch (IOException e) {
			throw e;
		}finally{
			try {
				baos.close();
				result.close();
			} catch (IOException e) {
			}
		}
		
	}
	
	protected void finalize() throws Throwable {
		super.finalize();
		directoryEntries.clear();
		numberOfEntries=null;
	}
}
