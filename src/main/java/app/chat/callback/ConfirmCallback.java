/*
 * Callback run when the user presses OK in showConfirmDialog.
 */
package app.chat.callback;

public interface ConfirmCallback {
    void onConfirm();
}
