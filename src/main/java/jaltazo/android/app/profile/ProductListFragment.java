/*
 * Shows a vertical RecyclerView of a collection's products. The collection id comes from the
 * "elements_json" object of the "feature_details" argument when present, otherwise from the home
 * screen entry of AppGlobals.config, so AppGlobals.load must have run first. ConfigFetcher fetches
 * that collection with the shared shop client, and the answer's object2 product list backs a
 * ProductHolder adapter that binds one row per product. Any failure before the fetch is sent shows
 * one generic error and leaves the list without an adapter.
 */
package jaltazo.android.app.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shopify.buy3.z;
import com.shopify.graphql.support.ID;

import ecommerce.plobalapps.shopify.api.callback.ResponseCallback;
import ecommerce.plobalapps.shopify.request.ConfigFetcher;

import java.util.ArrayList;

import jaltazo.android.app.R;
import jaltazo.android.app.common.ShopClientProvider;

import org.json.JSONObject;

import privaza.android.baselib.core.AppGlobals;
import privaza.android.baselib.model.ConfigModel;
import privaza.android.baselib.model.ProductModel;

/**
 * The products of a collection: the one of the feature's "elements_json" (custom products), else
 * the home screen's in the app config.
 */
public class ProductListFragment extends BaseFragment {

    final String screenTag = "ProductListFragment-";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // final so the fetch callback below can set its adapter.
        final RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        try {
            JSONObject details = new JSONObject(getArguments().getString("feature_details"));
            // Example: for arguments {"elements_json":{"collection_id":"c1"}} the id is c1. For {}
            // it is the collection_id under config.screens.home. A missing key anywhere throws
            // JSONException, which the catch below handles.
            JSONObject source = details.has("elements_json") ? details.getJSONObject("elements_json")
                    : AppGlobals.config.getJSONObject("screens").getJSONObject("home");
            String collectionId = source.getString("collection_id");
            ShopClientProvider shop = ShopClientProvider.getInstance(context);
            // Fetches with z.Wa(50) and z.xa(10), unlike the gallery screen's 20 and 1; the
            // collection id is passed both as the ID and as the key.
            new ConfigFetcher(shop, shop.getClient()).fetchConfig(new ID(collectionId), collectionId,
                    new z.Wa(50), new z.xa(10), new ResponseCallback<ConfigModel>() {
                        @Override
                        public void onResponse(ConfigModel config) {
                            // Each answer installs a new adapter over the fetched list;
                            // ProductHolder keeps that list itself, not a copy.
                            list.setAdapter(new ProductHolder(ProductListFragment.this, (ArrayList<ProductModel>) config.object2));
                        }

                        @Override
                        public void onError(Throwable error) {
                            // A null error falls back to the generic product list error text.
                            showMessage(error == null ? getString(R.string.product_list_error) : error.getMessage());
                        }
                    });
        } catch (Exception e) {
            // Also catches a null arguments bundle or a null AppGlobals.config, both of which end
            // here as the same generic message.
            showMessage(getString(R.string.product_list_error));
        }
        return list;
    }

    /** The list's adapter: one row a product, its tap through ProductItemClickListener. */
    static class ProductHolder extends RecyclerView.Adapter<ProductHolder.ItemViewHolder> {
        final ProductListFragment fragment;
        final Context context;
        private final ArrayList<ProductModel> products;

        ProductHolder(ProductListFragment fragment, ArrayList<ProductModel> products) {
            this.fragment = fragment;
            // The context is taken from the fragment once, when the adapter is built.
            this.context = fragment.context;
            this.products = products;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows inflate against the parent with attachToRoot false, because RecyclerView
            // attaches them itself.
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.row_product, parent, false));
        }

        /** A product with no variants can't be bought: its button shows the pinned label. */
        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            ProductModel product = products.get(position);
            // Only the first variant's price is shown. With no variants the price is set to empty
            // text, which matters because holders are reused and would otherwise keep an earlier
            // row's price.
            boolean noVariant = product.getVariantList().isEmpty();
            holder.title.setText(product.getTitle());
            holder.price.setText(noVariant ? "" : product.getVariantList().get(0).getPrice());
            holder.actionButton.setText(noVariant ? R.string.pinned_label_03f6 : R.string.product_list_view);
            // A fresh listener on every bind makes a reused holder point at its current product.
            holder.itemView.setOnClickListener(new ProductItemClickListener(this, holder, product));
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        /**
         * Looks up the three text views once per inflated row, so each bind only sets text.
         */
        static class ItemViewHolder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView price;
            final TextView actionButton;

            ItemViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.product_title);
                price = view.findViewById(R.id.product_price);
                actionButton = view.findViewById(R.id.product_action);
            }
        }
    }
}
