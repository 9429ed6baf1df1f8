/*
 * Looks up the edit profile layout's focus target, save button and three text inputs once, from
 * the inflated root, and holds them as fields for the screen to use.
 */
package jaltazo.android.app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;

import jaltazo.android.app.R;

/**
 * Binding for layout/edit_profile (what the data binding compiler would generate): its views by id.
 */
public class EditProfileBinding extends ViewDataBinding {
    public final View focusInput;
    public final Button saveButton;
    public final EditText emailInput;
    public final EditText firstNameInput;
    public final EditText lastNameInput;

    public EditProfileBinding(View root) {
        super(root);
        // findViewById yields null for an id missing from this layout, so each field depends on
        // the layout declaring it.
        focusInput = root.findViewById(R.id.focus_input);
        saveButton = root.findViewById(R.id.save_button);
        emailInput = root.findViewById(R.id.email_input);
        firstNameInput = root.findViewById(R.id.first_name_input);
        lastNameInput = root.findViewById(R.id.last_name_input);
    }
}
