/*
 * Binds the cart's lines to a list. Each row shows a line's title and quantity, and its add and
 * remove buttons share one CartItemCallback. On a tap the callback builds a one-product list from
 * the line's title and variant id off the main thread. It then hands that list on the main thread
 * to an add-to-cart observer with quantity 1 or to a remove-from-cart observer.
 */
package jaltazo.android.app.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.shopify.buy3.z;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jaltazo.android.app.R;

import privaza.android.baselib.model.ProductModel;
import privaza.android.baselib.model.Variant;

/**
 * The cart's lines as rows: title, quantity, one more and remove.
 */
public class CartAdapter extends BaseAdapter {

    private final CartFragment fragment;
    private final List<z.Line> lines;

    CartAdapter(CartFragment fragment, List<z.Line> lines) {
        this.fragment = fragment;
        this.lines = lines;
    }

    @Override
    public int getCount() {
        return lines.size();
    }

    @Override
    public Object getItem(int position) {
        return lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow a line when the cart changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so every text and listener is set again below for the
        // new line.
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_row, parent, false);
        z.Line line = lines.get(position);
        ((TextView) row.findViewById(R.id.cart_line_title)).setText(line.title);
        ((TextView) row.findViewById(R.id.cart_line_quantity)).setText(String.valueOf(line.quantity));
        // A fresh callback per bind keeps a recycled row's buttons tied to its current line, not
        // the one it showed before.
        CartItemCallback callback = new CartItemCallback(fragment, line);
        row.findViewById(R.id.cart_add).setOnClickListener(callback);
        row.findViewById(R.id.cart_remove).setOnClickListener(callback);
        return row;
    }

    /**
     * A row's buttons: the line's products go to the cart once more, or to be removed.
     */
    static class CartItemCallback implements View.OnClickListener {
        final CartFragment fragment;
        private final z.Line line;

        CartItemCallback(CartFragment fragment, z.Line line) {
            this.fragment = fragment;
            this.line = line;
        }

        @Override
        public void onClick(View view) {
            // subscribeOn runs products() on the computation pool; observeOn delivers the list to
            // the observer on the main thread.
            Observable<ArrayList<ProductModel>> products = Observable.fromCallable(this::products)
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation());
            // Any button other than cart_add counts as remove.
            if (view.getId() == R.id.cart_add) {
                products.subscribe(new AddToCartObserver(this, 1, new LinkedHashMap()));
            } else {
                products.subscribe(new RemoveFromCartObserver(this, new LinkedHashMap()));
            }
        }

        /** The line's product: the line's variant, as the shop answered it. */
        private ArrayList<ProductModel> products() {
            Variant variant = new Variant();
            variant.setVariants_Id(line.variantId);
            ProductModel product = new ProductModel();
            product.setTitle(line.title);
            // The product carries just the title and one variant holding the line's variant id.
            product.getVariantList().add(variant);
            ArrayList<ProductModel> products = new ArrayList<>();
            products.add(product);
            return products;
        }
    }
}
