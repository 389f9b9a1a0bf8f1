// Short name for Picasso, as the app calls it; hands on to com.squareup.picasso.Picasso.
package c.f.b;

import android.widget.ImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/** Wraps the shared Picasso. */
public class u {
    private final Picasso picasso;

    private u(Picasso picasso) {
        this.picasso = picasso;
    }

    /** Returns a wrapper of Picasso.get(). */
    public static u a() {
        return new u(Picasso.get());
    }

    /** Starts a load of url. */
    public Req a(String url) {
        return new Req(picasso.load(url));
    }

    /** Wraps a RequestCreator. */
    public static class Req {
        private final RequestCreator creator;

        Req(RequestCreator creator) {
            this.creator = creator;
        }

        /** Loads into view, then tells callback (may be null). */
        public void a(ImageView view, Callback callback) {
            creator.into(view, callback);
        }
    }
}
