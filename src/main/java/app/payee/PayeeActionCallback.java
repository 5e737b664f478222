package app.payee;

/**
 * Has no methods; implementing it only marks the type.
 */
public interface PayeeActionCallback {

}
