// Short name for appcompat's AlertDialog, as the app calls it; hands on to androidx.appcompat.app.AlertDialog.
package b.b.k;

import android.content.Context;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;

/** Wraps an androidx AlertDialog. */
public class k_2 {
    private final AlertDialog dialog;

    k_2(AlertDialog dialog) {
        this.dialog = dialog;
    }

    /** Shows the dialog. */
    public void show() {
        dialog.show();
    }

    /** Builder for k_2. */
    public static class a_2 {
        private final Context context;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        public final P a = new P();

        public a_2(Context context) {
            this.context = context;
        }

        /** Sets the positive button. */
        public a_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /** Creates the dialog. */
        public k_2 a() {
            return new k_2(new AlertDialog.Builder(context)
                    .setCancelable(a.r)
                    .setMessage(a.h)
                    .setPositiveButton(positiveText, positiveListener)
                    .create());
        }

        /** Builder settings: r is cancelable, h the message. */
        public static class P {
            public boolean r = true;
            public CharSequence h;
        }
    }
}
