/*
 * Bean contract for one conversion request: an id plus the source stream, numeric type and option
 * codes, a password and print quality settings, each exposed as a getter and setter pair.
 */
package de.ixmedor.oxseed.office2any.bean;

import java.io.InputStream;

public interface RequestInfo {

	public String getId();

	public void setId(String id);

	public InputStream getSource();

	public void setSource(InputStream source);

	/**
	 * Types are long codes, not MIME strings.
	 */
	public long getContentType();

	public void setContentType(long contentType);

	public long getOutMimeType();

	public void setOutMimeType(long outMimeType);

	public long getConvertionOptions();

	public void setConvertionOptions(long convertionOption);

	public String getPassword();

	public void setPassword(String passwd);

	public double getHorizontalPrintQuality();

	public void setHorizontalPrintQuality(double quality);

	public double getVerticalPrintQuality();

	public void setVerticalPrintQuality(double quality);

}
