/*
 * Holds one raw 12-byte directory entry and decodes its type, count and value on first use. The
 * layout is a 2-byte tag id, a 2-byte type, a 4-byte count and a 4-byte field that holds the value
 * itself when it fits in four bytes and otherwise its file offset. Values stored elsewhere are
 * loaded by IFD into the byte array list of IFDEntryValue and turned into ints by getValue, while
 * the changeValue methods patch bytes in the entry's byte order.
 */
package de.ixmedor.saas.tiff.reader;

import de.ixmedor.saas.tiff.util.StreamUtil;

class IFDEntry {

	/**
	 * Each constant is (type id, byte size of one element); a rational's size is given per 4-byte
	 * half, which init doubles for its inline test.
	 */
	private static enum Type{
		BYTE(1,1),
		ASCII(2,1),
		SHORT(3,2),
		LONG(4,4),
		RATIONAL(5,4),
		SBYTE(6,1),
		UNDEFINE(7,1),
		SSHORT(8,2),
		SLONG(9,4),
		SRATIONAL(10,4),
		FLOAT(11,4);
		int numberOfBytes;
		int id;
		/**
		 * Linear search; an unknown id returns null, which getNumberOfBytes turns into 4.
		 */
		public static Type getType(int id){
			for(Type type: Type.values())
				if(type.id==id)
					return type;
			return null;
		}
		Type(int id,int numberOfBytes){
			this.id=id;
			this.numberOfBytes=numberOfBytes;
		}
	}
	
	/**
	 * type and count remain 0 until init has read them.
	 */
	int id, type, count;
	IFDEntryValue value;
	/**
	 * Read cursor into the raw bytes for the private readers, reset at the start of init.
	 */
	int currentOffset=0;
	private boolean initFlag=false;
	/**
	 * True when the decoded value was supplied up front, so init does not overwrite it.
	 */
	private boolean resultValueFlag=false;
	
	IFDEntry(int id,byte [] value,boolean islittleendian){
		this.id=id;
		this.value=new IFDEntryValue(value,islittleendian);
	}
	
	/**
	 * Used for the 4-byte next-directory offset, whose value IFD passes in already decoded.
	 */
	IFDEntry(int id,byte [] value,boolean islittleendian, int result){
		this(id,value,islittleendian);
		this.value.resultValue=result;
		resultValueFlag=true;
	}
	
	/**
	 * Example outcomes: LONG count 1 is 4 bytes and inline; SHORT count 2 is also inline, but only
	 * the first SHORT (bytes 8-9) goes into resultValue; ASCII count 5 or RATIONAL count 1 exceed
	 * 4 bytes, so the field is read as a 4-byte offset.
	 */
	protected void init(){
		if(!initFlag){
			try{
				reset();
				skeepBytes(2);
				type=read2bytes();
				count=read4bytes();
				int numberOfBytes=getNumberOfBytes();
				// TIFF 6.0: the value is inline when count * type size <= 4 (a RATIONAL takes 8
				// bytes), else the 4 value bytes hold its offset
				boolean inline=count*(type==Type.RATIONAL.id||type==Type.SRATIONAL.id?8:numberOfBytes)<=4;
				
				if(!resultValueFlag){
					switch(inline?numberOfBytes:4){
					case 4:
						value.resultValue=read4bytes();
						break;
					case 2:
						value.resultValue=read2bytes();
						break;
					case 1:
						value.resultValue=read1byte();
						break;
					}
					resultValueFlag=true;
				}
				// IFD may already have forced the flag, in which case it is left unchanged.
				if(!value.offsetSetFlag)
					value.setIsOffset(!inline);
				initFlag=true;
			}catch (Throwable e) {
				initFlag=false;
			}
		}
	}
	
	int getCount(){
		init();
		return count;
	}
	
	boolean isOffset(){
		init();
		return value.isOffset();
	}
	
	/**
	 * Returns null until IFD has loaded array bytes. Each element is decoded by the type's size
	 * and the result is cached until an element is added or changed; for an eight-byte rational
	 * element only the first four bytes, the numerator, are decoded.
	 */
	int [] getValue(){
		if(value.byteResultArrayValue.size()==0)
			return null;

		if(value.resultArrayValueFlag)
			return value.resultArrayValue;
		
		int count=getCount();
		value.resultArrayValue=new int[count];
		int numberOfBytes=getNumberOfBytes();
		
		for(int i=0;i<count;i++){
			switch(numberOfBytes){
			case 4:
				value.resultArrayValue[i]=StreamUtil.read4bytes(value.byteResultArrayValue.get(i), value.isLittleEndian());
				break;
			case 2:
				value.resultArrayValue[i]=StreamUtil.read2bytes(value.byteResultArrayValue.get(i),value.isLittleEndian());
				break;
			case 1:
				value.resultArrayValue[i]=StreamUtil.read1byte(value.byteResultArrayValue.get(i));
				break;
			}
		}
		value.resultArrayValueFlag=true;
		return value.resultArrayValue;
	}
	
