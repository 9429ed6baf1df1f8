/*
 * Runs the app's main activity under Robolectric with native graphics and lets its main looper run
 * for a while. It then prints every visible, non-empty text in the window's view tree and writes a
 * PNG of the drawn window to target/screenshot.png. When the container system property is set, the
 * launch intent carries the feature entry for that id, looked up in the loaded app config.
 */
package jaltazo.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import jaltazo.android.app.activities.MainActivityContainer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import privaza.android.baselib.core.AppGlobals;

/**
 * The start command (README): launches MainActivityContainer, optionally with the screen of the
 * container id of -Dcontainer, prints the texts on screen and draws target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // The empty default means no property was given: the intent then carries no
        // feature_details extra, and the activity opens its default screen.
        String container = System.getProperty("container", "");
        if (!container.isEmpty()) {
            // The extra is the JSON object's string form, so the activity receives the whole
            // feature entry and not just the id.
            intent.putExtra("feature_details", featureFor(container).toString());
        }
        MainActivityContainer activity = Robolectric.buildActivity(MainActivityContainer.class, intent).setup().get();
        // Twenty rounds of 250 ms simulated looper time and 50 ms real sleep. That runs about 5 s
        // of scheduled main-thread work, and the real sleeps let background threads post results
        // before the next idle.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("On screen:");
        printTexts(root);
        // createBitmap throws on a zero width or height, so this relies on setup() having laid out
        // the decor view.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    /** The app config's feature entry with this container id, as the account screen's row hands it over; else the bare id. */
    private static JSONObject featureFor(String container) throws Exception {
        // The config must be loaded before AppGlobals.config is read for its features array.
        AppGlobals.load(RuntimeEnvironment.getApplication());
        JSONArray features = AppGlobals.config.getJSONArray("features");
        for (int i = 0; i < features.length(); i++) {
            // optString gives an empty string for entries without a container_id, so such entries
            // never match a non-empty id.
            if (container.equals(features.getJSONObject(i).optString("container_id"))) {
                return features.getJSONObject(i);
            }
        }
        // With no match, a minimal entry holding only the id is returned; for example,
        // -Dcontainer=7 with no feature 7 gives {"container_id":"7"}.
        return new JSONObject().put("container_id", container);
    }

    private static void printTexts(View view) {
        // A non-visible view is skipped together with its whole subtree, so its children are never
        // printed even if they are visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels print along with other texts, depth-first in
        // child index order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
