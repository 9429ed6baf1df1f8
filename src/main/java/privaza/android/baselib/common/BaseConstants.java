package privaza.android.baselib.common;

import org.json.JSONObject;

/**
 * Values shared by the app's screens.
 */
public final class BaseConstants {

    /** The whole app config, set when AppGlobals loads it. */
    public static JSONObject sharedConfig;

    /**
     * Private, since the class holds only static values.
     */
    private BaseConstants() {
    }
}
