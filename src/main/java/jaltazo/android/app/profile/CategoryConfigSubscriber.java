/*
 * Fills a CategoryFragment's category elements from a JSON store list and shows the category
 * layout. With a layout path, a digit-only path segment after the first selects one store entry,
 * whose items and title are used. Without a path, the whole store list is converted. The layout id
 * passed on is the category-3 id when layoutId matches it ignoring case, otherwise an empty
 * string. Work is skipped once the fragment is detached or cancelled, and a stream error shows the
 * no-store message.
 */
package jaltazo.android.app.profile;

import android.text.TextUtils;

import ecommerce.plobalapps.shopify.common.DynamicLayoutUtility;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import jaltazo.android.app.R;

import org.json.JSONArray;

import privaza.android.baselib.model.ConfigModel;

class CategoryConfigSubscriber implements Observer<ConfigModel> {
    final String layoutId;
    final CategoryFragment fragment;

    CategoryConfigSubscriber(CategoryFragment categoryFragment, String layoutId) {
        this.layoutId = layoutId;
        this.fragment = categoryFragment;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(ConfigModel configModel) {
        if (fragment.isAdded()) {
            if (!fragment.isCancelled) {
                if (configModel.object2 != null) {
                    JSONArray storeList = (JSONArray) configModel.object2;
                    DynamicLayoutUtility dynamicLayoutUtility = DynamicLayoutUtility.getInstance();
                    if (!TextUtils.isEmpty(fragment.layoutPath)) {
                        // Example: the path "stores/2" splits into ["stores","2"]. Index 0 is
                        // never checked, so "2" selects store list entry 2.
                        String[] layoutPaths = fragment.layoutPath.split("/");
                        // A numeric path segment picks the store list entry to show
                        for (int x = 1; x < layoutPaths.length; x++) {
                            if (layoutPaths[x].matches("[0-9]+")) {
                                if (storeList != null && storeList.length() > 0) {
                                    try {
                                        // A digit run too long for an int throws here, and the
                                        // loop goes on to the next segment.
                                        int itemIndex = Integer.parseInt(layoutPaths[x]);
                                        // An index past the end still reaches the return below
                                        // without touching the fragment, so no layout is shown.
                                        if (itemIndex < storeList.length()) {
                                            JSONArray items = storeList.getJSONObject(itemIndex).getJSONArray("items");
                                            // An empty items array keeps the fragment's previous
                                            // categoryElements, but the title is still updated and
                                            // the layout is still shown.
                                            if (items.length() > 0) {
                                                fragment.categoryElements = dynamicLayoutUtility.getCategoryElementsList(fragment.context, items, "-1");
                                            }
                                            fragment.tracker.updateTitle("", storeList.getJSONObject(itemIndex).getString("title"));
                                            if (!TextUtils.isEmpty(layoutId) && (layoutId.equalsIgnoreCase(fragment.context.getString(R.string.layout_id_category_3)))) {
                                                fragment.showCategoryLayout(fragment.containerId, fragment.getString(R.string.layout_id_category_3));
                                            } else {
                                                fragment.showCategoryLayout(fragment.containerId, "");
                                            }
                                        }
                                        // Stops at the first numeric segment that gets this far,
                                        // and later segments are ignored. A throw from
                                        // getJSONObject, getJSONArray or getString skips this
                                        // return and lets the loop continue.
                                        return;
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }
                    } else {
                        // No layout path: every store entry becomes a category element, and the
                        // same layout-id choice as above applies.
                        fragment.categoryElements = dynamicLayoutUtility.getCategoryElementsList(fragment.context, storeList, "-1");
                        if (!TextUtils.isEmpty(layoutId) && (layoutId.equalsIgnoreCase(fragment.context.getString(R.string.layout_id_category_3)))) {
                            fragment.showCategoryLayout(fragment.containerId, fragment.getString(R.string.layout_id_category_3));
                        } else {
                            fragment.showCategoryLayout(fragment.containerId, "");
                        }
                    }
                }

            }


        }
    }

    @Override
    public void onError(Throwable e) {

        // The message is only built while attached, because Fragment.getString needs a host.
        if (fragment.isAdded()) {
            fragment.showError(fragment.getString(R.string.no_category_store));
        }
    }

    @Override
    public void onComplete() {

    }
}
