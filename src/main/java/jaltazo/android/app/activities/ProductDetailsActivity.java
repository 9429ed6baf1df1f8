/*
 * Shows one product passed whole as a Serializable ProductModel in the TAG extra: its title, the
 * first variant's price, and the image at the index given by the ID extra.
 */
package jaltazo.android.app.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.Picasso;

import jaltazo.android.app.R;

import privaza.android.baselib.model.ProductModel;

/**
 * The product of the "TAG" extra: its title, the first variant's price and the image at "ID".
 */
public class ProductDetailsActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        ProductModel product = (ProductModel) getIntent().getSerializableExtra("TAG");
        // ID defaults to 0, which selects the first image.
        int index = getIntent().getIntExtra("ID", 0);
        ((TextView) findViewById(R.id.details_title)).setText(product.getTitle());
        ((TextView) findViewById(R.id.details_price)).setText(product.getVariantList().get(0).getPrice());
        // An index past the image list, e.g. 3 with two images, leaves the image view empty
        // instead of throwing.
        if (index < product.getImages().size()) {
            Picasso.with(this).load(product.getImages().get(index)).into((ImageView) findViewById(R.id.details_image));
        }
    }
}
