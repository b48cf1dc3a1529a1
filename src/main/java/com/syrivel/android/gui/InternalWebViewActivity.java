/*
 * Shows the URL passed in the "targetParameterValue" extra inside a web view. onCreate builds the
 * views directly, or, when authenticated() is true, logs in first and builds them on success;
 * initViews parses an optional share prefix, wraps PDF links in a viewer page, attaches the web
 * view and loads the URL, appending the login token when authenticated. The web view client sends
 * phone, app-scheme and configured-domain links to other components and closes the screen with a
 * toast on load errors. Back steps through the page history before leaving.
 */
package com.syrivel.android.gui;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.activity.AbstractFragmentActivity;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.service.container.ContainerConfig;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.utils.BaseWebView;
import com.syrivel.infrastructure.android.view.utils.FileChooserWebChromeClient;
import com.syrivel.infrastructure.plist.XMLNode;

import timber.log.Timber;

public class InternalWebViewActivity extends AbstractFragmentActivity {

    /**
     * Id for the share menu item; onOptionsItemSelected matches the selected item against it.
     */
    private static final int MENU_ITEM_SHARE = 123123;
    private BaseWebView webView;
    /**
     * Set by initViews from the URL prefix; decides whether the share action appears in the menu.
     */
    Boolean share = false;
    /**
     * Holds the URL after prefix removal and PDF wrapping; shareUrl sends this value.
     */
    String url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (authenticated()) {
            verifyUserState();
        } else {
            initViews();
        }
    }

    protected void initViews() {
        // The intent must carry this extra, since the checks below call methods on it.
        url = getIntent().getStringExtra("targetParameterValue");

        // Expects share=<bool>&<key>=<url>: for "share=true&url=x?a=b" share becomes true and url
        // "x?a=b"; the limit of 2 keeps any "=" inside the URL, and Boolean.valueOf treats
        // anything but "true" as false.
        if(url.contains("share") && url.contains("&")){
            String fullUrl = this.url;
            this.share = Boolean.valueOf(fullUrl.substring(0,fullUrl.indexOf("&")).split("=")[1]);
            this.url = fullUrl.substring(fullUrl.indexOf("&")+1).split("=", 2)[1];
        }


        // Only lower-case or all-upper-case ".pdf" endings are caught; these load through the
        // embedded document viewer page with the PDF address as a parameter.
        if (url.endsWith(".pdf") || url.endsWith(".PDF")) {
            url = "http://docs.google.com/gview?embedded=true&url=" + url;

        }
        setContentView(R.layout.activ_contact);
        ViewGroup containerView = (ViewGroup) findViewById(R.id.internal_webview_activity_container);

        loadActionBar();

        webView = new BaseWebView(this);
        // Of these callbacks only add does anything: it places the web view in the layout
        // container.
        webView.addTo(new IViewGroup<View>() {

            @Override
            public void register(ViewGroup container) {

            }

            @Override
            public void addTo(IViewGroup<View> parent) {

            }

            @Override
            public void add(View element) {
                containerView.addView(element);
            }

            @Override
            public void apply(IViewBehavior<View> behavior, XMLNode xmlNode) {

            }

            @Override
            public void onCompositionComplete() {

            }
        });
        webView.setWebViewClient(buildWebViewClient());
        webView.setWebChromeClient(buildWebChromeClient());

        // An invalid URL closes the screen with a localized message instead of loading.
        if (URLUtil.isValidUrl(url)) {
            load(url);
        } else {
            closeActivityAndDisplayMessage(ResourceUtils.INSTANCE.getLocalizedString("not_available_for_this_show"));
        }
    }

    private void loadActionBar() {
        ActionBar actionBar = getActionBar();
        // getActionBar returns null when the theme has none, and the bar is then left
        // unconfigured.
        if (actionBar != null) {
            actionBar.setTitle(R.string.app_name);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setIcon(R.drawable.home_ta);
        }
    }
    @Override


    public boolean onCreateOptionsMenu(Menu menu) {
        // share is read whenever the menu is built, so it reflects what initViews had set by then.
        if(share){
            menu.add(Menu.NONE, MENU_ITEM_SHARE, Menu.NONE, "Share").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;

        }else if (item.getItemId() == MENU_ITEM_SHARE){
            shareUrl();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    private void shareUrl()  {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The chooser lets the user pick the receiving app each time; the flag opens the target as
        // its own document.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        intent.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(intent, getString(R.string.share_title)));

    }

    private void load(String url) {
        webView.createProgressDialog();
        String urlToLoad = url;

        if (authenticated()) {
            // composeURL combines the URL with the login token only in the authenticated variant.
            urlToLoad = com.syrivel.atouch.infrastructure.android.util.URLUtil.composeURL(url, LoginService.getToken());
        }

        webView.loadUrl(urlToLoad);
        sendStats();
    }

    private WebViewClient buildWebViewClient() {
        return new WebViewClient() {

            // Returning true means the link was handled here and the web view must not load it;
            // false lets the web view load it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                Intent intent;
                try {
                    Uri uri = Uri.parse(url);
                    // Filtering for phone links.
                    if (url.startsWith("tel:")) {
                        // Phone links open the dialer with the number instead of being loaded.
                        intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(uri);
                        webView.getContext().startActivity(intent);
                        return true;

                    } else {
                        // Special scheme for an event of exhibiton.
                        String scheme = webView.getContext()
                                .getString(R.string.scheme_name);
                        String editionScheme = ContainerCore.INSTANCE.getEditionCode();
                        // Links starting with the app's scheme or the edition code are broadcast
                        // as VIEW intents rather than started as activities.
                        if (url.startsWith(scheme)
                                || url.startsWith(editionScheme)) {
                            intent = new Intent(Intent.ACTION_VIEW, uri);

                            webView.getContext().sendBroadcast(intent);

                            return true;
                        }

                        String intentFilterDomain = ContainerConfig.SHERPA_INTENT_FILTER_DOMAIN;

                        // If the URL's host matches the configured intent filter domain
                        String host = uri.getHost();
                        // Links to the configured domain go to an activity declaring the
                        // configured category; true is returned even when none resolves, so the
                        // web view never loads them.
                        if (host != null && host.equals(intentFilterDomain)) {

                            String intentCategory = ContainerConfig.SHERPA_INTENT_FILTER_CATEGORY;
                            Intent intentFromIntentFilter = new Intent(
                                    Intent.ACTION_VIEW
                            );
                            intentFromIntentFilter.setData(Uri.parse(url));
                            intentFromIntentFilter.addCategory(intentCategory);
                            if (intentFromIntentFilter.resolveActivity(getPackageManager()) != null) {
                                startActivity(intentFromIntentFilter);
                            } else {
                                Timber.e("No matching application for intent filter");
                            }

                            return true;
                        }
                    }

                } catch (Exception e) {
                    // Any exception while routing falls through to false, so the web view loads
                    // the link itself.
                    e.printStackTrace();


                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Set the page title in the title bar
                String title = view.getTitle();
                if (StringUtils.isNotNullAndNotEmpty(title) && getActionBar() != null) {
                    getActionBar().setTitle(title);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                switch (errorCode) {
                    // Lookup, connect and timeout errors get the connection message, every other
                    // code gets a technical message, and both close the screen.
                    case ERROR_HOST_LOOKUP:
                    case ERROR_CONNECT:
                    case ERROR_TIMEOUT:
                        Timber.w("Unable to load page %s (error code: %s)", failingUrl, errorCode);
                        closeActivityAndDisplayMessage(ResourceUtils.INSTANCE.getLocalizedString("no_internet_connection_try_again"));
                        break;
                    default:
                        closeActivityAndDisplayMessage(ResourceUtils.INSTANCE.getLocalizedString("message_technical_eror"));
                }
            }
        };
    }

    private WebChromeClient buildWebChromeClient() {

        return new FileChooserWebChromeClient(this, null);
    }


    protected void verifyUserState() {
        LoginDSL.login(this, new LoginListener() {
            @Override
            public void onSuccess() {
                // runOnUiThread keeps view building and closing on the main thread whichever
                // thread the login listener calls back on.
                runOnUiThread(() -> initViews());
            }

            @Override
            public void onError() {
                runOnUiThread(() -> finish());
            }
        });
    }

    private void closeActivityAndDisplayMessage(String message) {
        // The toast is shown before finish so the message remains on screen after the activity
        // closes.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        finish();
    }


    private void sendStats() {
        // Reports the raw extra, not the URL after prefix removal, PDF wrapping or token.
        StatisticSender.sendFromCurrentPage(this,
                EventStatType.OPEN_PAGE, "ActivContact", getIntent().getStringExtra("targetParameterValue"));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back first walks the page history; only with no history left does it fall to the
            // default handling.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean authenticated() {
        // Fixed to false here; subclasses return true to log in first and add the token to loaded
        // URLs.
        return false;
    }
}
