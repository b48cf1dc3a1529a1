/*
 * WebView subclass that sets itself up for the app's pages, shows a progress bar over the top of
 * the page and reports pages that load empty. Web and chrome clients go through delegator objects:
 * each set call registers the client with its delegator and installs the delegator itself, so the
 * constructor's default client and any later client are all registered. addTo wraps the view and
 * its progress bar in a container and creates the visibility delegate that jsLog needs to show
 * messages; pause tears that delegate down. A canDestroy flag, toggled through the file chooser
 * client's interface, and a destroyed flag record lifecycle state.
 */
package com.syrivel.infrastructure.android.view.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

public class BaseWebView extends WebView implements IView<View>, JavaScriptLogger.IJavaScriptLogger,
                                                    FileChooserWebChromeClient.ICanDestroyOnStopEvent {

    /**
     * The only WebViewClient handed to the platform; setWebViewClient adds each new client to it
     * instead of replacing the earlier one.
     */
    private final WebViewClientDelegator viewDelegator = new WebViewClientDelegator();
    private final WebChromeClientDelegator chromeDelegator = new WebChromeClientDelegator();
    /**
     * Created in addTo and set to null by pause, so it is null before the first addTo and after
     * any pause.
     */
    private VisibilityCheckDelegate visibilityCheckDelegate;

    protected ViewGroup viewGroup;
    protected ProgressBar progressBar;

    /**
     * Starts true; FileChooserWebChromeClient sets it to false through canDestroy(boolean) while a
     * picker is open, and back to true once the picker's result is handled.
     */
    private boolean canDestroy = true;
    /*
     * Android does not notify the destroy event itself, so we keep track of it here to know
     * whether the WebView was already destroyed or not.
     */
    private boolean wasDestroyed = false;

    public BaseWebView(Context context) {
        this(context, null);
    }

    /**
     * Settings are applied before any client is set. The default client goes through the
     * overridden setWebViewClient, so it lands in the delegator. The logger interface and the
     * progress bar are created here, so both exist before addTo or any page load uses them.
     */
    public BaseWebView(Context context, AttributeSet attributes) {
        super(context, attributes);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Compatibility mode lets an HTTPS page load some HTTP subresources instead of blocking
        // all of them.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        setLayerType(LAYER_TYPE_HARDWARE, null);

        setWebViewClient(buildDefaultWebViewClient());
        debugWebViewInChrome(context);
        JavaScriptLogger.addLoggerToWebView(this, this);
        setupProgressBar();
    }

    public static void cleanJSTemplateWebViewCache(Context context) {
        // A throwaway WebView is created on the UI handler because WebView must be built on the UI
        // thread. The cache is shared by all of the app's WebViews, so clearing it here, disk
        // files included (true), clears it for every one of them.
        ATouchMainLooper.runOnUiHandler(() -> new WebView(context).clearCache(true));
    }

    private void debugWebViewInChrome(Context context) {
        // Remote debugging is turned on only when the app is built debuggable; the setting is
        // static and applies to the whole process.
        boolean webViewDebuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (webViewDebuggable) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    @Override
    public void destroy() {
        // The flag is set before the platform call, and destroyed() reports only calls that pass
        // through this override.
        wasDestroyed = true;
        super.destroy();
    }

    /**
     * Use this way of knowing whether the WebView was destroyed, i.e. whether
     * {@link #destroy()} has already been called on it.
     */
    public boolean destroyed() {
        return wasDestroyed;
    }

    @Override
    public void setWebViewClient(WebViewClient webViewClientReceived) {
        // The default client from buildDefaultWebViewClient stays registered because each call
        // adds to the delegator rather than replacing the client.
        viewDelegator.addClient(webViewClientReceived);
        super.setWebViewClient(viewDelegator);
    }

    @Override
    public void setWebChromeClient(WebChromeClient chromeClient) {
        // Every call adds a fresh progress client ahead of the given client, so the progress bar
        // follows loading whatever chrome client the caller passes.
        chromeDelegator.addClient(newWebChromeClientProgress());
        chromeDelegator.addClient(chromeClient);
        super.setWebChromeClient(chromeDelegator);
    }

    public void pause() {
        if (visibilityCheckDelegate != null) {
            // Destroyed and cleared so that the next addTo creates a new delegate; jsLog needs
            // that delegate to exist.
            visibilityCheckDelegate.destroy();
            visibilityCheckDelegate = null;
        }
    }

    @Override
    public void addTo(IViewGroup<View> parent) {
        // The container fills its parent in both directions, and its LinearLayout params describe
        // how it sits in that parent.
        RelativeLayout container = new RelativeLayout(getContext());
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        webParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The WebView is added before the progress bar, so the bar is drawn above the page; both
        // are pinned to the container's top edge.
        container.addView(this, webParams);
        container.addView(this.progressBar, progressBarParams);
        parent.add(container);
        // Created last, once the view is in the hierarchy; jsLog depends on this delegate.
        visibilityCheckDelegate = new VisibilityCheckDelegate(this);
    }

    @Override
    public void apply(IViewBehavior<View> behavior, XMLNode viewNode) {
        // Do nothing, since this is an extraordinary case in which we don't need apply the view properties
        // from the structure definition, because we handle this in a custom way
    }

    @Override
    public void register(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        BaseEventBus.register(this);
    }

    @Override
    public void jsLog(String url, String message) {
        // A message from the empty-page check is shown as a toast only when the delegate finds the
        // view visible. The toast text is the message, a blank line, and then the URL.
        visibilityCheckDelegate.runWhenVisible(
                new DisplayToasterRunnable(getContext(),
                        JavaScriptLogger.formatJSLogMessage(url, message)));
    }

    @Override
    /*
     * Once the activity/fragment/whatever is bringing up an external intent we should not destroy the webview
     * when the activity stops.
     */
    public void canDestroy(boolean canDestroy) {
        this.canDestroy = canDestroy;
    }

    public boolean canDestroy() {
        return canDestroy;
    }

    public void createProgressDialog() {
        // Only shows the bar; its value comes from the progress client's onProgressChanged.
        this.progressBar.setVisibility(VISIBLE);
    }

    public void deleteProgressDialog() {
        this.progressBar.setVisibility(GONE);
    }

    public void clearContent() {
        // JavaScript is turned off before the blank page loads and stays off afterwards; the
        // constructor is the only place here that turns it on.
        getSettings().setJavaScriptEnabled(false);
        loadUrl("about:blank");
    }

    private WebViewClient buildDefaultWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is hidden on every finished load, the reload below included.
                deleteProgressDialog();
                // A Google Docs viewer URL that finishes with an empty title is reloaded instead
                // of checked; any other page gets the empty-page check, which loads a javascript:
                // URL into the same view.
                if (url.contains("docs.google.com/gview") && view.getTitle().equals("")) {
                    view.reload();
                } else {
                    JavaScriptLogger.runJSLogger(view, url);
                }
            }
        };
    }

    private WebChromeClient newWebChromeClientProgress() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 as the page loads.
                progressBar.setProgress(newProgress);
            }
        };
    }

    private void setupProgressBar() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the bar stays detached until addTo places it in the
        // container.
        this.progressBar = (ProgressBar) inflater.inflate(R.layout.web_view_progress_bar,
                                                          null);
    }
}
