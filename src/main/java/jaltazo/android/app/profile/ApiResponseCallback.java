package jaltazo.android.app.profile;

import f.b.f.a_2;

import jaltazo.android.app.common.AppLogger;

/**
 * Shows a web page's POST reply in the bridge's HTML dialog.
 */
class ApiResponseCallback extends a_2<String> {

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
        dispose();
    }
}
