/*
 * Applies the z.yb input to a checkout and delivers the resulting z.Za through a
 * ModelResponseCallback. The selection reuses CheckoutFieldsFragment for the result and asks three
 * fields of each z.Rb error. The response lambda reads p().b() for success and p().c() for payload
 * errors. Unlike the cart classes, a top-level Error also fills the ResponseModel with its
 * message.
 */
package ecommerce.plobalapps.shopify.request;

import com.shopify.buy3.k_2;
import com.shopify.buy3.l;
import com.shopify.buy3.u;
import com.shopify.buy3.z;
import com.shopify.graphql.support.Error;

import ecommerce.plobalapps.shopify.api.callback.Cancelable;
import ecommerce.plobalapps.shopify.api.callback.ModelResponseCallback;
import ecommerce.plobalapps.shopify.api.fragment.CheckoutFieldsFragment;
import ecommerce.plobalapps.shopify.api.util.ShopifyClientSource;

import java.util.List;

import kotlin.Unit;

import privaza.android.baselib.model.ResponseModel;

public final class CheckoutUpdater {

    private final ShopifyClientSource clientProvider;
    private final l client;

    public CheckoutUpdater(ShopifyClientSource clientProvider, l client) {
        this.clientProvider = clientProvider;
        this.client = client;
    }

    public Cancelable updateCheckout(z.yb input, final ModelResponseCallback<z.Za> callback) {

        u call = client.a(
                z.a((z.bd) root -> root.a(input, fields -> {
                    // CheckoutFieldsFragment decides which checkout fields p().b() carries, so
                    // changes to that fragment change what onResponse receives.
                    fields.a(new CheckoutFieldsFragment());
                    fields.a((z.Rb) errorFields -> {
                        errorFields.b();
                        errorFields.c();
                        errorFields.a();
                    });
                }))
        );

        call.a(clientProvider.getHandler(), response -> {

            // Created before the type check, so every branch could use it; the k_2.a_2 branch
            // still passes null instead.
            ResponseModel errorModel = new ResponseModel();
            if (response instanceof k_2.b_2) {

                k_2.b_2 success = (k_2.b_2) response;
                if (!success.a().c()) {
                    z._c data = (z._c) success.a().a();

                    // Success needs both p() and p().b() to be non-null; every other case goes to
                    // the error lookup below.
                    if (data.p() != null && data.p().b() != null) {
                        callback.onResponse(data.p().b());
                    } else {
                        // A null p() is folded into the same path as an empty error list, so both
                        // end in onError(null, null).
                        List<z.Pb> errors = data.p() != null ? data.p().c() : null;
                        if (errors != null && errors.size() > 0) {
                            // The code string is name() of the first error's b(), and the response
                            // text is its c(), which is also used for the Throwable message.
                            errorModel.setResponseCodeString(errors.get(0).b().name());
                            errorModel.setResponse(errors.get(0).c());
                            callback.onError(new Throwable(errors.get(0).c()), errorModel);
                        } else {
                            callback.onError(null, null);
                        }
                    }

                } else {
                    List<Error> errors = success.a().b();
                    if (errors != null && errors.size() > 0) {
                        // Top-level errors also fill the model, so callers can read the message
                        // from either the Throwable or the ResponseModel.
                        errorModel.setResponse(errors.get(0).message());
                        callback.onError(new Throwable(errors.get(0).message()), errorModel);
                    } else {
                        callback.onError(null, null);
                    }

                }

            } else {
                // Any non-k_2.b_2 response is cast to k_2.a_2; its a() value is the Throwable and
                // the model is null.
                callback.onError(((k_2.a_2) response).a(), null);
            }
            // The Kotlin Unit-returning listener needs an explicit Unit.INSTANCE from this Java
            // lambda.
            return Unit.INSTANCE;
        });
        return new ShopifyCallHandle(call);
    }

}
