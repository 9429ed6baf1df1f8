/*
 * Handles the session dialog's OK button. It dismisses the dialog and clears sessionDialogShown so
 * the dialog can be shown again later. It then shows the fragment's progress dialog and sends
 * logout request 23 with the logout tag to the activity.
 */
package jaltazo.android.app.profile;

import android.content.DialogInterface;
import android.os.Bundle;

import jaltazo.android.app.R;

/**
 * Ends the session: sends the logout request, whose answer shows the guest view.
 */
class SessionExpiredOkListener implements DialogInterface.OnClickListener {

    final AccountFragment fragment;

    SessionExpiredOkListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.sessionDialogShown = false;
        // Shown before the request is sent, so it covers the whole wait for the reply.
        fragment.progressDialog.show();
        Bundle bundle = new Bundle();
        bundle.putString("TAG", fragment.getString(R.string.logout));
        fragment.sendMessageToActivity(23, bundle);
    }
}
