/*
 * Callback receiving an authorisation flag together with an error message.
 */
package app.callbacks;

public interface ResultCallback {
    void onResult(boolean isAuthorise, String errorMessage);


}
