/*
 * Finishes a password change started from AccountFragment. Both outcomes clear isRequestPending,
 * dismiss the progress dialog, show a message and track a "Password Updated" event. Success also
 * closes the bottom sheet, sends the logout_broadcast broadcast and shows the session-expired
 * dialog.
 */
package jaltazo.android.app.profile;

import android.content.Intent;

import jaltazo.android.app.R;

import privaza.android.baselib.callbacks.ResponseCallback;

class PasswordUpdateCallback implements ResponseCallback {
    final AccountFragment fragment;

    PasswordUpdateCallback(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object obj) {
        // Cleared first in both paths, before any step that could throw.
        fragment.isRequestPending = false;
        if (fragment.bottomSheetDialog != null && fragment.bottomSheetDialog.isShowing())
            fragment.bottomSheetDialog.dismiss();
        fragment.showMessage(fragment.getString(R.string.password_successfully_updated));
        if (fragment.progressDialog != null)
            fragment.progressDialog.dismiss();
        Intent intent = new Intent("logout_broadcast");
        fragment.context.sendBroadcast(intent);
        fragment.showSessionExpiredDialog(fragment.getString(R.string.session_expire), false);
        fragment.trackProfileEvent("Password Updated", fragment.getString(R.string.password_successfully_updated));
    }

    @Override
    public void onFailure(Object obj) {
        fragment.isRequestPending = false;
        if (fragment.progressDialog != null)
            fragment.progressDialog.dismiss();
        fragment.showMessage(fragment.getString(R.string.password_updated_failed));
        fragment.trackProfileEvent("Password Updated", fragment.getString(R.string.password_updated_failed));
    }
}
