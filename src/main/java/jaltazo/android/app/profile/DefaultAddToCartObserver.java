/*
 * Sends one add-to-cart message to the product gallery fragment for each emitted product. Each is
 * built as a ShoppingCartItem with quantity 1 on the product's first variant. Unlike
 * AddToCartObserver, it sets no custom attributes and no availability flag.
 */
package jaltazo.android.app.profile;

import android.os.Bundle;

import io.reactivex.observers.DisposableObserver;

import jaltazo.android.app.R;

import java.util.ArrayList;

import privaza.android.baselib.model.ProductModel;
import privaza.android.baselib.model.ShoppingCartItem;

class DefaultAddToCartObserver extends DisposableObserver<ArrayList<ProductModel>> {
    final ProductGalleryFragment.GalleryItemCallback owner;

    DefaultAddToCartObserver(ProductGalleryFragment.GalleryItemCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onNext(ArrayList<ProductModel> productModels) {
        try {
            for (int x = 0; x < productModels.size(); x++) {
                // Each product has its own try, so one without variants (get(0) throws) is skipped
                // while the rest are still sent.
                try {
                    final ProductModel product = productModels.get(x);
                    final ShoppingCartItem shoppingCartItem = new ShoppingCartItem();
                    shoppingCartItem.setProduct(product);
                    shoppingCartItem.setQuantity(1);
                    shoppingCartItem.setVariantIndex(0);
                    shoppingCartItem.setVariant_id(product.getVariantList().get(0).getVariants_Id());
                    Bundle bundle = new Bundle();
                    bundle.putString("TAG", owner.fragment.getString(R.string.add));
                    bundle.putString("SOURCE PAGE", owner.fragment.getString(R.string.tag_analytics_cart));
                    bundle.putParcelable(owner.fragment.getString(R.string.cart_item), shoppingCartItem);
                    // Carries the add tag, the cart analytics source and the item under the
                    // cart_item key, one message per product.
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
