/*
 * Sends one request for a token keyed by id and password, and reports a single String or an error
 * through the ResponseCallback. z.a builds the request, client.a turns it into a call, and call.a
 * registers a lambda that runs with the handler from clientProvider. A non-empty m().c() in the
 * result goes to onResponse. Otherwise the first error message, or null, goes to onError. The
 * returned ShopifyCallHandle wraps the same call the lambda was registered on.
 */
package ecommerce.plobalapps.shopify.request;

import android.text.TextUtils;

import com.shopify.buy3.k_2;
import com.shopify.buy3.l;
import com.shopify.buy3.u;
import com.shopify.buy3.z;
import com.shopify.graphql.support.Error;
import com.shopify.graphql.support.ID;

import ecommerce.plobalapps.shopify.api.callback.Cancelable;
import ecommerce.plobalapps.shopify.api.callback.ResponseCallback;
import ecommerce.plobalapps.shopify.api.util.ShopifyClientSource;

import java.util.List;

import kotlin.Unit;

public final class AccessTokenFetcher {

    /**
     * Overwritten by every fetchAccessToken call, so on a shared instance it holds the id of the
     * most recent request.
     */
    private String requestedKey;
    private final ShopifyClientSource clientProvider;
    private final l client;

    public AccessTokenFetcher(ShopifyClientSource clientProvider, l client) {
        this.clientProvider = clientProvider;
        this.client = client;
    }

    public Cancelable fetchAccessToken(String password, final String id, final ResponseCallback<String> callback) {

        requestedKey = id;

        // The request is built before any listener exists; the listener is attached in a second
        // step through call.a on the same u instance.
        u call = client.a(
                z.a((z.bd) root -> root.a(new ID(id), password, (z.ub) payload -> {

                    // Besides payload.a(), the selection asks for the c() and b() fields of each
                    // error, which the response lambda later reads through m().b() and c().
                    payload.a();

                    payload.a(errorFields -> {
                        errorFields.c();
                        errorFields.b();
                    });

                }))
        );

        call.a(clientProvider.getHandler(), response -> {
            // A k_2.b_2 response is split further: success.a().c() picks between the payload path
            // and the top-level Error list.
            if (response instanceof k_2.b_2) {
                k_2.b_2 success = (k_2.b_2) response;
                if (!success.a().c()) {
                    z._c data = (z._c) success.a().a();

                    // TextUtils.isEmpty treats both null and a zero-length string as empty, so
                    // either one falls through to the error branch instead of reaching onResponse.
                    if (!TextUtils.isEmpty(data.m().c())) {
                        callback.onResponse(data.m().c());
                    } else {
                        List<z.Pb> errors = data.m().b();
                        if (errors != null && errors.size() > 0) {
                            // Only the first entry is reported; with errors [e1, e2] the caller
                            // sees e1.c() as the message and e2 is dropped.
                            callback.onError(new Throwable(errors.get(0).c()));
                        } else {
                            // onError(null) is sent when no error text is available, so callbacks
                            // must accept a null Throwable.
                            callback.onError(null);
                        }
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
                // Any response that is not k_2.b_2 is cast to k_2.a_2, and its a() value is passed
                // on as the Throwable.
                callback.onError(((k_2.a_2) response).a());
            }
            // The listener is a Kotlin function type returning Unit, so the Java lambda has to
            // return Unit.INSTANCE explicitly.
            return Unit.INSTANCE;
        });
        return new ShopifyCallHandle(call);
    }

}
