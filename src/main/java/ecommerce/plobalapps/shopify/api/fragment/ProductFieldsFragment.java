package ecommerce.plobalapps.shopify.api.fragment;

import com.shopify.buy3.z;

/**
 * The product fields a collection request asks for: id, title, variants.
 */
public final class ProductFieldsFragment implements z.F {

    @Override
    public void a(z.S fields) {
        fields.a();
        fields.b();
        fields.d();
    }
}
