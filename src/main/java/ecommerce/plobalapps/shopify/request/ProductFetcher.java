/*
 * Fetches one product by productId and converts it through ModelMapper.map into a
 * ProductListModel.Item for the ResponseCallback. The selection asks two fields under z.jb and two
 * under z.cf, and the response lambda reads k().b() for the value and k().c() for z.af errors.
 * Failures report the first error text, or null when none is available.
 */
package ecommerce.plobalapps.shopify.request;

import com.shopify.buy3.k_2;
import com.shopify.buy3.l;
import com.shopify.buy3.u;
import com.shopify.buy3.z;
import com.shopify.graphql.support.Error;

import ecommerce.plobalapps.shopify.api.callback.Cancelable;
import ecommerce.plobalapps.shopify.api.callback.ResponseCallback;
import ecommerce.plobalapps.shopify.api.model.ProductListModel;
import ecommerce.plobalapps.shopify.api.util.ModelMapper;
import ecommerce.plobalapps.shopify.api.util.ShopifyClientSource;

import java.util.List;

import kotlin.Unit;

public final class ProductFetcher {

    private final ShopifyClientSource clientProvider;
    private final l client;

    public ProductFetcher(ShopifyClientSource clientProvider, l client) {
        this.clientProvider = clientProvider;
        this.client = client;
    }

    public Cancelable fetchProduct(String productId, final ResponseCallback<ProductListModel.Item> callback) {
        // The selection is fixed here, so ModelMapper.map only ever sees the fields requested
        // under z.jb and z.cf.
        u call = client.a(
                z.a((z.bd) root -> root.a(productId, (z.mb) fields -> {
                    fields.a((z.jb) itemFields -> {
                        itemFields.a();
                        itemFields.b();
                    });

                    fields.a((z.cf) detailFields -> {
                        detailFields.a();
                        detailFields.b();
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

                    // Success needs both k() and k().b() to be non-null; the mapping happens
                    // inside the callback path, so a failure in map would occur on the handler
                    // passed to call.a.
                    if (data.k() != null && data.k().b() != null) {
                        callback.onResponse(ModelMapper.map(data.k().b()));
                    } else if (data.k() != null) {

                        // The payload errors here are z.af entries, and their message comes from
                        // b(), not c() as with z.Pb.
                        List<z.af> errors = data.k().c();
                        if (errors != null && errors.size() > 0) {
                            callback.onError(new Throwable(errors.get(0).b()));
                        } else {
                            callback.onError(null);
                        }
                    } else {
                        // A null k() gives neither a value nor an error list, so only a null error
                        // can be sent.
                        callback.onError(null);
                    }

                } else {
                    // With errors [e1, e2] in the top-level list, only e1.message() reaches the
                    // caller.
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
