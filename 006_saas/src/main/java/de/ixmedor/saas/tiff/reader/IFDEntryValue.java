package de.ixmedor.saas.tiff.reader;

import java.util.ArrayList;
import java.util.List;

class IFDEntryValue {
	/**
	 * define if <code>byteResultValue</code> is offset of 
	 * real value or real value
	 */
	private boolean isOffset=false;
	/**
	 * define byte order
	 */
	private boolean littleEndian=false;
	/**
	 * define if resultArrayValue array exists
	 * <code>resultArrayValueFlag</code>
	 */
	boolean resultArrayValueFlag=false;
	/**
	 * define if isOffset is set with <code> setIsOffset(boolean valueFlag)</code>
	 * <code>offsetSetFlag</code>
	 */
	boolean offsetSetFlag=false;
	
	/**
	 * defines the final result
	 * is set
	 * 	- whether in any case
	 * 	- or value of array parameter count is 1 
	 */
	int resultValue;
	/**
	 * entry value as byte array
	 */
	byte[] byteResultValue;
	/**
	 * defines result of array
	 */
	int[] resultArrayValue;
	/**
	 * contains the value of array as byte
	 * used byte array list to be flexible 
	 * there are values which show 
	 * size or offset for specific values 
	 * and other values which aren't
	 */
	List<byte[]> byteResultArrayValue=new ArrayList<byte[]>(5);
	
	public IFDEntryValue(byte[] byteResultValue, boolean littleEndian) {
		super();
		this.byteResultValue = byteResultValue;
		this.littleEndian = littleEndian;
	}

	public IFDEntryValue(byte[] byteResultValue, int resultValue, boolean littleEndian) {
		super();
		this.byteResultValue = byteResultValue;
		this.resultValue=resultValue;		
		this.littleEndian = littleEndian;
	}
	
	void setByteResultValue(byte[] byteResultValue) {
		this.byteResultValue = byteResultValue;
	}
	
	void setIsOffset(boolean valueFlag){
		isOffset=valueFlag;
		offsetSetFlag=true;
	}
	
	void addByteArrayValue(byte[] value){
		byteResultArrayValue.add(value);
		resultArrayValueFlag=false;
	}
	

	void setByteResultArrayValue(byte[][] byteResultArrayValue){
		this.byteResultArrayValue.clear();
		for(byte [] b:byteResultArrayValue)
			this.byteResultArrayValue.add(b);
		resultArrayValueFlag=false;
	}
	
	/**
	 * <code>isOffset</code>
	 * define if <code>byteResultValue</code> contains
	 * offset or value
	 * @return
	 */
	boolean isOffset(){
		return isOffset;
	}
	
	boolean isLittleEndian(){
		return littleEndian;
	}

	protected void finalize() throws Throwable {
		byteResultArrayValue.clear();
		byteResultArrayValue=null;
		byteResultValue=null;
		super.finalize();
	}
	
	
}
