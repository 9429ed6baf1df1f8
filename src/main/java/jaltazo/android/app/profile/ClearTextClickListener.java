/*
 * On tap, empties the given input and hides the given clear icon. Both views are fixed when the
 * listener is built.
 */
package jaltazo.android.app.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Empties an input and hides its clear icon.
 */
class ClearTextClickListener implements View.OnClickListener {

    final AccountFragment fragment;
    final EditText input;
    final ImageView clearIcon;

    ClearTextClickListener(AccountFragment fragment, EditText input, ImageView clearIcon) {
        this.fragment = fragment;
        this.input = input;
        this.clearIcon = clearIcon;
    }

    @Override
    public void onClick(View v) {
        // Setting empty text fires the input's text watchers, if any, before the icon is hidden.
        input.setText("");
        clearIcon.setVisibility(View.GONE);
    }
}
