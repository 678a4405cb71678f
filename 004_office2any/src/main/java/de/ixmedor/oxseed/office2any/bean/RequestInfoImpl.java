package de.ixmedor.oxseed.office2any.bean;

import java.io.InputStream;

/**
 * A conversion request as the transformer queues it for the converters.
 */
public class RequestInfoImpl implements RequestInfo {

	private String id;
	private InputStream source;
	private long contentType;
	private long outMimeType;
	private long convertionOptions;
	private String password;
	private double horizontalPrintQuality;
	private double verticalPrintQuality;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public InputStream getSource() {
		return source;
	}

	public void setSource(InputStream source) {
		this.source = source;
	}

	public long getContentType() {
		return contentType;
	}

	public void setContentType(long contentType) {
		this.contentType = contentType;
	}

	public long getOutMimeType() {
		return outMimeType;
	}

	public void setOutMimeType(long outMimeType) {
		this.outMimeType = outMimeType;
	}

	public long getConvertionOptions() {
		return convertionOptions;
	}

	public void setConvertionOptions(long convertionOption) {
		this.convertionOptions = convertionOption;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String passwd) {
		this.password = passwd;
	}

	public double getHorizontalPrintQuality() {
		return horizontalPrintQuality;
	}

	public void setHorizontalPrintQuality(double quality) {
		this.horizontalPrintQuality = quality;
	}

	public double getVerticalPrintQuality() {
		return verticalPrintQuality;
	}

	public void setVerticalPrintQuality(double quality) {
		this.verticalPrintQuality = quality;
	}

	/**
	 * The password is left out, the request is logged with this text.
	 */
	@Override
	public String toString() {
		return "RequestInfo ( id = " + id + ", contentType = 0x" + Long.toHexString(contentType) + ", outMimeType = 0x"
				+ Long.toHexString(outMimeType) + ", convertionOptions = 0x" + Long.toHexString(convertionOptions)
				+ ", printQuality = " + horizontalPrintQuality + "x" + verticalPrintQuality + " )";
	}
}
