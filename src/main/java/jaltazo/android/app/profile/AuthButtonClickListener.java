/*
 * Branches on the shared login flag: a signed-in tap opens the fragment's confirmation dialog with
 * the logout text, and a guest tap starts LoginActivity for a result. openLogin is static so
 * AccountRowClickListener can send guests to the same login.
 */
package jaltazo.android.app.profile;

import android.content.Intent;
import android.view.View;

import ecommerce.plobalapps.shopify.common.Utility;

import jaltazo.android.app.R;
import jaltazo.android.app.activities.LoginActivity;

/**
 * Login for a guest; for a signed-in customer, the logout dialog.
 */
class AuthButtonClickListener implements View.OnClickListener {

    final AccountFragment fragment;

    AuthButtonClickListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (Utility.getInstance(fragment.context).IsUserLoggedIn()) {
            fragment.showSessionExpiredDialog(fragment.getString(R.string.logout_confirm), true);
        } else {
            openLogin(fragment);
        }
    }

    /** Opens the login; its result comes back to the fragment as request 201. */
    static void openLogin(AccountFragment fragment) {
        Intent intent = new Intent(fragment.context, LoginActivity.class);
        // Tags the login with the profile screen as its source for analytics.
        intent.putExtra(fragment.getString(R.string.tag_analytics_macro_source_screen),
                fragment.getString(R.string.tag_source_screen_my_profile));
        fragment.startActivityForResult(intent, 201);
        // Called right after starting the activity so the custom enter and exit animations replace
        // the default for this transition.
        fragment.context.overridePendingTransition(R.anim.activity_enter_animation, R.anim.activity_exit_animation);
    }
}
