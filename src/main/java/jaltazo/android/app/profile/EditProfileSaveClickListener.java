/*
 * On save, reads the binding's email, first name and last name inputs, trims each, and passes them
 * in that order to updateProfile.
 */
package jaltazo.android.app.profile;

import android.view.View;

/**
 * Sends the edit profile screen's email and names.
 */
class EditProfileSaveClickListener implements View.OnClickListener {

    final EditProfileFragment fragment;

    EditProfileSaveClickListener(EditProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Trimming drops outer spaces, so "  Ann " is sent as "Ann".
        fragment.updateProfile(fragment.binding.emailInput.getText().toString().trim(),
                fragment.binding.firstNameInput.getText().toString().trim(),
                fragment.binding.lastNameInput.getText().toString().trim());
    }
}
