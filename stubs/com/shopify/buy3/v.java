// Stand-in for the storefront client's mutation call: the same contract as a query call (u).
package com.shopify.buy3;

public final class v extends u {

    v(Shop shop, z.Mutation mutation) {
        super(shop, mutation);
    }
}
