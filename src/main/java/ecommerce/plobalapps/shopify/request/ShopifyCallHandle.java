/*
 * Gives each fetcher's u call back to its caller as a Cancelable, storing the reference unchanged.
 */
package ecommerce.plobalapps.shopify.request;

import com.shopify.buy3.u;

import ecommerce.plobalapps.shopify.api.callback.Cancelable;

public final class ShopifyCallHandle implements Cancelable {

    private final u call;

    public ShopifyCallHandle( u call) {
        this.call = call;
    }

}
