/*
 * Loads the cart for cartId and delivers the z._a result through a ModelResponseCallback, whose
 * onError also takes a ResponseModel. The request selects two fields under z.jb and three under
 * z.Rb, and the response lambda reads j().b() for the result and j().c() for errors. Errors from
 * the payload's own list come with a filled ResponseModel. Top-level Error lists and k_2.a_2
 * responses pass a null model.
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

public final class CartFetcher {

    private final ShopifyClientSource clientProvider;
    private final l client;

    public CartFetcher(ShopifyClientSource clientProvider, l client) {
        this.clientProvider = clientProvider;
        this.client = client;
    }

    public Cancelable fetchCart(final String cartId, final ModelResponseCallback<z._a> callback) {

        // The whole field selection is fixed here, so j().b() and j().c() hold only what this
        // builder asked for.
        u call = client.a(
                z.a((z.bd) root -> root.a(cartId, (z.gb) fields -> {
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

                // A fresh ResponseModel is made for each response, so error details from one call
                // never carry over to the next; it is filled only when the payload's error list
                // has entries.
                ResponseModel errorModel = new ResponseModel();
                k_2.b_2 success = (k_2.b_2) response;
                if (!success.a().c()) {
                    z._c data = (z._c) success.a().a();

                    // Success needs both j() and j().b() to be non-null; a j() whose b() is null
                    // means the payload carries errors instead.
                    if (data.j() != null && data.j().b() != null) {
                        callback.onResponse(data.j().b());
                    } else if (data.j() != null) {

                        List<z.Pb> errors = data.j().c();
                        if (errors != null && errors.size() > 0) {
                            errorModel.setResponse(errors.get(0).c());
                            // The model gets the first error's c() as its response text and name()
                            // of its b() as the code string, so it mirrors the Throwable message
                            // plus a code.
                            errorModel.setResponseCodeString(errors.get(0).b().name());
                            callback.onError(new Throwable(errors.get(0).c()), errorModel);
                        } else {
                            // Reached when j() exists but its error list is null or empty, so
                            // there is neither a message nor a code to report.
                            callback.onError(null, null);
                        }
                    } else {
                        callback.onError(null, null);
                    }

                } else {
                    List<Error> errors = success.a().b();
                    if (errors != null && errors.size() > 0) {
                        // Entries in the top-level Error list produce a message but a null
                        // ResponseModel, so callers get no code string for them.
                        callback.onError(new Throwable(errors.get(0).message()), null);
                    } else {
                        callback.onError(null, null);
                    }

                }

            } else {
                // Any non-k_2.b_2 response is cast to k_2.a_2; its a() value becomes the
                // Throwable, with no model.
                callback.onError(((k_2.a_2) response).a(), null);
            }
            // The listener is a Kotlin function type returning Unit, so the lambda must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        return new ShopifyCallHandle(call);
    }

}
