/*
 * Requests one item by ID together with a selection of related records, and builds a ConfigModel
 * from two parts of the result. The selection combines ProductFieldsFragment, the productArgs
 * passed in and two fields under z.Fa. The response is accepted only when data.b().d().e() equals
 * the given key. Matching results are run through ModelMapper.map into object1 and object2.
 * Anything else is reported through onError with the first z.Da message or null.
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
import ecommerce.plobalapps.shopify.api.fragment.ProductFieldsFragment;
import ecommerce.plobalapps.shopify.api.util.ModelMapper;
import ecommerce.plobalapps.shopify.api.util.ShopifyClientSource;

import java.util.List;

import kotlin.Unit;

import privaza.android.baselib.model.ConfigModel;

public final class ConfigFetcher {

    /**
     * Overwritten with key on every fetchConfig call, so on a shared instance it holds the key of
     * the most recent request.
     */
    private String requestedKey;
    private final ShopifyClientSource clientProvider;
    private final l client;

    public ConfigFetcher(ShopifyClientSource clientProvider, l client) {
        this.clientProvider = clientProvider;
        this.client = client;
    }

    public Cancelable fetchConfig(final ID id, final String key, z.Wa collectionArgs, z.xa productArgs, final ResponseCallback<ConfigModel> callback) {
        requestedKey = key;

        u call = client.a(
                z.a((z.bd) root -> root.a(id, collectionArgs, fields -> {
                    // build fields
                    fields.a(new ProductFieldsFragment());
                    fields.a(productArgs);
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

                    // The key check rejects a result for some other key: with key "a" and e()
                    // returning "b", control moves to the error branch even though data was
                    // returned. A null key never matches, because equals(null) is false.
                    if (data.b() != null && data.b().d() != null && data.b().d().e().equals(key)) {
                        ConfigModel configModel = new ConfigModel();
                        // object1 is mapped from b().b() and object2 from b().d(), the same value
                        // whose e() was just compared with key.
                        configModel.object1 = ModelMapper.map(data.b().b());
                        configModel.object2 = ModelMapper.map(data.b().d());
                        callback.onResponse(configModel);
                    } else if (data.b() != null) {
                        // This list is also read after a key mismatch, so a mismatch with no error
                        // entries ends in onError(null).
                        List<z.Da> errors = data.b().c();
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
