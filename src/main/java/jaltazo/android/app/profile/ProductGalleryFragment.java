/*
 * Builds a two-column grid in a scroll view, reads the collection id from the "feature_details"
 * argument JSON, and fetches that collection through ConfigFetcher with the shared shop client. If
 * the fragment is still added when the answer arrives, each product in the answer's object2 list
 * gets an item with its title, an add-to-cart handler and, when it has images, its first image
 * loaded by Picasso. Add to cart sends a one-product list to DefaultAddToCartObserver. The shop's
 * answer returns as message 9 to handleReply, which shows either the added text or the shop's
 * message.
 */
package jaltazo.android.app.profile;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.shopify.buy3.z;
import com.shopify.graphql.support.ID;
import com.squareup.picasso.Picasso;

import ecommerce.plobalapps.shopify.api.callback.ResponseCallback;
import ecommerce.plobalapps.shopify.request.ConfigFetcher;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;

import jaltazo.android.app.R;
import jaltazo.android.app.common.ShopClientProvider;

import org.json.JSONException;
import org.json.JSONObject;

import privaza.android.baselib.model.ConfigModel;
import privaza.android.baselib.model.ProductModel;

/**
 * The gallery screen: the images of the feature's collection's products in a grid, each with add to cart.
 */
public class ProductGalleryFragment extends BaseFragment {

    /**
     * Created in onCreateView and filled by showProducts; items are only ever added to it.
     */
    private GridLayout grid;
    private Picasso picasso;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // One Picasso instance is kept so every item's load and its retry callback share it.
        picasso = Picasso.with(context);
        grid = new GridLayout(context);
        grid.setColumnCount(2);
        ScrollView view = new ScrollView(context);
        view.addView(grid);
        // Stays empty if the argument JSON cannot be parsed, and optString also gives an empty
        // string when the key is missing; the fetch below still runs with this id.
        String collectionId = "";
        try {
            collectionId = new JSONObject(getArguments().getString("feature_details")).optString("collection_id");
        } catch (JSONException e) {
            showMessage(e.getMessage());
        }
        ShopClientProvider source = ShopClientProvider.getInstance(context);
        // The callback can run after the user has left the screen, so both branches check isAdded
        // before touching views or resources.
        new ConfigFetcher(source, source.getClient()).fetchConfig(new ID(collectionId), collectionId,
                new z.Wa(20), new z.xa(1), new ResponseCallback<ConfigModel>() {
                    @Override
                    public void onResponse(ConfigModel config) {
                        if (isAdded()) {
                            // ConfigModel keeps its parts untyped, so object2 is cast here. The
                            // tests show a collection fetch putting its ProductModel list in
                            // object2.
                            showProducts((ArrayList<ProductModel>) config.object2);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // A null error shows nothing.
                        if (isAdded() && error != null) {
                            showMessage(error.getMessage());
                        }
                    }
                });
        return view;
    }

    /** One item for each product: its first image, its title and add to cart. */
    private void showProducts(ArrayList<ProductModel> products) {
        // The same pixel size is passed as both width and height to every ImageLoadCallback.
        int size = getResources().getDimensionPixelSize(R.dimen.gallery_image_size);
        for (ProductModel product : products) {
            // Inflated against the grid with attachToRoot false, so the item gets the grid's
            // layout params but is added by the explicit addView below.
            View item = getLayoutInflater().inflate(R.layout.gallery_item, grid, false);
            ((TextView) item.findViewById(R.id.gallery_title)).setText(product.getTitle());
            item.findViewById(R.id.gallery_add).setOnClickListener(new GalleryItemCallback(this, product));
            // A product with no images keeps the layout's own image content; of several images
            // only the first URL is loaded.
            if (!product.getImages().isEmpty()) {
                String url = product.getImages().get(0);
                ImageView image = item.findViewById(R.id.gallery_image);
                // The callback gets the Picasso instance, URL, sizes and view so it can act on a
                // failed load; if its retry also fails, ImageLoadFallbackCallback sets the
                // placeholder.
                picasso.load(url).into(image, new ImageLoadCallback(this, picasso, url, size, size, image));
            }
            grid.addView(item);
        }
    }

    /** The answer to an add to cart (9): done, or the shop's message. */
    @Override
    protected boolean handleReply(Message msg) {
        // getString needs the fragment attached, hence isAdded. On success the added text is
        // shown; otherwise the text stored under the app's message key is shown.
        if (msg.what == 9 && isAdded()) {
            showMessage(msg.getData().getBoolean("REQUEST_STATUS") ? getString(R.string.gallery_added)
                    : msg.getData().getString(getString(R.string.message)));
        }
        return true;
    }

    /**
     * An item's add to cart: its product goes to the cart.
     */
    static class GalleryItemCallback implements View.OnClickListener {
        /**
         * The add-to-cart observer receives this listener and can reach the fragment through this
         * field.
         */
        final ProductGalleryFragment fragment;
        private final ProductModel product;

        GalleryItemCallback(ProductGalleryFragment fragment, ProductModel product) {
            this.fragment = fragment;
            this.product = product;
        }

        @Override
        public void onClick(View view) {
            // subscribeOn puts the list creation on a computation thread, whatever its place in
            // the chain, and observeOn delivers the result to DefaultAddToCartObserver on the main
            // thread.
            Observable.<ArrayList<ProductModel>>fromCallable(() -> new ArrayList<>(Collections.singletonList(product)))
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation()).subscribe(new DefaultAddToCartObserver(this));
        }
    }
}
