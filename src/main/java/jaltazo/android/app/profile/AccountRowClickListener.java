package jaltazo.android.app.profile;

import android.view.View;

import ecommerce.plobalapps.shopify.common.Utility;

/**
 * The account row: the edit profile screen when signed in, the login for a guest.
 */
class AccountRowClickListener implements View.OnClickListener {

    final AccountFragment fragment;

    AccountRowClickListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Decides from the same Utility check as AuthButtonClickListener, so both rows agree on
        // the login state.
        if (Utility.getInstance(fragment.context).IsUserLoggedIn()) {
            new EditProfileClickListener(fragment).onClick(v);
        } else {
            AuthButtonClickListener.openLogin(fragment);
        }
    }
}
