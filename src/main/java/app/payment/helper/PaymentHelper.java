/*
 * Declares a public helper class that holds no fields or methods.
 */
package app.payment.helper;

public class PaymentHelper {

}
