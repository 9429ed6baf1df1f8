/*
 * Answers whether a customer is signed in by asking the SessionManager bound to the given context;
 * each getInstance call builds a new Utility, and IsUserLoggedIn reads the session at the moment
 * it is called.
 */
package ecommerce.plobalapps.shopify.common;

import android.content.Context;

import jaltazo.android.app.common.SessionManager;

/**
 * Session questions that the screens ask.
 */
public final class Utility {

    private final SessionManager sessionManager;

    private Utility(Context context) {
        sessionManager = SessionManager.getInstance(context);
    }

    public static Utility getInstance(Context context) {
        return new Utility(context);
    }

    public boolean IsUserLoggedIn() {
        return sessionManager.isLoggedIn();
    }
}
