package app.payee;

/**
 * No members are declared, so implementers need not provide anything.
 */
public interface PayeeSelectCallback {
}
