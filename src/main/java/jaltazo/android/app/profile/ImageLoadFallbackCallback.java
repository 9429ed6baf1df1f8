package jaltazo.android.app.profile;

import com.squareup.picasso.Callback;

import jaltazo.android.app.R;

/**
 * The retried load's callback: when it fails too, the view shows the placeholder.
 */
class ImageLoadFallbackCallback implements Callback {

    final ImageLoadCallback owner;

    ImageLoadFallbackCallback(ImageLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError() {
        // A second failure ends in the placeholder; nothing here tries to load the image again.
        owner.imageView.setImageResource(R.drawable.icon_placeholder);
    }
}
