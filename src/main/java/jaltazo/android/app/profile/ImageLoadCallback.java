/*
 * Picasso callback that retries a failed image load. When the load fails and the gallery fragment
 * is still attached, it loads the same url into the same ImageView with an a_2 transform built
 * from the stored width and height. The retry's result goes to an ImageLoadFallbackCallback that
 * receives this object.
 */
package jaltazo.android.app.profile;

import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import ru.truba.touchgallery.a_2;

class ImageLoadCallback implements Callback {

    final String url;
    final int width;
    final int height;
    final ImageView imageView;
    final Picasso picasso;
    final ProductGalleryFragment fragment;


    ImageLoadCallback(ProductGalleryFragment fragment, Picasso picasso, String url, int width, int height, ImageView imageView) {
        this.fragment = fragment;
        this.picasso = picasso;
        this.url = url;
        this.width = width;
        this.height = height;
        this.imageView = imageView;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError() {
        // The retry is skipped after the fragment is detached, because the transform is built with
        // the fragment's context.
        if (fragment.isAdded()) {
            RequestCreator requestCreator = picasso.load(url);
            requestCreator.transform(new a_2(fragment.context, width, height));
            requestCreator.into(imageView, new ImageLoadFallbackCallback(this));
        }

    }
}
