// Stand-in for the storefront client: turns a query (z.a) or a mutation (z.b) into a call to the
// stand-in Shop behind it. Built as new l(shopDomain) (the app: a shop loaded by Shop.load()), or
// new l(Shop.load()) / new l(Shop.fromJson(json)) (tests); a client with no shop
// (new l((Shop) null)) fails every call as unreachable.
package com.shopify.buy3;

public final class l {

    private final Shop shop;

    /** The client of the shop at a domain: here, for any domain, the data file's shop. */
    public l(String domain) {
        this(Shop.loadOrNull());
    }

    public l(Shop shop) {
        this.shop = shop;
    }

    public u a(z.Query query) {
        return new u(shop, query);
    }

    public v a(z.Mutation mutation) {
        return new v(shop, mutation);
    }
}
