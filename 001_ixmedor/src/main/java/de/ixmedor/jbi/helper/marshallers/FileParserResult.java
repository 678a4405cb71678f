/*
 * Carries the outcome of one file parse: the order data text and order ID on success, or the
 * Throwable that stopped it.
 */
package de.ixmedor.jbi.helper.marshallers;

public class FileParserResult {

    private Throwable throwable = null;
    private String jsonOrderData = null;
    private String orderId = null;

    public FileParserResult() {
    }

    /**
     * @return the jsonOrderData
     */
    public String getOrderData() {
        return jsonOrderData;
    }

    /**
     * @param orderData the jsonOrderData to set
     */
    public void setOrderData(String orderData) {
        this.jsonOrderData = orderData;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
    
    /**
     * Success needs both no throwable and non-null order data; the order ID is not checked, and a
     * fresh result counts as failed.
     */
    public boolean isSuccess() {
        return ((throwable == null) && (jsonOrderData != null));
    }

    /**
     * @return the orderId
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * @param orderId the orderId to set
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
