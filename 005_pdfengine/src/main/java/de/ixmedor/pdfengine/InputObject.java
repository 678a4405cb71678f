package de.ixmedor.pdfengine;

public class InputObject {
	String filename =null;
	byte buffer[] = null;
	
	String userPwd = null;
	String ownerPwd = null;
	
	String type = null;
	
	/**
	 * Every field starts null, so each getter returns null until its setter is called.
	 */
	public InputObject() {
		filename =null;
		buffer = null;
		
		userPwd = null;
		ownerPwd = null;
		
		type = null;	
	}
	
	/**
	 * @return the filename
	 */
	public String getFilename() {
		return filename;
	}

	/**
	 * @param filename the filename to set
	 */
	public void setFilename(String filename) {
		this.filename = filename;
	}

	/**
	 * @return the buffer
	 */
	public byte[] getBuffer() {
		return buffer;
	}

	/**
	 * @param buffer the buffer to set
	 */
	public void setBuffer(byte[] buffer) {
		// Stores the caller's array itself, not a copy, so later changes to that array show
		// through getBuffer.
		this.buffer = buffer;
	}

	/**
	 * @return the userPwd
	 */
	public String getUserPwd() {
		return userPwd;
	}

	/**
	 * @param userPwd the userPwd to set
	 */
	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	/**
	 * @return the ownerPwd
	 */
	public String getOwnerPwd() {
		return ownerPwd;
	}

	/**
	 * @param ownerPwd the ownerPwd to set
	 */
	public void setOwnerPwd(String ownerPwd) {
		this.ownerPwd = ownerPwd;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		StringBuilder sbTmp = new StringBuilder(512);
		sbTmp.append("{");
		// Filename takes precedence over the buffer. When both are set, the buffer appears only
		// through the Buffer Length entry below. With no filename, the buffer's length is printed
		// twice.
		if (filename != null) sbTmp.append("Filename:" + filename);
		else if (buffer != null) sbTmp.append("InputBuffer Length:" + buffer.length);
		if (userPwd != null) sbTmp.append(", UserPwd:****");
		if (ownerPwd != null) sbTmp.append(", OwnerPwd:****");
		if (type != null) sbTmp.append(", Type:" + type);
		if (buffer != null) sbTmp.append(", Buffer Length:" + buffer.length);
		sbTmp.append("}");
		
		return sbTmp.toString();
	}	
	
}
