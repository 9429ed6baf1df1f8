package jaltazo.android.app.common;

/**
 * What a screen asks of the activity that hosts it.
 */
public interface NavigationHost {

    void onLoginStateChanged();

    void openFeatureScreen(String featureId, String source);
}
