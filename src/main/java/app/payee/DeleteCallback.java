package app.payee;

/**
 * Declares no methods, so implementing it adds no behaviour or contract.
 */
public interface DeleteCallback {
}
