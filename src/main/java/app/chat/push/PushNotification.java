/*
 * Notification payload placed inside a PushRequest. TokenNotificationListener fills user with the
 * sender's uid, sented with the receiver id and chatId with the group id.
 */
package app.chat.push;

public class PushNotification {
    public String user;
    public int icon;
    public String title;
    public String body;
    public String subtitle;
    public String sented;
    public String chatId;

    public PushNotification(String user, int icon, String title, String body, String subtitle, String sented, String chatId) {
        this.user = user;
        this.icon = icon;
        this.title = title;
        this.body = body;
        this.subtitle = subtitle;
        this.sented = sented;
        this.chatId = chatId;
    }
}
