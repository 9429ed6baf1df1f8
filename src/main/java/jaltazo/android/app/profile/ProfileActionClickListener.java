/*
 * Hands the click straight to AccountFragment.showUserProfile; the fragment is its only state.
 */
package jaltazo.android.app.profile;

import android.view.View;

/**
 * Shows the customer's profile dialog.
 */
class ProfileActionClickListener implements View.OnClickListener {

    final AccountFragment fragment;

    ProfileActionClickListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showUserProfile();
    }
}
