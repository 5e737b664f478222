package app.trackrequest.model;

/**
 * Single flag holder; defaults to false.
 */
public class CompletionFlag {
    public boolean enabled;

    /** The text of an app notification, as the server names it in FetchAppNotifications' result. */
    public String notificationMesage;

    public String getNotificationMesage() {
        return notificationMesage;
    }
}
