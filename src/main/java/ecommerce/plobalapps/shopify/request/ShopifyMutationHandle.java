/*
 * Presents a v as a Cancelable, holding the reference passed to its constructor and no other
 * state.
 */
package ecommerce.plobalapps.shopify.request;

import com.shopify.buy3.v;

import ecommerce.plobalapps.shopify.api.callback.Cancelable;

public final class ShopifyMutationHandle implements Cancelable {

    private final v call;

    public ShopifyMutationHandle( v call) {
        this.call = call;
    }

}