	int getValueOrOffset(){
		init();
		return value.resultValue;
	}
	
	/**
	 * Falls back to 4 for any type id missing from the table, including 0 before init.
	 */
	int getNumberOfBytes(){

		Type tmp=Type.getType(type);
		if(tmp!=null){
			return tmp.numberOfBytes;
		}
		return 4;
	}
	
	/**
	 * Example: bytes 01 02 03 04 give 0x04030201 little-endian and 0x01020304 big-endian; a set
	 * high bit in the top byte makes the result negative.
	 */
	private int read4bytes(){
		int b1, b2, b3, b4;
		int result=0;
		b1 = 0xFF & value.byteResultValue[currentOffset++];
		b2 = 0xFF & value.byteResultValue[currentOffset++];
		b3 = 0xFF & value.byteResultValue[currentOffset++];
		b4 = 0xFF & value.byteResultValue[currentOffset++];
		if (value.isLittleEndian()) {
			result = b1 + (b2 << 8) + (b3 << 16) + (b4 << 24);
		} else {
			result = b4 + (b3 << 8) + (b2 << 16) + (b1 << 24);
		}
		return result;
	}
	private int read2bytes(){
		int b1, b2;
		int result=0;
		b1 = 0xFF & value.byteResultValue[currentOffset++];
		b2 = 0xFF & value.byteResultValue[currentOffset++];
		if (value.isLittleEndian()) {
			result = b1 + (b2 << 8);
		} else {
			result = (b1 << 8) + b2;
		}
		return result;
	}

	
	private int read1byte(){
		return 0xFF & value.byteResultValue[currentOffset++];
	}

	
	private void skeepBytes(int skeepValue){
		this.currentOffset+=skeepValue;
	}
	
	private void reset(){
		currentOffset=0;
	}
	
	/**
	 * Rewrites one element of a loaded array and clears the cached ints; an index at or past the
	 * list size throws.
	 */
	void changeValue(int newValue, int index){
		if(value.byteResultArrayValue.size()<=index)
			throw new IndexOutOfBoundsException("Can't change value in IFDEntry object at: "+
					index+" where size of array is: "+value.byteResultArrayValue.size());
		byte[] bValue=value.byteResultArrayValue.get(index);
		int numberOfBytes=getNumberOfBytes();
		bValue=StreamUtil.changeValue(bValue, newValue, numberOfBytes,value.isLittleEndian());
		value.byteResultArrayValue.set(index, bValue);
		value.resultArrayValueFlag=false;
	}
	
	/**
	 * Patches the value field, the last four bytes of the raw entry. A SHORT writes only the first
	 * two of them (300 little-endian becomes 2C 01) and a BYTE only the first, leaving the rest
	 * untouched; resultValue is set too, so getValueOrOffset reports the new value without
	 * reparsing.
	 */
	void changeValue(int newValue){
		byte b1,b2,b3,b4;
		int length =value.byteResultValue.length;

		int numberOfBytes=getNumberOfBytes();
		switch (numberOfBytes) {
		case 2:
			if(value.isLittleEndian()){
				b1 = (byte) (newValue);
				b2 = (byte) (newValue >> 8);
			}else{
				b1 = (byte) (newValue >> 8);
				b2 = (byte) (newValue);				
			}
			value.byteResultValue[length-4] = b1;
			value.byteResultValue[length-3] = b2;
			break;
		case 4:
			if(value.isLittleEndian()){
				b1 = (byte) (newValue);
				b2 = (byte) (newValue >> 8);
				b3 = (byte) (newValue >> 16);
				b4 = (byte) (newValue >> 24);
			}else{
				b1 = (byte) (newValue >> 24);
				b2 = (byte) (newValue >> 16);
				b3 = (byte) (newValue >> 8);
				b4 = (byte) (newValue);				
			}
			value.byteResultValue[length-4] = b1;
			value.byteResultValue[length-3] = b2;
			value.byteResultValue[length-2] = b3;
			value.byteResultValue[length-1] = b4;
			break;
		case 1:
			value.byteResultValue[length-4] = (byte) newValue;
			break;
		default:
			break;
		}	
		value.resultValue=newValue;
	}
	
	/**
	 * Before a successful init this falls back to Object's form.
	 */
	public String toString() {
		if(!initFlag)
			return super.toString();
		StringBuffer buffer=new StringBuffer();
		buffer.append("\nid:").append(id).append("\n");
		buffer.append("type:").append(type).append("\n");
		buffer.append("count:").append(count).append("\n");
		buffer.append("value:").append(value.resultValue).append("\n");
		
		return buffer.toString();
	}
	
	protected void finalize() throws Throwable {
		super.finalize();
		value.byteResultValue=null;
	}
}
