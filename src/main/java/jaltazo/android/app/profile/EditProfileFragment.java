/*
 * Shows the signed-in customer's email and names in an edit form and submits changes through
 * UpdateCustomerRequest. onCreateView builds the binding and a non-cancelable progress dialog
 * before filling the fields and wiring the save button, so both exist by the time updateProfile
 * runs. ProfileUpdateCallback closes the dialog and reports the outcome through
 * trackProfileUpdate. On success it also refills the fields, which moves the stored previous names
 * forward.
 */
package jaltazo.android.app.profile;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import ecommerce.plobalapps.shopify.common.SDKUtility;
import ecommerce.plobalapps.shopify.common.Utility;
import ecommerce.plobalapps.shopify.requests.UpdateCustomerRequest;

import java.util.LinkedHashMap;

import jaltazo.android.app.R;
import jaltazo.android.app.databinding.EditProfileBinding;
import jaltazo.android.app.view.ProfileHelper;

import privaza.android.baselib.common.BaseConstants;
import privaza.android.baselib.common.ExceptionLogTask;

/**
 * Edit Profile Fragment
 */
public class EditProfileFragment extends BaseFragment {
    EditProfileBinding binding;
    ProfileHelper listAdapter;
    /**
     * Created in onCreateView, shown in updateProfile and dismissed by ProfileUpdateCallback.
     */
    ProgressDialog progressDialog = null;
    /**
     * Names from the last fillCustomerFields call, sent with analytics so an event holds both the
     * old and new names. Both stay empty if no customer was ever loaded.
     */
    private String previousFirstName = "";
    private String previousLastName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.edit_profile, container, false);
        binding.focusInput.requestFocus();
        listAdapter = new ProfileHelper(BaseConstants.sharedConfig);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        // Runs before the save listener is attached, so the previous names are already recorded
        // when any update can be sent.
        fillCustomerFields();
        binding.saveButton.setOnClickListener(new EditProfileSaveClickListener(this));

        return binding.getRoot();
    }

    /**
     * The submitted first and last names go to the callback, so tracking reports what the user
     * entered rather than what the customer record holds afterwards.
     */
    public void updateProfile(final String email, final String firstName, final String lastName) {
        progressDialog.show();
        UpdateCustomerRequest updateCustomer = new UpdateCustomerRequest(-1,
                null,context, email, firstName, lastName, "", "",
                new ProfileUpdateCallback(EditProfileFragment.this, firstName, lastName));
        updateCustomer.execute();
    }

    public void fillCustomerFields() {
        // With no logged-in user or no cached customer, the inputs are left as they are and the
        // previous names keep their last values.
        if (!Utility.getInstance(context).IsUserLoggedIn() || SDKUtility.getCustomer() == null) {
            return;
        }
        binding.emailInput.setText(SDKUtility.getCustomer().email);
        binding.firstNameInput.setText(SDKUtility.getCustomer().firstName);
        binding.lastNameInput.setText(SDKUtility.getCustomer().lastName);
        // Recorded on every load, including the reload after a successful update, so the next
        // event's previous names are the ones just saved.
        previousFirstName=SDKUtility.getCustomer().firstName;
        previousLastName=SDKUtility.getCustomer().lastName;
    }

    /**
     * Sends an analytics event for a profile update.
     *
     * @param tagName     analytics event name
     * @param eventAction result message of the update
     * @param firstName   submitted first name
     * @param lastName    submitted last name
     */
    final void trackProfileUpdate(String tagName, String eventAction, String firstName, String lastName) {
        try {
            // The keys are localized resource strings, and eventAction is the success or failure
            // message text.
            LinkedHashMap eventMap = new LinkedHashMap();
            eventMap.put(getString(R.string.tag_analytics_macro_source_screen), context.getString(R.string.tag_source_screen_my_profile));
            eventMap.put(getString(R.string.tag_analytics_macro_action), eventAction);
            eventMap.put(getString(R.string.first_name), firstName);
            eventMap.put(getString(R.string.last_name), lastName);
            eventMap.put(getString(R.string.previous_first_name),previousFirstName);
            eventMap.put(getString(R.string.previous_last_name), previousLastName);
            FeatureUtils.trackEvent(tagName, eventMap);

        } catch (Exception e) {
            // A failure while building the event, such as a missing resource, is logged here
            // instead of being thrown to the caller.
            ExceptionLogTask exceptionLog = new ExceptionLogTask(context, e,
                    "2065", "852f2f564f5877c81b44d5db4dc1212edfc429fe4a7d34a9a2cd072730615b2c", EditProfileFragment.class.getSimpleName());
            exceptionLog.execute();
        }
    }

}
