/*
 * Static helpers over the global app config's "features" array. getFeatureJson finds a feature by
 * its feature_id, and the color getters parse a color from that feature's JSON with a fixed
 * fallback. trackEvent only writes the event name and params to the app log.
 */
package jaltazo.android.app.profile;

import android.graphics.Color;

import jaltazo.android.app.common.AppLogger;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import privaza.android.baselib.core.AppGlobals;

/**
 * The app features of the app config, and event tracking.
 */
public final class FeatureUtils {

    private FeatureUtils() {
    }

    public static void trackEvent(String eventName, LinkedHashMap params) {
        AppLogger.log("event " + eventName + " " + params);
    }

    /**
     * The feature's JSON as text, or "" when the config has no such feature.
     */
    public static String getFeatureJson(String featureId) {
        JSONArray features = AppGlobals.config.optJSONArray("features");
        // A config without a features array skips the loop; the first feature with a matching id
        // wins.
        for (int i = 0; features != null && i < features.length(); i++) {
            JSONObject feature = features.optJSONObject(i);
            if (featureId.equals(feature.optString("feature_id"))) {
                return feature.toString();
            }
        }
        return "";
    }

    public static String getImageUrl(JSONObject feature) {
        return feature.optString("image_url");
    }

    public static int getFeatureColor(String featureId) {
        return color(featureId, "color", Color.RED);
    }

    public static int getFeatureTextColor(String featureId) {
        return color(featureId, "text_color", Color.WHITE);
    }

    private static int color(String featureId, String key, int fallback) {
        // Any failure returns the fallback: red for background, white for text. This covers a
        // missing feature, a missing key or an unparseable color string.
        try {
            return Color.parseColor(new JSONObject(getFeatureJson(featureId)).getString(key));
        } catch (Exception e) {
            return fallback;
        }
    }
}
