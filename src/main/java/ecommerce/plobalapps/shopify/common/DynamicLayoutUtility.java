package ecommerce.plobalapps.shopify.common;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;

import privaza.android.baselib.model.CategoryConfigModel;

/**
 * Turns the config's JSON into what the dynamic screens show.
 */
public final class DynamicLayoutUtility {

    /**
     * One shared instance; it holds no state.
     */
    private static final DynamicLayoutUtility INSTANCE = new DynamicLayoutUtility();

    public static DynamicLayoutUtility getInstance() {
        return INSTANCE;
    }

    /**
     * One category element for each item (id, title, image); items without an id get defaultId.
     */
    public ArrayList<CategoryConfigModel> getCategoryElementsList(Context context, JSONArray items, String defaultId) {
        // Gson fills fields by matching key names; unknown keys are ignored and missing ones stay
        // null. An empty array gives an empty list.
        ArrayList<CategoryConfigModel> elements = new Gson().fromJson(items.toString(),
                new TypeToken<ArrayList<CategoryConfigModel>>() { }.getType());
        for (CategoryConfigModel element : elements) {
            // Only a null id is replaced; an empty string stays as it is. The category screen
            // passes "-1".
            if (element.getId() == null) {
                element.setId(defaultId);
            }
        }
        return elements;
    }
}
