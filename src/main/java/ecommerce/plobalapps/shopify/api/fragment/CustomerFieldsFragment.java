package ecommerce.plobalapps.shopify.api.fragment;

import com.shopify.buy3.z;

/**
 * The customer fields a customer request asks for: id, email, names and orders.
 */
public final class CustomerFieldsFragment implements z.F {

    @Override
    public void a(z.S fields) {
        fields.a();
        fields.b();
        fields.c();
        fields.d();
    }
}
