package app.trackrequest.model;

/**
 * Single flag holder; defaults to false.
 */
public class CompletionFlag {
    public boolean enabled;

    /** The text of an app notification, as the server names it in FetchAppNotifications' result. */
    public String notificationMesage;

    /** The notification's id and its read state ("Y"/"N"), as FetchAppNotifications gives them. */
    public String notificationId;
    public String readStatus;

    public String getNotificationMesage() {
        return notificationMesage;
    }
}
