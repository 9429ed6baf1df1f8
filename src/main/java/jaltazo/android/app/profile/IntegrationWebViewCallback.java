/*
 * Receives one integration's HTML as an RxJava observer and shows it in the given web view. The
 * integration's value is the base URL, so relative links in the HTML resolve against it. The
 * progress bar is hidden on either outcome. On error the web view is hidden as well, and the
 * failure is logged with the integration's label.
 */
package jaltazo.android.app.profile;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import io.reactivex.observers.DisposableObserver;

import jaltazo.android.app.common.AppLogger;

import privaza.android.baselib.model.IntegrationsModel;

/**
 * Shows an integration's reply in its web view; on failure hides the view.
 */
class IntegrationWebViewCallback extends DisposableObserver<String> {

    final AccountFragment fragment;
    final ProgressBar progressBar;
    final WebView webView;
    final IntegrationsModel integration;

    IntegrationWebViewCallback(AccountFragment fragment, ProgressBar progressBar, WebView webView,
                               IntegrationsModel integration) {
        this.fragment = fragment;
        this.progressBar = progressBar;
        this.webView = webView;
        this.integration = integration;
    }

    @Override
    public void onNext(String html) {
        // A reply that arrives after the fragment is detached is dropped, so views of a screen
        // that has gone are not touched.
        if (fragment.isAdded()) {
            progressBar.setVisibility(View.GONE);
            webView.loadDataWithBaseURL(integration.getValue(), html, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void onError(Throwable e) {
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        AppLogger.log("IntegrationWebViewCallback-" + integration.getLabel() + "-" + e.getMessage());
    }

    /**
     * Completion disposes this observer so it holds nothing once the single reply has been
     * handled.
     */
    @Override
    public void onComplete() {
        dispose();
    }
}
