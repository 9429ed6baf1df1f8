/*
 * Hands the click to AccountFragment.showEditProfileSheet; it keeps only the fragment.
 */
package jaltazo.android.app.profile;

import android.view.View;

/**
 * Opens the change password sheet.
 */
class RightLinkClickListener implements View.OnClickListener {

    final AccountFragment fragment;

    RightLinkClickListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showEditProfileSheet();
    }
}
