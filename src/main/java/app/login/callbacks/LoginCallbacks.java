package app.login.callbacks;

/**
 * Marks the login screen: the fragment that takes the PIN from the login PIN pad and signs in.
 */
public interface LoginCallbacks {
}
