/*
 * Callback run after the filter dialog's choices have been stored.
 */
package app.chats.main.core.listeners;

public interface ActionCallback {
    void onAction();
}
