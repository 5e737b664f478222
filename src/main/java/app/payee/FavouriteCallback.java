package app.payee;

/**
 * Empty interface: implementing it requires no methods and adds no behaviour.
 */
public interface FavouriteCallback {
}
