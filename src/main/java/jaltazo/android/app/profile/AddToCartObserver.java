/*
 * Turns a list of products from an RxJava stream into add-to-cart requests and hands each one to
 * the owning cart fragment's message handler. Each product becomes a ShoppingCartItem on its first
 * variant, marked available for sale, with the quantity and custom attributes given at
 * construction. onError and onComplete do nothing.
 */
package jaltazo.android.app.profile;

import android.os.Bundle;

import io.reactivex.observers.DisposableObserver;

import jaltazo.android.app.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import privaza.android.baselib.model.ProductModel;
import privaza.android.baselib.model.ShoppingCartItem;

class AddToCartObserver extends DisposableObserver<ArrayList<ProductModel>> {
    final CartAdapter.CartItemCallback owner;
    final int quantity;
    /**
     * Attached to each item only when non-empty. A null map throws inside the per-product try, so
     * that product is skipped.
     */
    final LinkedHashMap customAttributes;

    AddToCartObserver(CartAdapter.CartItemCallback owner, int quantity, LinkedHashMap customAttributes) {
        this.owner = owner;
        this.quantity = quantity;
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
                    shoppingCartItem.setQuantity(quantity);
                    // The variant is always the first one. Index 0 here must match the id taken
                    // from getVariantList().get(0) below. A product with an empty variant list
                    // throws there and only that product is skipped.
                    shoppingCartItem.setVariantIndex(0);
                    shoppingCartItem.setAvailableForSale(true);
                    shoppingCartItem.setVariant_id(product.getVariantList().get(0).getVariants_Id());
                    if (customAttributes.size() > 0) {
                        shoppingCartItem.setCustomAttributes(customAttributes);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("TAG", owner.fragment.getString(R.string.add));
                    bundle.putString("SOURCE PAGE", owner.fragment.getString(R.string.tag_analytics_cart));
                    bundle.putParcelable(owner.fragment.getString(R.string.cart_item), shoppingCartItem);
                    // One message goes out per product, so a list of three products sends three
                    // separate add messages.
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
