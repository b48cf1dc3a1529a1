/*
 * Web view that loads a configured URL when its view group becomes visible to the user, optionally
 * composing the login token into the URL. urlLoaded holds the last URL given to load, so repeated
 * visibility events do not reload the same page, and network failures clear it so the next
 * visibility event retries. Links using the app's own scheme are broadcast as ACTION_VIEW intents
 * instead of being loaded. Pause events for its view group pause the base web view.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalVisibilityChangedEvent;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.appdriver.injection.IntentExtrasReceiver;
import com.syrivel.infrastructure.android.view.utils.BaseWebView;
import com.syrivel.infrastructure.android.view.utils.FileChooserWebChromeClient;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

import timber.log.Timber;

public final class InternalWebView extends BaseWebView implements
        IntentExtrasReceiver {

    /**
     * URL as configured, before any token is composed into it.
     */
    private String urlOriginal;
    /**
     * Last URL handed to load, compared case-insensitively in initViews; null after a network
     * error.
     */
    private String urlLoaded;
    private Boolean appendAuthToUrl;

    public InternalWebView(Context context, XMLNode viewData) {
        // Token composition is enabled only when the auth attribute equals "true", ignoring case.
        this(context, viewData.getAttribute("src"), Boolean.valueOf(viewData
                .getAttribute("auth").equalsIgnoreCase("true")));
    }

    public InternalWebView(Context context, String url,
                           Boolean appendAuthToUrl) {
        super(context);
        urlOriginal = url;
        this.appendAuthToUrl = appendAuthToUrl;
        setWebViewClient(buildWebViewClient());
        setWebChromeClient(buildWebChromeClient());
    }

    protected void initViews() {
        final String url = resolveUrl();
        // Does nothing when the resolved URL matches the loaded one. A changed login token changes
        // the resolved URL and so causes a reload.
        if (!url.equalsIgnoreCase(urlLoaded)) {
            if (URLUtil.isValidUrl(url)) {
                load(url);
            } else {
                // An invalid URL shows a localized toast and clears the content. urlLoaded stays
                // as it was, so the same check runs again on the next visibility event.
                displayErrorMessage(ResourceUtils.INSTANCE
                        .getLocalizedString("not_available_for_this_show"));
            }
        }
    }

    private String resolveUrl() {
        return appendAuthToUrl ?
                com.syrivel.atouch.infrastructure.android.util.URLUtil.composeURL(urlOriginal, LoginService.getToken()) :
                urlOriginal;
    }

    private void load(String url) {
        // urlLoaded is set even when the view is destroyed and nothing is loaded.
        urlLoaded = url;
        if (!destroyed()) {
            this.loadUrl(url);
            createProgressDialog();
        }
    }

    private void displayErrorMessage(String errorMessage) {
        Toast.makeText(this.getContext(), errorMessage, Toast.LENGTH_LONG)
                .show();
        clearContent();
    }

    @Subscribe
    public void onLocalVisibilityChangedEvent(
            OnLocalVisibilityChangedEvent event) {
        // Only events for the inherited viewGroup apply; becoming hidden dismisses the progress
        // dialog.
        if (event.getViewGroup() == viewGroup) {
            if (event.isVisibleToUser()) {
                initViews();
            } else {
                deleteProgressDialog();
            }
        }
    }

    @Override
    public void onInjectionDone() {
    }

    /**
     * Override the default WebViewClient
     *
     * @return WebViewClient
     */
    private WebViewClient buildWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL starting with the scheme_name string resource is sent out as an
                // ACTION_VIEW broadcast, and returning true stops the web view from loading it.
                // Every other URL loads in place.
                if (url.startsWith(view.getContext().getString(R.string.scheme_name))) {
                    final Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().sendBroadcast(intent);
                    return true;
                }
                return false;
            }

            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                deleteProgressDialog();
                // Only timeout, host lookup and connect failures reset urlLoaded, which lets the
                // next visibility event retry. Other errors keep urlLoaded, so that URL is not
                // loaded again.
                if (errorCode == ERROR_TIMEOUT
                        || errorCode == ERROR_HOST_LOOKUP
                        || errorCode == ERROR_CONNECT) {
                    Timber.w("Unable to load page %s (error code: %s): %s",
                            failingUrl, errorCode, description);
                    urlLoaded = null;
                    displayErrorMessage(ResourceUtils.INSTANCE
                            .getLocalizedString("no_internet_connection_try_again"));
                } else {
                    displayErrorMessage(ResourceUtils.INSTANCE.getLocalizedString("message_technical_eror"));
                }
            }
        };
    }

    /**
     * Override chrome to build file chooser for upload
     *
     * @return the file chooser WebChromeClient
     */
    private WebChromeClient buildWebChromeClient() {
        return new FileChooserWebChromeClient(getContext(), this);
    }

    @Subscribe
    public void onLocalPauseEvent(OnLocalPauseEvent event) {
        if (event.getViewGroup() == viewGroup) {
            super.pause();
        }
    }
}
