/*
 * Collects the app's package name and shop domain, and the stored customer's id, email and names,
 * as JSON objects. getInstance lazily creates the one shared provider. buildParams reads the
 * customer through SessionManager, so it reflects whatever was last saved there.
 */
package jaltazo.android.app.common;

import android.app.Activity;
import android.content.Context;

import ecommerce.plobalapps.shopify.data.model.ProductListModel;

import org.json.JSONException;
import org.json.JSONObject;

import privaza.android.baselib.core.AppGlobals;
import privaza.android.baselib.model.AddressModel;

/**
 * The app's and the signed-in customer's details that web integrations are sent.
 */
public class AppDataProvider {

    private static AppDataProvider instance;

    /**
     * Synchronized so two threads calling at once cannot each create a provider.
     */
    public static synchronized AppDataProvider getInstance() {
        if (instance == null) {
            instance = new AppDataProvider();
        }
        return instance;
    }

    public JSONObject getAppInfo(Activity activity) throws JSONException {
        JSONObject appInfo = new JSONObject();
        appInfo.put("package_name", activity.getPackageName());
        appInfo.put("shop", AppGlobals.appConfig.getMyshopify_domain());
        return appInfo;
    }

    /**
     * The signed-in customer's params; none for a guest. The address is not sent.
     */
    public JSONObject buildParams(Context context, AddressModel address) throws JSONException {
        JSONObject params = new JSONObject();
        ProductListModel customer = SessionManager.getInstance(context).getCustomer();
        // A guest has no stored customer, so an empty object is returned.
        if (customer != null) {
            params.put("customer_id", customer.id);
            params.put("email", customer.email);
            params.put("first_name", customer.firstName);
            params.put("last_name", customer.lastName);
        }
        return params;
    }
}
