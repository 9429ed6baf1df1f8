/*
 * Writes the country chosen in an AddressFormFragment spinner into the form field at a fixed
 * position. Spinner position 0 clears the value. Any other position takes the name of the
 * CountryModel at that index in countries, after calling updateField when a change listener is
 * set.
 */
package jaltazo.android.app.profile;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import privaza.android.baselib.model.CountryModel;

class CountrySpinnerListener implements AdapterView.OnItemSelectedListener {
    final int position;
    final ArrayList countries;
    final AddressFormFragment host;

    CountrySpinnerListener(AddressFormFragment host, int position, ArrayList countries) {
        this.host = host;
        this.position = position;
        this.countries = countries;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int countryId, long id) {
        try {
            // Position 0 counts as "no choice", so countries must keep a placeholder at index 0
            // for the indexes to line up.
            if (countryId == 0) {
                host.formFields.get(position).setValue("");
            } else {
                CountryModel countryModel = (CountryModel) countries.get(countryId);
                if (host.changeListener != null) {
                    host.updateField(position, host.formFields.get(position), null);
                }
                host.formFields.get(position).setValue(countryModel.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
