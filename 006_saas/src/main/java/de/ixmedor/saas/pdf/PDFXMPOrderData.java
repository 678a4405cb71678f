package de.ixmedor.saas.pdf;

/**
 * Container class for Order information
 * 
 */
public class PDFXMPOrderData {

	/**
	 * All four IDs are plain strings, never checked; after the no-argument constructor each is
	 * null.
	 */
	private String orderID;
	private String stackID;
	private String processID;
	private String documentID;

	/**
	 * Leaves every ID null; fill them with the setters before passing the object to
	 * PDFXMP.setOrderData.
	 */
	public PDFXMPOrderData() {
		super();
	}

	/**
	 * constructor
	 * @param orderID 
	 * @param stackID
	 * @param processID
	 * @param documentID
	 */
	public PDFXMPOrderData(String orderID, String stackID, String processID, String documentID) {
		super();
		this.orderID = orderID;
		this.stackID = stackID;
		this.processID = processID;
		this.documentID = documentID;
	}


	/**
	 * @return String of documentID
	 */
	public String getDocumentID() {
		return documentID;
	}

	/**
	 * @return String orderID
	 */
	public String getOrderID() {
		return orderID;
	}

	/**
	 * @return String processID
	 */
	public String getProcessID() {
		return processID;
	}

	/**
	 * @return String stackID
	 */
	public String getStackID() {
		return stackID;
	}

	public void setDocumentID(String documentID) {
		this.documentID = documentID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public void setProcessID(String processID) {
		this.processID = processID;
	}

	public void setStackID(String stackID) {
		this.stackID = stackID;
	}

}
