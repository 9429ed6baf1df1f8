// Stand-in for the storefront client's query call: asks the shop and posts the result on a Handler.
package com.shopify.buy3;

import android.os.Handler;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class u {

    private final Shop shop;
    private final z.Op op;

    u(Shop shop, z.Op op) {
        this.shop = shop;
        this.op = op;
    }

    /** Sends the request; the callback receives the result on handler's thread. */
    public void a(Handler handler, final Function1<? super k_2, Unit> callback) {
        // Unlike the client, this asks the shop at once on the calling thread; only the callback
        // goes through the handler.
        final k_2 result = shop == null
                ? new k_2.a_2(new IOException("No shop to reach"))
                : shop.answer(op);
        handler.post(() -> callback.invoke(result));
    }
}
