package app.chat.push;

/**
 * Tokens/<uid>: the device token that push notifications are sent to.
 */
public class DeviceToken {
    public String token;

    public DeviceToken() {
    }

    public DeviceToken(String token) {
        this.token = token;
    }
}
