package jaltazo.android.app.profile;

import android.view.View;

import jaltazo.android.app.R;

/**
 * The wish list: this app keeps no wish list items, so it tells the customer that it is empty.
 */
class WishListClickListener implements View.OnClickListener {

    final AccountFragment fragment;

    WishListClickListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Nothing is fetched; every tap shows the same message.
        fragment.showMessage(fragment.getString(R.string.wish_list_empty));
    }
}
