package privaza.android.baselib.model;

import java.util.ArrayList;

/**
 * A country, or a province of one, by name; a country may list its provinces.
 */
public class CountryModel {
    private String name;
    private ArrayList<CountryModel> provinces;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * There is no setter; without provinces this is null.
     */
    public ArrayList<CountryModel> getProvinces() {
        return provinces;
    }
}
