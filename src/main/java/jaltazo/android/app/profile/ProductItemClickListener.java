/*
 * Opens ProductDetailsActivity for one product in the product list, passing the product under TAG
 * and 0 under ID. The click is logged first with the fragment's screen tag and the product id.
 */
package jaltazo.android.app.profile;

import android.content.Intent;
import android.view.View;

import jaltazo.android.app.activities.ProductDetailsActivity;
import jaltazo.android.app.common.AppLogger;

import privaza.android.baselib.model.ProductModel;

class ProductItemClickListener implements View.OnClickListener {
    final ProductModel product;
    final ProductListFragment.ProductHolder holder;
    final ProductListFragment.ProductHolder.ItemViewHolder viewHolder;

    ProductItemClickListener(ProductListFragment.ProductHolder listItemHolder, ProductListFragment.ProductHolder.ItemViewHolder itemViewHolder, ProductModel productModel) {
        holder = listItemHolder;
        viewHolder = itemViewHolder;
        product = productModel;
    }

    @Override
    public void onClick(View view) {

        // The click does nothing while the row's action button shows this resource string. The
        // comparison ignores case and uses the text currently displayed.
        if (viewHolder.actionButton.getText().toString().equalsIgnoreCase(holder.fragment.getString(2131821558)))
            return;
        AppLogger.log(holder.fragment.screenTag + "listItemHolder-mainRelativeLayout-onClick-id-" + product.getProduct_id());
        Intent intent = new Intent(holder.context, ProductDetailsActivity.class);
        intent.putExtra("TAG", product);
        intent.putExtra("ID", 0);
        holder.context.startActivity(intent);
        holder.fragment.getActivity().overridePendingTransition(2130772027, 2130772026);
    }
}
