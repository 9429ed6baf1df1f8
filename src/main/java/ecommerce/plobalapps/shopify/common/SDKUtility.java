/*
 * Asks SessionManager for its instance without passing a context and returns that instance's
 * stored customer, or null when getInstance gives none.
 */
package ecommerce.plobalapps.shopify.common;

import ecommerce.plobalapps.shopify.data.model.ProductListModel;

import jaltazo.android.app.common.SessionManager;

/**
 * The stored customer, from the session store last opened.
 */
public final class SDKUtility {

    private SDKUtility() {
    }

    public static ProductListModel getCustomer() {
        SessionManager sessionManager = SessionManager.getInstance(null);
        return sessionManager == null ? null : sessionManager.getCustomer();
    }
}
