/*
 * Sends a request for checkoutId that carries no result data, only errors, and reports completion
 * through a ResponseCallback<String>. The selection asks just the b() and c() fields of each error
 * under z.Ib. The outcome depends only on whether data.q().b() holds any entries. An empty or
 * missing list counts as success.
 */
package ecommerce.plobalapps.shopify.request;

import com.shopify.buy3.k_2;
import com.shopify.buy3.l;
import com.shopify.buy3.u;
import com.shopify.buy3.z;
import com.shopify.graphql.support.Error;

import ecommerce.plobalapps.shopify.api.callback.Cancelable;
import ecommerce.plobalapps.shopify.api.callback.ResponseCallback;
import ecommerce.plobalapps.shopify.api.util.ShopifyClientSource;

import java.util.List;

import kotlin.Unit;

public final class ShippingRatesFetcher {

    private final ShopifyClientSource clientProvider;
    private final l client;

    public ShippingRatesFetcher(ShopifyClientSource clientProvider, l client) {
        this.clientProvider = clientProvider;
        this.client = client;
    }

    public Cancelable fetchShippingRates(String checkoutId, final ResponseCallback<String> callback) {

        // Only error fields are selected, so the response can say nothing beyond success or
        // failure.
        u call = client.a(
                z.a((z.bd) root -> root.a(checkoutId, (z.Ib) payload -> payload.a(errorFields -> {
                    errorFields.b();
                    errorFields.c();
                })))
        );

        call.a(clientProvider.getHandler(), response -> {
            // A k_2.b_2 response is split further: success.a().c() picks between the payload path
            // and the top-level Error list.
            if (response instanceof k_2.b_2) {
                k_2.b_2 success = (k_2.b_2) response;
                if (!success.a().c()) {
                    z._c data = (z._c) success.a().a();

                    // The error list is the success test: q() null, b() null or size 0 all lead to
                    // onResponse, and any entry leads to onError.
                    if (data.q() != null && data.q().b() != null && data.q().b().size() != 0) {
                        List<z.Pb> errors = data.q().b();
                        if (errors != null && errors.size() > 0) {
                            // With errors [e1, e2], only e1.c() becomes the Throwable message.
                            callback.onError(new Throwable(errors.get(0).c()));
                        } else {
                            callback.onError(null);
                        }
                    } else {
                        // Success carries no data; the callback gets an empty string only as a
                        // completion signal.
                        callback.onResponse("");
                    }

                } else {
                    List<Error> errors = success.a().b();
                    if (errors != null && errors.size() > 0) {
                        callback.onError(new Throwable(errors.get(0).message()));
                    } else {
                        callback.onError(null);
                    }

                }

            } else {
                // Any non-k_2.b_2 response is cast to k_2.a_2, and its a() value is reported as
                // the Throwable.
                callback.onError(((k_2.a_2) response).a());
            }
            // The Kotlin Unit-returning listener needs an explicit Unit.INSTANCE from this Java
            // lambda.
            return Unit.INSTANCE;
        });
        return new ShopifyCallHandle(call);
    }

}
