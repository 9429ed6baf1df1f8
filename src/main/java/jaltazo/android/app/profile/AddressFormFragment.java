/*
 * Builds an address form at runtime: onCreateView reads the field list and countries from a
 * bundled JSON asset and adds one row per field to a layout. A field with id country becomes a
 * spinner of country names, the state field is built as a text input, and every other field
 * becomes a text input with its label as hint. Input and selection listeners report back through
 * updateField, which passes changes to an optional ChangeListener.
 */
package jaltazo.android.app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.util.ArrayList;

import jaltazo.android.app.R;

import privaza.android.baselib.model.CountryModel;
import privaza.android.baselib.model.FormModel;

/**
 * An address form built from assets/address_form.json: one row per field, the state row following
 * the chosen country's provinces.
 */
public class AddressFormFragment extends BaseFragment {

    /** Told of a field change before its new value is stored. */
    public interface ChangeListener {
        /**
         * index is the field's position in formFields, which is also its row's position in the
         * layout.
         */
        void onFieldChanged(int index, FormModel field, Object value);
    }

    private static class FormData {
        /**
         * Gson fills these by name from the asset's "fields" and "countries" keys.
         */
        ArrayList<FormModel> fields;
        ArrayList<CountryModel> countries;
    }

    ArrayList<FormModel> formFields;
    ArrayList<CountryModel> countries;
    ArrayList<CountryModel> provinces;
    LinearLayout formLayout;
    ChangeListener changeListener;
    int selectionCount;
    boolean stateUpdating;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_form, container, false);
        formLayout = view.findViewById(R.id.address_form_fields);
        // context is the activity set in onAttach, which runs before onCreateView;
        // try-with-resources closes the asset reader.
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("address_form.json"))) {
            FormData data = new Gson().fromJson(reader, FormData.class);
            formFields = data.fields;
            countries = data.countries;
        } catch (Exception e) {
            // On a missing or malformed asset the form gets no rows and the error text is shown as
            // a toast; countries stays unset.
            formFields = new ArrayList<>();
            showMessage(e.getMessage());
        }
        for (int i = 0; i < formFields.size(); i++) {
            String id = formFields.get(i).getId();
            // Passing the id as kind means only the ids "country" and "state" can select a
            // spinner, and "state" is routed through createEmptyFieldView, so it gets a text row.
            formLayout.addView("state".equals(id) ? createEmptyFieldView(i) : createFieldView(i, id));
        }
        return view;
    }

    /**
     * The row of field i: the country spinner, the state spinner over the provinces, else a text input.
     */
    View createFieldView(int i, String kind) {
        FormModel field = formFields.get(i);
        if ("country".equals(kind) || "state".equals(kind)) {
            ArrayList<CountryModel> items = "country".equals(kind) ? countries : provinces;
            ArrayList<String> names = new ArrayList<>();
            for (CountryModel item : items) {
                names.add(item.getName());
            }
            Spinner spinner = new Spinner(context);
            spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, names));
            spinner.setOnItemSelectedListener("country".equals(kind)
                    ? new CountryItemSelectListener(this, countries, i, field)
                    : new CountrySpinnerListener(this, i, provinces));
            return spinner;
        }
        EditText input = new EditText(context);
        // Required fields get a star, so a required field labeled City shows the hint "City *".
        input.setHint(field.getLabel() + (field.isRequired() ? " *" : ""));
        input.setText(field.getValue());
        input.addTextChangedListener(new FormTextWatcher(this, i));
        return input;
    }

    /** A free text row for a field with nothing to choose from. */
    View createEmptyFieldView(int i) {
        return createFieldView(i, "text");
    }

    void updateField(int i, FormModel field, Object value) {
        if (changeListener != null) {
            changeListener.onFieldChanged(i, field, value);
        }
    }
}
