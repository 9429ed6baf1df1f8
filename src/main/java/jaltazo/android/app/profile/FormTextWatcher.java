/*
 * Copies each edit of an AddressFormFragment input into the value of the form field at a fixed
 * index, so the form model follows the text while typing.
 */
package jaltazo.android.app.profile;

import android.text.Editable;
import android.text.TextWatcher;

class FormTextWatcher implements TextWatcher {
    final int index;
    final AddressFormFragment host;

    FormTextWatcher(AddressFormFragment host, int index) {
        this.host = host;
        this.index = index;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Updated during the change rather than after it. The index must stay valid for formFields
        // or this throws.
        host.formFields.get(index).setValue(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
