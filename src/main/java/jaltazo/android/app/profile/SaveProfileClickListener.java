/*
 * Checks the edit sheet's two fields on every click. Emptiness is checked first, then the
 * fragment's pending-request flag, then equality. Only a password that passes all three checks
 * goes to AccountFragment.requestData.
 */
package jaltazo.android.app.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.material.textfield.TextInputLayout;

import jaltazo.android.app.R;

/**
 * Sends the edit sheet's new password once both fields are filled in and match; an empty field
 * shows its wrapper's error and nothing is sent.
 */
class SaveProfileClickListener implements View.OnClickListener {

    final AccountFragment fragment;
    final ImageView clearIcon;
    final EditText passwordInput;
    final EditText confirmInput;
    final TextInputLayout confirmWrapper;
    final TextInputLayout passwordWrapper;

    SaveProfileClickListener(AccountFragment fragment, ImageView clearIcon, EditText passwordInput,
                             EditText confirmInput, TextInputLayout confirmWrapper, TextInputLayout passwordWrapper) {
        this.fragment = fragment;
        this.clearIcon = clearIcon;
        this.passwordInput = passwordInput;
        this.confirmInput = confirmInput;
        this.confirmWrapper = confirmWrapper;
        this.passwordWrapper = passwordWrapper;
    }

    @Override
    public void onClick(View v) {
        String password = passwordInput.getText().toString();
        String confirmation = confirmInput.getText().toString();
        String required = fragment.getString(R.string.field_required);
        // Both errors are set or cleared on every click, so correcting a field removes its stale
        // message.
        passwordWrapper.setError(password.isEmpty() ? required : null);
        confirmWrapper.setError(confirmation.isEmpty() ? required : null);
        // The clear icon follows the password field: shown while it has text, hidden while it is
        // empty.
        clearIcon.setVisibility(password.isEmpty() ? View.GONE : View.VISIBLE);
        // While isRequestPending is set, a click still updates the errors but sends nothing, so
        // repeated taps cannot start a second request.
        if (password.isEmpty() || confirmation.isEmpty() || fragment.isRequestPending) {
            return;
        }
        // Example: "abc" and "abd" put the mismatch error on the confirm field, while the password
        // field's error stays cleared from above.
        if (!password.equals(confirmation)) {
            confirmWrapper.setError(fragment.getString(R.string.passwords_do_not_match));
            return;
        }
        // Reached only with two equal, non-empty strings and no pending request.
        fragment.requestData(password);
    }
}
