package ecommerce.plobalapps.shopify.api.util;

import android.os.Handler;

/**
 * Where the request classes deliver their results.
 */
public interface ShopifyClientSource {

    /**
     * Results are posted to this handler, so callbacks run on its looper's thread.
     */
    Handler getHandler();
}
