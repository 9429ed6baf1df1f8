/*
 * Exposes a share action to JavaScript in web views: a page passes text, and the system share
 * chooser opens with it.
 */
package jaltazo.android.app.common;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * What the app's web views offer their pages: sharing text.
 */
public class BaseJsBridge {

    private final Context context;

    public BaseJsBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void shareData(String text) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // The new task flag lets the chooser start even when the stored context is not an
        // activity.
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
