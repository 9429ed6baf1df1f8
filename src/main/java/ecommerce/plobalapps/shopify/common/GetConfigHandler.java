/*
 * Reads one screen's section from the app config and packs it into a ConfigModel whose object
 * slots depend on the screen name. The account screen's integrations and the category screen's
 * config are parsed with Gson, and category items go through DynamicLayoutUtility with "-1" for
 * items without an id. Any other screen name yields an empty ConfigModel, and a missing "screens"
 * entry or required key surfaces as an error on the Observable, since the work runs inside
 * fromCallable.
 */
package ecommerce.plobalapps.shopify.common;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.util.ArrayList;

import org.json.JSONObject;

import privaza.android.baselib.core.AppGlobals;
import privaza.android.baselib.model.CategoryConfigModel;
import privaza.android.baselib.model.ConfigModel;
import privaza.android.baselib.model.IntegrationsModel;

/**
 * Reads one screen's configuration from the app config.
 */
public class GetConfigHandler {

    private final Context context;
    private final String screen;
    private final JSONObject params;

    public GetConfigHandler(Context context, String screen, JSONObject params) {
        this.context = context;
        this.screen = screen;
        this.params = params;
    }

    /**
     * The screen's config; "account": object1 the feature rows (JSONArray), object2 the
     * integrations (ArrayList of IntegrationsModel); "category": object1 CategoryConfigModel, object2
     * its elements, object3 its category url, object4 the source ({"url"}); "stores": object2 the list.
     */
    public Observable<ConfigModel> sendRequest() {
        return Observable.fromCallable(() -> {
            // Loaded at subscription, before AppGlobals.config is read on the next line.
            AppGlobals.load(context);
            JSONObject screenConfig = AppGlobals.config.getJSONObject("screens").getJSONObject(screen);
            ConfigModel configModel = new ConfigModel();
            if (screen.equals("account")) {
                configModel.object1 = screenConfig.getJSONArray("features");
                configModel.object2 = new Gson().fromJson(screenConfig.getJSONArray("integrations").toString(),
                        new TypeToken<ArrayList<IntegrationsModel>>() { }.getType());
            } else if (screen.equals("category")) {
                configModel.object1 = new Gson().fromJson(screenConfig.getJSONObject("config").toString(), CategoryConfigModel.class);
                // Items lacking an id get "-1"; e.g. an item with only a title and image becomes
                // an element whose id is "-1".
                configModel.object2 = DynamicLayoutUtility.getInstance().getCategoryElementsList(context, screenConfig.getJSONArray("items"), "-1");
                // category_url and source are optional and give null when absent, while features,
                // integrations, config, items and list are required and throw when missing.
                configModel.object3 = screenConfig.optString("category_url", null);
                configModel.object4 = screenConfig.optJSONObject("source");
            } else if (screen.equals("stores")) {
                configModel.object2 = screenConfig.getJSONArray("list");
            }
            return configModel;
        });
    }
}
