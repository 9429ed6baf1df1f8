/*
 * Completes an EditProfileFragment update. Both outcomes dismiss the progress dialog, show a
 * message and track a "Profile Updated" event with the submitted names. Success also refills the
 * form from the stored customer.
 */
package jaltazo.android.app.profile;

import jaltazo.android.app.R;

import privaza.android.baselib.callbacks.ResponseCallback;

class ProfileUpdateCallback implements ResponseCallback {
    final EditProfileFragment fragment;
    final String firstName;
    final String lastName;

    ProfileUpdateCallback(EditProfileFragment fragment, String firstName, String lastName) {
        this.fragment = fragment;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    @Override
    public void onSuccess(Object obj) {
        fragment.showMessage(fragment.getString(R.string.profile_successfully_updated));
        if (fragment.progressDialog != null)
            fragment.progressDialog.dismiss();
        fragment.trackProfileUpdate("Profile Updated", fragment.getString(R.string.profile_successfully_updated), firstName, lastName);
        // Runs after tracking, so the event still carries the older previous names before the
        // refill replaces them with the current customer's names.
        fragment.fillCustomerFields();
    }

    @Override
    public void onFailure(Object obj) {
        if (fragment.progressDialog != null)
            fragment.progressDialog.dismiss();
        fragment.showMessage(fragment.getString(R.string.profile_updated_failed));
        fragment.trackProfileUpdate("Profile Updated", fragment.getString(R.string.profile_updated_failed), firstName, lastName);
    }
}
