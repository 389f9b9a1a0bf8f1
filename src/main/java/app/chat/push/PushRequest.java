package app.chat.push;

/**
 * Body of one push request: the notification and the device token it goes to.
 */
public class PushRequest {
    public PushNotification notification;
    public String to;

    public PushRequest(PushNotification notification, String to) {
        this.notification = notification;
        this.to = to;
    }
}
