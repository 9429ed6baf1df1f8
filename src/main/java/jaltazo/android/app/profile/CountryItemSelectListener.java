/*
 * Reacts to a country choice in an AddressFormFragment by storing the country's name in the form
 * field at a fixed position and rebuilding the state field to match. If the chosen country has
 * provinces, the state field is made required and rebuilt by createFieldView, with a placeholder
 * entry named after the state label at the front of the provinces. Otherwise the state field is
 * cleared, made optional and replaced by an empty field view. The host's selectionCount means
 * focus moves to the next view only from the second selection on.
 */
package jaltazo.android.app.profile;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import privaza.android.baselib.model.CountryModel;
import privaza.android.baselib.model.FormModel;

class CountryItemSelectListener implements AdapterView.OnItemSelectedListener {
    final AddressFormFragment host;
    /**
     * Indexed by spinner position and expected to hold CountryModel objects; any other element
     * fails the cast and the selection is ignored.
     */
    final ArrayList countries;
    /**
     * Index of the country field in both formFields and formLayout. The onItemSelected parameter
     * with the same name is the spinner position and shadows it, which is why the code reads
     * this.position.
     */
    final int position;
    final FormModel country;

    CountryItemSelectListener(AddressFormFragment host, ArrayList countries, int position, FormModel country) {
        this.host = host;
        this.countries = countries;
        this.position = position;
        this.country = country;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            host.selectionCount++;
            CountryModel provinceModel = (CountryModel) countries.get(position);
            if (host.changeListener != null)
                host.updateField(this.position, country, null);
            host.formFields.get(this.position).setValue(provinceModel.getName());
            host.provinces = provinceModel.getProvinces();
            if (host.provinces != null && host.provinces.size() > 0) {
                for (int x = 0;
                     x < host.formFields.size(); x++) {
                    if (host.formFields.get(x).getId().equalsIgnoreCase("state")) {
                        FormModel stateField = host.formFields.get(x);
                        CountryModel first = new CountryModel();
                        first.setName(stateField.getLabel());
                        // The label check stops the placeholder from being inserted again when the
                        // first entry already carries the state label.
                        if (!host.provinces.get(0).getName().equalsIgnoreCase(host.formFields.get(x).getLabel())) {
                            host.provinces.add(0, first);
                        }
                        stateField.setRequired(true);
                        // Form fields and layout children share indexes, so the view at x is
                        // swapped in place for a rebuilt one tagged with its FormModel.
                        host.formLayout.removeViewAt(x);
                        View countryLayout = host.createFieldView(x, "state");
                        countryLayout.setTag(stateField);
                        host.formLayout.addView(countryLayout, x);
                        if (host.selectionCount > 1) {
                            // Needs a view at position + 1 in formLayout. The first selection
                            // leaves focus where it is.
                            host.formLayout.getChildAt(this.position + 1).requestFocus();
                        }
                        return;
                    }
                }
            } else {
                // No provinces: the state field is emptied, made optional, and an empty view takes
                // its place.
                for (int x = 0;
                     x < host.formFields.size(); x++) {
                    if (host.formFields.get(x).getId().equalsIgnoreCase("state")) {
                        host.formFields.get(x).setValue("");
                        host.formFields.get(x).setRequired(false);
                        host.stateUpdating = true;
                        host.formLayout.removeViewAt(x);
                        View stateLayout = host.createEmptyFieldView(x);
                        stateLayout.setTag(host.formFields.get(x));
                        host.formLayout.addView(stateLayout, x);
                        host.stateUpdating = true;
                        if (host.selectionCount > 1) {
                            host.formLayout.getChildAt(this.position + 1).requestFocus();
                        }
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
