/*
 * Loads assets/app_config.json into static fields: the raw JSONObject, a Gson-mapped AppConfig,
 * and the "account" object under "screens". It also publishes the config as
 * BaseConstants.sharedConfig. load is synchronized and remembers the application context it loaded
 * for. Later calls from the same application return at once, while a different application context
 * reloads and resets badgeCount. Any read or parse failure throws IllegalStateException with
 * loadedFor unchanged, so the next call tries again.
 */
package privaza.android.baselib.core;

import android.content.Context;

import com.google.gson.Gson;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;

import privaza.android.baselib.common.BaseConstants;

/**
 * The app config (assets/app_config.json), read once for each application, and app-wide state.
 */
public final class AppGlobals {

    public static AppConfig appConfig;
    public static JSONObject config;
    public static JSONObject profileViewConfig;
    public static int badgeCount = 0;
    private static Context loadedFor;

    private AppGlobals() {
    }

    public static synchronized void load(Context context) {
        Context app = context.getApplicationContext();
        // Compared by identity; every component of one process gets the same application context,
        // so only the first call reads the asset.
        if (app == loadedFor) {
            return;
        }
        try (InputStream in = app.getAssets().open("app_config.json")) {
            // The \A delimiter makes Scanner return the whole stream as a single token.
            String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            config = new JSONObject(json);
            appConfig = new Gson().fromJson(json, AppConfig.class);
            // Throws if "screens" or "account" is missing, which ends in the IllegalStateException
            // below.
            profileViewConfig = config.getJSONObject("screens").getJSONObject("account");
            BaseConstants.sharedConfig = config;
            badgeCount = 0;
            loadedFor = app;
        } catch (Exception e) {
            throw new IllegalStateException("app config unreadable", e);
        }
    }

    /**
     * The app flags of the config.
     */
    public static final class AppConfig {
        /**
         * Field names match the config's JSON keys, which is how Gson fills them.
         */
        private boolean is_preview_app;
        private String myshopify_domain;
        private String cart_id;

        public boolean is_preview_app() {
            return is_preview_app;
        }

        public String getMyshopify_domain() {
            return myshopify_domain;
        }

        /** The customer's cart in the shop. */
        public String getCart_id() {
            return cart_id;
        }
    }
}
