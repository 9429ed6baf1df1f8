/*
 * Applies a category configuration result to a CategoryFragment. It either starts a category load
 * from a configured URL or shows the category layout from elements already carried in the result.
 * The fragment's urlLoaded flag chooses the path: the fallback block runs only while it is still
 * false. Nothing happens once the fragment is detached, and exceptions are reported through
 * ExceptionLogTask.
 */
package jaltazo.android.app.profile;

import io.reactivex.observers.DisposableObserver;

import jaltazo.android.app.R;

import java.util.ArrayList;

import org.json.JSONObject;

import privaza.android.baselib.common.ExceptionLogTask;
import privaza.android.baselib.model.CategoryConfigModel;
import privaza.android.baselib.model.ConfigModel;

class CategoryConfigObserver extends DisposableObserver<ConfigModel> {
    final CategoryFragment fragment;

    CategoryConfigObserver(CategoryFragment categoryFragment) {
        fragment = categoryFragment;
    }

    @Override
    public void onNext(ConfigModel configModel) {
        try {
            if (fragment.isAdded()) {
                if (!fragment.isCancelled) {
                    if (configModel.object3 != null) {
                        // object3, when present, becomes the category URL that is later passed to
                        // both loadCategories and showCategoryLayout.
                        fragment.categoryUrl = (String) configModel.object3;
                    }
                    if (configModel.object4 != null) {
                        JSONObject jsonObject = (JSONObject) configModel.object4;
                        // Set before the url check. A JSON object without a url still marks the
                        // URL path as taken, so the fallback layout below is skipped and the error
                        // message is shown instead.
                        fragment.urlLoaded = true;
                        if (!jsonObject.isNull("url")) {
                            String url = jsonObject.getString("url");
                            fragment.loadCategories(url, fragment.categoryUrl);
                            // The config model is stored only after loadCategories has been called
                            // with the url.
                            if (configModel.object1 != null)
                                fragment.categoryConfig = (CategoryConfigModel) configModel.object1;
                        } else {
                            fragment.showError(fragment.getString(R.string.no_category_store));
                        }
                    }
                }
                // Fallback path. When the fragment is cancelled, only the assignments of object2
                // and object1 are skipped; the layout is still shown.
                if (!fragment.urlLoaded) {
                    if (!fragment.isCancelled) {
                        if (configModel.object2 != null)
                            fragment.categoryElements = (ArrayList) configModel.object2;
                        if (configModel.object1 != null)
                            fragment.categoryConfig = (CategoryConfigModel) configModel.object1;
                    }
                    fragment.showCategoryLayout(fragment.containerId, fragment.categoryUrl);
                }
            }
        } catch (Exception e) {
            // Any failed cast or JSON read above lands here and is logged with the fragment's
            // context.
            ExceptionLogTask exceptionLog = new ExceptionLogTask(fragment.context, e, "2065",
                    "852f2f564f5877c81b44d5db4dc1212edfc429fe4a7d34a9a2cd072730615b2c", CategoryConfigObserver.class.getSimpleName());
            exceptionLog.execute();
        }
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
