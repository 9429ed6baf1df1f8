/*
 * Requests data for collectionId and returns a ProductModel mapped from it, but only if the result
 * matches productId. The selection asks two fields under z.Kd, the given imageArgs and two fields
 * under z.Fa, with productArgs passed to root.a. When data.c().d().e() equals productId,
 * ModelMapper.map turns c().b() into the ProductModel. Otherwise the first z.Da error text, or
 * null, goes to onError.
 */
package ecommerce.plobalapps.shopify.request;

import com.shopify.buy3.k_2;
import com.shopify.buy3.l;
import com.shopify.buy3.u;
import com.shopify.buy3.z;
import com.shopify.graphql.support.Error;
import com.shopify.graphql.support.ID;

import ecommerce.plobalapps.shopify.api.callback.Cancelable;
import ecommerce.plobalapps.shopify.api.callback.ResponseCallback;
import privaza.android.baselib.model.ProductModel;
import ecommerce.plobalapps.shopify.api.util.ModelMapper;
import ecommerce.plobalapps.shopify.api.util.ShopifyClientSource;

import java.util.List;

import kotlin.Unit;

public final class ProductModelFetcher {

    /**
     * Overwritten with productId on every fetchModel call, so it holds only the latest requested
     * id.
     */
    private String requestedKey;

    private final ShopifyClientSource clientProvider;
    private final l client;

    public ProductModelFetcher(ShopifyClientSource clientProvider, l client) {
        this.clientProvider = clientProvider;
        this.client = client;
    }

    public Cancelable fetchModel(final ID collectionId, final String productId, z.Pe productArgs, z.xa imageArgs, final ResponseCallback<ProductModel> callback) {
        requestedKey = productId;

        // collectionId and productArgs go to root.a, while imageArgs is added inside the
        // selection, so each argument shapes a different level of the result.
        u call = client.a(
                z.a((z.bd) root -> root.a(collectionId, productArgs, fields -> {
                    // build fields
                    fields.a((z.Kd) selection -> {
                        selection.b();
                        selection.d();
                    });

                    fields.a(imageArgs);
                    fields.a((z.Fa) seo -> {
                        seo.a();
                        seo.b();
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

                    // The id check compares e() of c().d() against productId: with productId "p1"
                    // and e() returning "p2", a returned result is still treated as a failure. A
                    // null productId never matches.
                    if (data.c() != null && data.c().d() != null && data.c().d().e().equals(productId)) {
                        // Only c().b() is mapped; c().d() serves just for the match check.
                        callback.onResponse(ModelMapper.map(data.c().b()));
                    } else if (data.c() != null) {
                        // This list is read both when d() is null and after an id mismatch, so a
                        // mismatch with no errors ends in onError(null).
                        List<z.Da> errors = data.c().c();
                        if (errors != null && errors.size() > 0) {
                            callback.onError(new Throwable(errors.get(0).b()));
                        } else {
                            callback.onError(null);
                        }
                    } else {
                        callback.onError(null);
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
