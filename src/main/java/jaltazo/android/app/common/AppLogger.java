/*
 * Sends every app message to the Android debug log under one fixed tag.
 */
package jaltazo.android.app.common;

import android.util.Log;

/**
 * The app's one log.
 */
public final class AppLogger {

    public static final String TAG = "AppLogger";

    private AppLogger() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
