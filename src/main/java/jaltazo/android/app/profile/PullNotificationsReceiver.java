/*
 * A broadcast receiver tied to one AccountFragment. On each broadcast it receives, it rebuilds
 * that fragment's feature rows from the "features" array of AppGlobals.profileViewConfig.
 */
package jaltazo.android.app.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import privaza.android.baselib.core.AppGlobals;

/**
 * Redraws the account screen's feature rows, whose badges the pulled notifications change.
 */
class PullNotificationsReceiver extends BroadcastReceiver {

    final AccountFragment fragment;

    PullNotificationsReceiver(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast can arrive after the fragment is detached; it is then ignored, so no rows
        // are rebuilt for a screen that has gone.
        if (fragment.isAdded()) {
            fragment.renderFeatures(AppGlobals.profileViewConfig.optJSONArray("features"));
        }
    }
}
