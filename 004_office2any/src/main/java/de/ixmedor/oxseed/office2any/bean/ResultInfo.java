/*
 * Bean contract for one conversion result, matched to its request by id, holding output bytes and
 * an error message.
 */
package de.ixmedor.oxseed.office2any.bean;

public interface ResultInfo {
	public String getId();

	public void setId(String id);

	public byte[] getData();

	public void setData(byte[] data);

	public String getErrorMessage();

	public void setErrorMessage(String errorMessage);

}
