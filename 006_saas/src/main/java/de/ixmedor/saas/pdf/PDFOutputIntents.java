/*
 * Supplies the values of a PDF output intent, including the raw destination profile bytes, for
 * PDFDocument.setOutputIntents.
 */
package de.ixmedor.saas.pdf;

public interface PDFOutputIntents {

	
	public String getOutputConditionIdentifier();
	
	public String getOutputCondition();
	
	public String getRegistryName();
	
	public String getInfo();
	
	public String getS();
	
	public byte[] getDestOutputProfile();
	
	
}
