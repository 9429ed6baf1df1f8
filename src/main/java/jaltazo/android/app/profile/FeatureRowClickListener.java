/*
 * Each feature row gets its own listener holding that feature's JSON and ids. A tap first records
 * a "Feature Clicked" event with the feature's name, then opens the feature through the fragment.
 */
package jaltazo.android.app.profile;

import android.view.View;

import org.json.JSONObject;

/**
 * Opens a feature row's screen and tracks the tap.
 */
class FeatureRowClickListener implements View.OnClickListener {

    final AccountFragment fragment;
    final String appFeatureId;
    final String featureId;
    final JSONObject feature;
    final String featureName;

    FeatureRowClickListener(AccountFragment fragment, String appFeatureId, String featureId, JSONObject feature,
                            String featureName) {
        this.fragment = fragment;
        this.appFeatureId = appFeatureId;
        this.featureId = featureId;
        this.feature = feature;
        this.featureName = featureName;
    }

    @Override
    public void onClick(View v) {
        // The event is recorded before opening, so it is logged even if opening the screen fails.
        fragment.trackProfileEvent("Feature Clicked", featureName);
        fragment.openFeature(feature, appFeatureId, featureId);
    }
}
