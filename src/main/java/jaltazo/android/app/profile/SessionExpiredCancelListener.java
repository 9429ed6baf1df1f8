package jaltazo.android.app.profile;

import android.content.DialogInterface;

/**
 * Keeps the session: closes the logout dialog so that it can be shown again.
 */
class SessionExpiredCancelListener implements DialogInterface.OnClickListener {

    final AccountFragment fragment;

    SessionExpiredCancelListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Cleared along with the dismiss; without it, a later expiry would not bring the dialog
        // back.
        fragment.sessionDialogShown = false;
    }
}
