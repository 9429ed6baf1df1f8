/*
 * An Rx observer for a page's POST reply. An error shows nothing and is only logged with the class
 * name prefixed.
 */
package jaltazo.android.app.profile;

import io.reactivex.observers.DisposableObserver;

import jaltazo.android.app.common.AppLogger;

/**
 * Shows a web page's POST reply in the bridge's HTML dialog.
 */
class ApiResponseCallback extends DisposableObserver<String> {

    final AccountFragment.JsBridge bridge;

    ApiResponseCallback(AccountFragment.JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onNext(String html) {
        bridge.showHtmlDialog(html);
    }

    @Override
    public void onError(Throwable e) {
        AppLogger.log("ApiResponseCallback-" + e.getMessage());
    }

    @Override
    public void onComplete() {
        // Disposing on completion releases this observer's subscription.
        dispose();
    }
}
