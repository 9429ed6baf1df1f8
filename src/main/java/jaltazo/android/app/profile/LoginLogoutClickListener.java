/*
 * Handles the More screen's account button by login state. A logged-in user is logged out, a guest
 * leaves guest mode, and anyone else is sent to LoginActivity as a non-guest login tagged with the
 * More screen as its analytics source.
 */
package jaltazo.android.app.profile;

import android.content.Intent;
import android.view.View;

import jaltazo.android.app.R;
import jaltazo.android.app.activities.LoginActivity;
import jaltazo.android.app.common.AppLogger;

class LoginLogoutClickListener implements View.OnClickListener {

    final MoreFragment fragment;

    LoginLogoutClickListener(MoreFragment moreFragment) {
        fragment = moreFragment;
    }

    @Override
    public void onClick(View v) {
        AppLogger.log("MorPg-layout_logout-setOnClickListener");
        // isLoggedIn is checked before isGuest, so when both are set the user is logged out.
        if (fragment.isLoggedIn)
            fragment.logout();
        else if (fragment.isGuest)
            fragment.exitGuestMode();
        else {
            Intent intent = new Intent(fragment.context, LoginActivity.class);
            intent.putExtra("is_guest_login", false);
            intent.putExtra(fragment.getString(R.string.tag_analytics_macro_source_screen), fragment.getString(R.string.tag_source_screen_more));
            fragment.context.startActivity(intent);
            fragment.getActivity().overridePendingTransition(2130772027, 2130772026);
        }
    }
}
