package ecommerce.plobalapps.shopify.api.fragment;

import com.shopify.buy3.z;

/**
 * The checkout fields a checkout update asks for: id, email and shipping address.
 */
public final class CheckoutFieldsFragment implements z.F {

    @Override
    public void a(z.S fields) {
        fields.a();
        fields.b();
        fields.c();
    }
}
