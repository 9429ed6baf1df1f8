/*
 * Turns each emitted product into a delete request for the cart. Each request is a
 * ShoppingCartItem on the product's first variant, with custom attributes when any were given,
 * sent to the owning fragment as message 9 with send_order_details set and the cart as source
 * screen. Before each message it shows the fragment's loading and overlay views.
 */
package jaltazo.android.app.profile;

import android.os.Bundle;
import android.view.View;

import io.reactivex.observers.DisposableObserver;

import jaltazo.android.app.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import privaza.android.baselib.model.ProductModel;
import privaza.android.baselib.model.ShoppingCartItem;

class RemoveFromCartObserver extends DisposableObserver<ArrayList<ProductModel>> {
    final CartAdapter.CartItemCallback owner;
    final LinkedHashMap customAttributes;

    RemoveFromCartObserver(CartAdapter.CartItemCallback owner, LinkedHashMap customAttributes) {
        this.owner = owner;
        this.customAttributes = customAttributes;
    }

    @Override
    public void onNext(ArrayList<ProductModel> productModels) {
        try {
            for (int x = 0;
                 x < productModels.size(); x++) {
                try {
                    final ProductModel product = productModels.get(x);
                    final ShoppingCartItem shoppingCartItem = new ShoppingCartItem();
                    shoppingCartItem.setProduct(product);
                    shoppingCartItem.setVariantIndex(0);
                    // No quantity is set here, unlike the add observers. A product with no
                    // variants throws and is skipped by the inner catch.
                    shoppingCartItem.setVariant_id(product.getVariantList().get(0).getVariants_Id());
                    if (customAttributes.size() > 0) {
                        shoppingCartItem.setCustomAttributes(customAttributes);
                    }
                    owner.fragment.loadingView.setVisibility(View.VISIBLE);
                    owner.fragment.overlayView.setVisibility(View.VISIBLE);
                    // Color 0 is fully transparent in ARGB, so the overlay is visible but not
                    // tinted.
                    owner.fragment.overlayView.setBackgroundColor(0);
                    final Bundle bundle = new Bundle();
                    bundle.putBoolean("send_order_details", true);
                    bundle.putString("TAG", owner.fragment.getString(R.string.delete));
                    bundle.putParcelable(owner.fragment.getString(R.string.cart_item), shoppingCartItem);
                    bundle.putString("source_screen", owner.fragment.getString(R.string.cart));
                    // One message per product, so a list of several products sends several delete
                    // requests.
                    owner.fragment.sendMessage(9, bundle);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {

    }
}
