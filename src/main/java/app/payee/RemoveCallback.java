package app.payee;

/**
 * An empty interface with no methods, constants or defaults.
 */
public interface RemoveCallback {
}
