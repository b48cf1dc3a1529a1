/*
 * Builds a full-size web view from an XML node and loads one page into it. The constructor reads
 * the node's "src" attribute and, when its "auth" flag is set, composes a login token into it (or
 * an empty string when no user is logged in). onInjectionDone may then append an "id" query
 * parameter taken from the injected extra. addTo puts the view into a group and starts loading at
 * once, so injection has to finish before addTo for the id to be part of the loaded address.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalPauseEvent;
import com.syrivel.atouch.infrastructure.android.util.URLUtil;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.appdriver.injection.IntentExtrasReceiver;
import com.syrivel.infrastructure.android.appdriver.injection.annotations.InjectIntentExtraString;
import com.syrivel.infrastructure.android.view.utils.BaseWebView;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

public final class WebViewItem extends BaseWebView
    implements IntentExtrasReceiver {


  ////////////////////////////////////////////////////////////////////////////
  // FIELDS
  ////////////////////////////////////////////////////////////////////////////

  private String url;

  @InjectIntentExtraString("targetParameterValue")
  private String mTargetParamValue;


  ////////////////////////////////////////////////////////////////////////////
  // PUBLIC METHODS
  ////////////////////////////////////////////////////////////////////////////

  @Override
  public void onInjectionDone() {
    // Only a non-empty injected value changes the URL. For example, src "page?a=1" with value "42"
    // becomes "page?a=1&id=42", and appendQueryParameter encodes the value.
    if (StringUtils.isNotNullAndNotEmpty(mTargetParamValue)) {
      Uri webPageUri = Uri.parse(url);
      Uri complementUri = webPageUri.buildUpon()
          .appendQueryParameter("id", mTargetParamValue).build();
      // If addTo has already run, this new url is never loaded, because navigate reads the field
      // only once.
      url = complementUri.toString();
    }

  }


  ////////////////////////////////////////////////////////////////////////////
  // CONSTRUCTORS
  ////////////////////////////////////////////////////////////////////////////

  public WebViewItem(Context context, XMLNode node) {
    super(context);

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    this.setLayoutParams(params);
    // Loading every clicked link here and returning true keeps navigation inside this view instead
    // of handing it to another app.
    this.setWebViewClient(new WebViewClient() {

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
      }
    });

    String webPageUrl = node.getAttribute("src");
    // Without the "auth" flag the src is used as given. With it, the URL is always passed through
    // composeURL: with the token when logged in, or with an empty string otherwise.
    if (node.getAttributeAsBoolean("auth")) {
      if (LoginService.isUserLogged(context)) {
        webPageUrl = URLUtil.composeURL(webPageUrl, LoginService.getToken());
      } else {
        webPageUrl = URLUtil.composeURL(webPageUrl, "");
      }
    }
    url = webPageUrl;
  }


  ////////////////////////////////////////////////////////////////////////////
  // PUBLIC METHODS
  ////////////////////////////////////////////////////////////////////////////

  @Override
  public void addTo(IViewGroup<View> views) {
    views.add(this);
    // Loading starts as soon as the view is added, so url must hold its final value by this point.
    navigate();
  }


  ////////////////////////////////////////////////////////////////////////////
  // PRIVATE METHODS
  ////////////////////////////////////////////////////////////////////////////

  private void navigate() {
    createProgressDialog();
    this.loadUrl(this.url);
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Check if the key event was the Back button and if there's history
    if ((keyCode == KeyEvent.KEYCODE_BACK) && this.canGoBack()) {
      // Returning true consumes the Back press so the host does not also handle it while page
      // history remains.
      this.goBack();
      return true;
    }
    // If it wasn't the Back key or there's no web page history, bubble up to the default
    // system behavior
    return super.onKeyDown(keyCode, event);
  }



  ////////////////////////////////////////////////////////////////////////////
  // EVENT CALL BACK
  ////////////////////////////////////////////////////////////////////////////

  @Subscribe
  public void onLocalPauseEvent(OnLocalPauseEvent event) {
    // Pause events reach every subscriber. Comparing the group reference limits pausing to the
    // group this view belongs to.
    if (event.getViewGroup() == this.viewGroup) {
      super.pause();
    }
  }
  

}
