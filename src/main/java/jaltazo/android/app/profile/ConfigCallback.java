/*
 * Applies a loaded account config to AccountFragment: object2 becomes the fragment's integrations
 * list, object1 is rendered as the feature rows, and then the integration views are refreshed.
 */
package jaltazo.android.app.profile;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

import jaltazo.android.app.common.AppLogger;

import org.json.JSONArray;

import privaza.android.baselib.model.ConfigModel;
import privaza.android.baselib.model.IntegrationsModel;

/**
 * Applies the account config: the feature rows and the integrations.
 */
class ConfigCallback extends DisposableObserver<ConfigModel> {

    final AccountFragment fragment;

    ConfigCallback(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(ConfigModel config) {
        // A config that arrives after the fragment is detached is ignored.
        if (!fragment.isAdded()) {
            return;
        }
        // The config's second slot must hold the integrations list and its first the features
        // array; the casts rely on that.
        fragment.integrations = (ArrayList<IntegrationsModel>) config.object2;
        fragment.renderFeatures((JSONArray) config.object1);
        fragment.refreshIntegrationViews();
    }

    @Override
    public void onError(Throwable e) {
        AppLogger.log("ConfigCallback-" + e.getMessage());
    }

    @Override
    public void onComplete() {
        dispose();
    }
}
