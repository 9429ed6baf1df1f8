package jaltazo.android.app.view;

import org.json.JSONObject;

/**
 * Holds the profile screens' view config.
 */
public class ProfileHelper {

    private final JSONObject config;

    /**
     * Keeps the given object itself, not a copy.
     */
    public ProfileHelper(JSONObject config) {
        this.config = config;
    }
}
