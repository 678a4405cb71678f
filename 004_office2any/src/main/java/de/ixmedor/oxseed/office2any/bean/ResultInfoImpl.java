package de.ixmedor.oxseed.office2any.bean;

/**
 * Outcome of one request: the converted data, or an error message (null when the conversion
 * succeeded).
 */
public class ResultInfoImpl implements ResultInfo {

	private String id;
	private byte[] data;
	private String errorMessage = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
