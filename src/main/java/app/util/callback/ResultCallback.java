package app.util.callback;

/**
 * Marks the holder that receives the result of LocationHelper's location-settings check.
 */
public interface ResultCallback {
}
