/*
 * Makes AccountFragment recheck its login status on every intent this receiver gets. Which actions
 * reach it depends on how it is registered.
 */
package jaltazo.android.app.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReloadReceiver extends BroadcastReceiver {

    final AccountFragment fragment;

    ReloadReceiver(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.checkLoginStatus();
    }
}
