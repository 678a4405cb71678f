/*
 * Checked exception for order saving failures, with an optional underlying cause.
 */
package de.ixmedor.saas.saver;

public class OrderSaverException extends Exception {

    public OrderSaverException(String msg) {
        super(msg);
    }

    public OrderSaverException(String msg, Throwable reason) {
        super(msg, reason);
    }
}
