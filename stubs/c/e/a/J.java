// Stand-in for Picasso's RequestCreator (image loader, minified name), and the one loader behind
// both names: fetches the URL on a background thread, decodes it, applies the transformations,
// then on the main Looper sets the view's bitmap and reports success, or reports the failure.
package c.e.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class J {
    private static final Executor FETCHER = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-image-loader");
        t.setDaemon(true);
        return t;
    });

    private final String url;
    private final List<T> transformations = new ArrayList<>();

    protected J(String url) {
        this.url = url;
    }

    public J a(T transformation) {
        transformations.add(transformation);
        return this;
    }

    public void a(final ImageView view, final l callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        FETCHER.execute(() -> {
            Bitmap bitmap;
            try {
                bitmap = fetch();
            } catch (Exception e) {
                bitmap = null;
            }
            final Bitmap result = bitmap;
            main.post(() -> {
                if (result != null) {
                    view.setImageBitmap(result);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if (callback != null) {
                    callback.onError();
                }
            });
        });
    }

    private Bitmap fetch() throws Exception {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection instanceof HttpURLConnection
                    && ((HttpURLConnection) connection).getResponseCode() >= 400) {
                return null;
            }
            Bitmap bitmap;
            try (InputStream in = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            for (T transformation : transformations) {
                if (bitmap == null) {
                    break;
                }
                bitmap = transformation.a(bitmap);
            }
            return bitmap;
        } finally {
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }
}
