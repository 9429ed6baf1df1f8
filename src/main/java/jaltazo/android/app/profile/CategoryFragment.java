/*
 * Shows a category screen from the feature JSON passed in the arguments. If the feature has a
 * layout_path, a "stores" config request is made and its result goes to CategoryConfigSubscriber
 * with the feature's layout_id; otherwise a "category" request goes to CategoryConfigObserver.
 * loadCategories fetches a JSON array from a url on the io pool, turns it into categoryElements
 * and calls showCategoryLayout, which rebuilds the grid. isCancelled, set in onDestroyView,
 * together with isAdded keeps late results from touching a torn-down screen.
 */
package jaltazo.android.app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import ecommerce.plobalapps.shopify.common.DynamicLayoutUtility;
import ecommerce.plobalapps.shopify.common.GetConfigHandler;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import jaltazo.android.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privaza.android.baselib.model.CategoryConfigModel;

/**
 * The category screen: the category config's elements (loaded from its url, or its own items), or,
 * when the feature names a "layout_path", the store list.
 */
public class CategoryFragment extends BaseFragment {

    boolean isCancelled;
    boolean urlLoaded;
    String categoryUrl;
    String layoutPath;
    CategoryConfigModel categoryConfig;
    ArrayList<CategoryConfigModel> categoryElements = new ArrayList<>();
    final int containerId = R.id.category_container;
    final TitleTracker tracker = new TitleTracker();
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_category, container, false);
        isCancelled = false;
        try {
            // Missing feature_details defaults to an empty object, which takes the category branch
            // below.
            JSONObject feature = new JSONObject(getArguments().getString("feature_details", "{}"));
            layoutPath = feature.optString("layout_path");
            if (feature.has("layout_path")) {
                // Requests run on the computation pool and results arrive on the main thread,
                // where the subscribers can touch views.
                new GetConfigHandler(context, "stores", feature).sendRequest().observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.computation()).subscribe(new CategoryConfigSubscriber(this, feature.optString("layout_id")));
            } else {
                new GetConfigHandler(context, "category", feature).sendRequest().observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.computation()).subscribe(new CategoryConfigObserver(this));
            }
        } catch (JSONException e) {
            // Malformed feature JSON shows the no-category message instead of a blank screen.
            showError(getString(R.string.no_category_store));
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Set before the views go, so a categories result that lands afterward is dropped in
        // onNext.
        isCancelled = true;
        super.onDestroyView();
    }

    /**
     * Loads the category items (a JSON list) from url and shows them with the given layout.
     */
    void loadCategories(String url, final String layout) {
        Observable.fromCallable(() -> {
            try (InputStream in = new URL(url).openStream()) {
                // The \\A delimiter makes next() return the whole stream as one token. An empty
                // body throws, which reaches onError like a network or JSON failure.
                return new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new DisposableObserver<JSONArray>() {
            @Override
            public void onNext(JSONArray items) {
                // Drops the result when the fragment is detached or its view has been destroyed.
                if (isAdded() && !isCancelled) {
                    categoryElements = DynamicLayoutUtility.getInstance().getCategoryElementsList(context, items, "-1");
                    showCategoryLayout(containerId, layout);
                }
            }

            @Override
            public void onError(Throwable e) {
                // getString needs an attached fragment.
                if (isAdded()) {
                    showError(getString(R.string.no_category_store));
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    void showError(String message) {
        TextView error = rootView.findViewById(R.id.category_error);
        error.setText(message);
        error.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the config's title and one cell per element: three columns for layout category_3.
     */
    void showCategoryLayout(int containerId, String layout) {
        GridLayout grid = rootView.findViewById(containerId);
        // Cleared first so a second call replaces the cells rather than adding to them.
        grid.removeAllViews();
        // A layout equal to the category_3 string gives a three-column grid; any other value,
        // including null, gives a single column.
        grid.setColumnCount(getString(R.string.layout_id_category_3).equals(layout) ? 3 : 1);
        if (categoryConfig != null) {
            // The title is only shown when a config has been set; categoryElements alone give no
            // title.
            tracker.updateTitle("", categoryConfig.getTitle());
        }
        for (CategoryConfigModel element : categoryElements) {
            TextView cell = new TextView(context);
            cell.setText(element.getTitle());
            cell.setTextColor(0xFF212121);
            // Padding is in pixels: none on the left and 24 on the other sides.
            cell.setPadding(0, 24, 24, 24);
            grid.addView(cell);
        }
    }

    /** Sets the screen title. */
    class TitleTracker {
        /**
         * Sets the title view's text from title; screen is not read.
         */
        void updateTitle(String screen, String title) {
            ((TextView) rootView.findViewById(R.id.category_title)).setText(title);
        }
    }
}
