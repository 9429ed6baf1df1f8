/*
 * Builds an AlertDialog from the customer that SessionManager holds for this activity. With no
 * customer it shows the visitor message. Otherwise the first and last name joined by one space
 * form the title, and the email is the message. Both forms have one OK button with no listener,
 * which only closes the dialog.
 */
package jaltazo.android.app.profile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import ecommerce.plobalapps.shopify.data.model.ProductListModel;

import jaltazo.android.app.R;
import jaltazo.android.app.common.SessionManager;

/**
 * The signed-in customer's name and email; for a guest, the visitor text.
 */
public class UserProfileDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProductListModel customer = SessionManager.getInstance(getActivity()).getCustomer();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setPositiveButton(R.string.Ok, null);
        if (customer == null) {
            return builder.setMessage(R.string.user_is_a_visitor).create();
        }
        return builder.setTitle(customer.firstName + " " + customer.lastName).setMessage(customer.email).create();
    }
}
