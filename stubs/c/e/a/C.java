// Stand-in for Picasso (image loader, minified name): a(url) starts a request for that image.
package c.e.a;

import android.content.Context;

public class C {
    public C(Context context) {
    }

    public J a(String url) {
        return new J(url);
    }
}
