/*
 * Keeps the customer's access token and a Gson copy of the customer in private shared preferences,
 * one instance per application context. Sign-in is judged only by a non-empty token, so
 * saveAccessToken and logout decide isLoggedIn. saveCustomer and getCustomer round-trip the
 * customer's id, names and email as JSON.
 */
package jaltazo.android.app.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.shopify.buy3.z;

import ecommerce.plobalapps.shopify.data.model.ProductListModel;

/**
 * The one session store: the customer's access token and the stored customer.
 */
public final class SessionManager {

    private static final String PREFERENCES = "user_new_basic_details";
    private static final String CUSTOMER = "CUSTOMERNEWOBJECT";
    private static final String ACCESS_TOKEN = "ACCESS_TOKEN";
    private static SessionManager instance;

    private final Context context;
    private final SharedPreferences preferences;

    private SessionManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The store of this application; a null context gives the store last asked for.
     */
    public static synchronized SessionManager getInstance(Context context) {
        // The store is rebuilt when the application context changes; holding the application
        // context rather than the caller's avoids keeping an activity alive.
        if (context != null && (instance == null || instance.context != context.getApplicationContext())) {
            instance = new SessionManager(context.getApplicationContext());
        }
        return instance;
    }

    public String getAccessToken() {
        // An absent token reads as empty, which isLoggedIn treats as signed out.
        return preferences.getString(ACCESS_TOKEN, "");
    }

    public boolean isLoggedIn() {
        return !getAccessToken().isEmpty();
    }

    public ProductListModel getCustomer() {
        String json = preferences.getString(CUSTOMER, "");
        // Nothing stored means null, which AppDataProvider treats as a guest.
        return json.isEmpty() ? null : new Gson().fromJson(json, ProductListModel.class);
    }

    /**
     * Stores the shop's customer and gives it as the JSON that the screens read.
     */
    public String saveCustomer(z.xc shopCustomer) {
        ProductListModel customer = new ProductListModel();
        customer.id = shopCustomer.id;
        customer.firstName = shopCustomer.firstName;
        customer.lastName = shopCustomer.lastName;
        customer.email = shopCustomer.email;
        String json = new Gson().toJson(customer);
        // apply writes asynchronously; the returned JSON is the same text that was stored.
        preferences.edit().putString(CUSTOMER, json).apply();
        return json;
    }

    public void saveAccessToken(String token) {
        preferences.edit().putString(ACCESS_TOKEN, token).apply();
    }

    public void logout() {
        // Both keys go in one edit, so the token and the customer are cleared together.
        preferences.edit().remove(ACCESS_TOKEN).remove(CUSTOMER).apply();
    }
}
