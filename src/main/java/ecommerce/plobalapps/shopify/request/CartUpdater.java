/*
 * Sends a cart change described by the z.ab input and delivers the updated z._a through a
 * ModelResponseCallback. The request selects two fields under z.jb and three under z.Rb, and the
 * response lambda reads i().b() for the result and i().c() for errors. The first payload error
 * fills a ResponseModel with its text and the name() of its b(). Top-level Error lists and k_2.a_2
 * responses report with a null model.
 */
package ecommerce.plobalapps.shopify.request;

import com.shopify.buy3.k_2;
import com.shopify.buy3.l;
import com.shopify.buy3.u;
import com.shopify.buy3.z;
import com.shopify.graphql.support.Error;

import ecommerce.plobalapps.shopify.api.callback.Cancelable;
import ecommerce.plobalapps.shopify.api.callback.ModelResponseCallback;
import ecommerce.plobalapps.shopify.api.util.ShopifyClientSource;

import java.util.List;

import kotlin.Unit;

import privaza.android.baselib.model.ResponseModel;

public final class CartUpdater {

    private final ShopifyClientSource clientProvider;
    private final l client;

    public CartUpdater(ShopifyClientSource clientProvider, l client) {
        this.clientProvider = clientProvider;
        this.client = client;
    }

    // cart Updater
    public Cancelable executeCartMutation(z.ab input, final ModelResponseCallback<z._a> callback) {

        // The input is handed to root.a unchanged; the field selection that follows decides which
        // parts of the result i() will hold.
        u call = client.a(
                z.a((z.bd) root -> root.a(input, fields -> {
                    fields.a((z.jb) itemFields -> {
                        itemFields.a();
                        itemFields.b();
                    });

                    fields.a((z.Rb) errorFields -> {
                        errorFields.b();
                        errorFields.c();
                        errorFields.a();
                    });
                }))
        );
        call.a(clientProvider.getHandler(), response -> {

            // A k_2.b_2 response is split further: success.a().c() picks between the payload path
            // and the top-level Error list.
            if (response instanceof k_2.b_2) {

                // A new ResponseModel is made for each response, and it reaches the caller only on
                // the payload-error path.
                ResponseModel errorModel = new ResponseModel();
                k_2.b_2 success = (k_2.b_2) response;
                if (!success.a().c()) {
                    z._c data = (z._c) success.a().a();

                    // A non-null i().b() counts as success even if i().c() also holds entries,
                    // because the error list is checked only when b() is null.
                    if (data.i() != null && data.i().b() != null) {
                        callback.onResponse(data.i().b());
                    } else if (data.i() != null) {

                        List<z.Pb> errors = data.i().c();
                        if (errors != null && errors.size() > 0) {
                            errorModel.setResponse(errors.get(0).c());
                            // With a first error whose c() is "x" and whose b().name() is "Y", the
                            // caller gets Throwable("x") and a model with response "x" and code
                            // "Y".
                            errorModel.setResponseCodeString(errors.get(0).b().name());
                            callback.onError(new Throwable(errors.get(0).c()), errorModel);
                        } else {
                            callback.onError(null, null);
                        }
                    } else {
                        // A null i() leaves neither a result nor an error list, so both arguments
                        // to onError are null.
                        callback.onError(null, null);
                    }

                } else {
                    List<Error> errors = success.a().b();
                    if (errors != null && errors.size() > 0) {
                        // Entries in the top-level Error list produce a message but no
                        // ResponseModel, so any code string is lost on this path.
                        callback.onError(new Throwable(errors.get(0).message()), null);
                    } else {
                        callback.onError(null, null);
                    }

                }

            } else {
                // Any non-k_2.b_2 response is cast to k_2.a_2, and its a() value is reported as
                // the Throwable.
                callback.onError(((k_2.a_2) response).a(), null);
            }
            // The Kotlin Unit-returning listener needs an explicit Unit.INSTANCE from this Java
            // lambda.
            return Unit.INSTANCE;
        });
        return new ShopifyCallHandle(call);
    }

}
