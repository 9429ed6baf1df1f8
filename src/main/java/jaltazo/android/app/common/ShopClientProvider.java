/*
 * Builds one storefront client for the shop domain of the loaded app config and pairs it with a
 * main-thread handler, which getHandler hands out so requests can post results to the UI thread.
 */
package jaltazo.android.app.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.shopify.buy3.l;

import ecommerce.plobalapps.shopify.api.util.ShopifyClientSource;

import privaza.android.baselib.core.AppGlobals;

/**
 * The storefront client for the app config's shop, one for each application; results come on the
 * main thread.
 */
public final class ShopClientProvider implements ShopifyClientSource {

    private static ShopClientProvider instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final l client;

    private ShopClientProvider(Context context) {
        this.context = context;
        // The config must be loaded before its domain is read on the next line.
        AppGlobals.load(context);
        client = new l(AppGlobals.appConfig.getMyshopify_domain());
    }

    public static synchronized ShopClientProvider getInstance(Context context) {
        // A new application context rebuilds the client for it.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ShopClientProvider(context.getApplicationContext());
        }
        return instance;
    }

    public l getClient() {
        return client;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }
}
