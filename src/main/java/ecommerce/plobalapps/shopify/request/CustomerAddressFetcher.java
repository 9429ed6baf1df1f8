/*
 * Loads customer data for a token and sends a z.xc result or an error to a ResponseCallback. It
 * works in one of two modes, picked by whether customerId is empty. With no id, the request passes
 * only customerToken and customerArgs, and the result is read from data.l(). With an id, the id is
 * wrapped in an ID as an extra argument, and the result is read from data.o(). Both modes select
 * CustomerFieldsFragment plus the c() and b() fields of each z.Rb error. Both report failures the
 * same way and return a ShopifyCallHandle around their own call.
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
import ecommerce.plobalapps.shopify.api.fragment.CustomerFieldsFragment;
import ecommerce.plobalapps.shopify.api.util.ShopifyClientSource;

import java.util.List;

import kotlin.Unit;

public final class CustomerAddressFetcher {

    /**
     * Overwritten with customerId on every call, including null or empty ids, so it holds the id
     * of the latest request on this instance.
     */
    private String requestedKey;
    private final ShopifyClientSource clientProvider;
    private final l client;

    public CustomerAddressFetcher(ShopifyClientSource clientProvider, l client) {
        this.clientProvider = clientProvider;
        this.client = client;
    }

    public Cancelable fetchCustomer(String customerToken, final String customerId, z.Ec customerArgs, final ResponseCallback<z.xc> callback) {

        requestedKey = customerId;

        u call;
        // TextUtils.isEmpty is true for both null and a zero-length string, so either one selects
        // the token-only request below.
        String text = customerId;
        if (TextUtils.isEmpty(text)) {

            // Token-only request: no ID is built, and the success value is read from l() rather
            // than o().
            call = client.a(
                    z.a((z.bd) root -> root.a(customerToken, customerArgs, fields -> {

                        // The same CustomerFieldsFragment is used in both modes, so both return
                        // the same set of customer fields.
                        fields.a(new CustomerFieldsFragment());

                        fields.a((z.Rb) errorFields -> {
                            errorFields.c();
                            errorFields.b();
                        });
                    }))
            );

            call.a(clientProvider.getHandler(), response -> {
                if (response instanceof k_2.b_2) {
                    k_2.b_2 success = (k_2.b_2) response;
                    if (!success.a().c()) {
                        z._c data = (z._c) success.a().a();

                        // Success needs both l() and l().b() to be non-null; otherwise the error
                        // list is checked.
                        if (data.l() != null && data.l().b() != null) {
                            callback.onResponse(data.l().b());
                        } else {
                            // A null l() is treated like an empty error list, so the result is
                            // onError(null).
                            List<z.Pb> errors = data.l() != null ? data.l().c() : null;
                            if (errors != null && errors.size() > 0) {
                                // Only the first entry's c() becomes the message; any further
                                // entries are dropped.
                                callback.onError(new Throwable(errors.get(0).c()));
                            } else {
                                callback.onError(null);
                            }
                        }

                    } else {
                        // When success.a().c() is true, the first top-level Error message is used,
                        // or null if that list is empty.
                        List<Error> errors = success.a().b();
                        if (errors != null && errors.size() > 0) {
                            callback.onError(new Throwable(errors.get(0).message()));
                        } else {
                            callback.onError(null);
                        }

                    }

                } else {
                    // Any non-k_2.b_2 response is cast to k_2.a_2, and its a() value is reported
                    // as the Throwable.
                    callback.onError(((k_2.a_2) response).a());
                }
                // The Kotlin Unit-returning listener needs an explicit Unit.INSTANCE from this
                // Java lambda.
                return Unit.INSTANCE;
            });
            return new ShopifyCallHandle(call);
        } else {
            // Id request: customerId is wrapped in a new ID and sent with the token, and the
            // result comes from o() instead of l().
            call = client.a(
                    z.a((z.bd) root -> root.a(customerToken, new ID(customerId), customerArgs, fields -> {

                        fields.a(new CustomerFieldsFragment());

                        fields.a((z.Rb) errorFields -> {
                            errorFields.c();
                            errorFields.b();
                        });
                    }))
            );

            call.a(clientProvider.getHandler(), response -> {
                if (response instanceof k_2.b_2) {
                    k_2.b_2 success = (k_2.b_2) response;
                    if (!success.a().c()) {
                        z._c data = (z._c) success.a().a();

                        // Success needs both o() and o().b() to be non-null; otherwise the error
                        // list is checked.
                        if (data.o() != null && data.o().b() != null) {
                            callback.onResponse(data.o().b());
                        } else {
                            // A null o() is treated like an empty error list, so the result is
                            // onError(null).
                            List<z.Pb> errors = data.o() != null ? data.o().c() : null;
                            if (errors != null && errors.size() > 0) {
                                callback.onError(new Throwable(errors.get(0).c()));
                            } else {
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
                    // Any non-k_2.b_2 response is cast to k_2.a_2, and its a() value is reported
                    // as the Throwable.
                    callback.onError(((k_2.a_2) response).a());
                }
                return Unit.INSTANCE;
            });
            return new ShopifyCallHandle(call);
        }
    }

}
