/*
 * Wraps another templating engine so that each generated page also gets a JavaScript bridge on its
 * web view. generateContent delegates to the wrapped engine, then creates a new
 * WebViewJavascriptBridge and registers the named native actions the page's script can call. The
 * two Otto subscriber methods forward local resume and pause events to the script as "didAppear"
 * and "willDisappear". They only receive events once this object is registered on a bus, and they
 * do nothing until a bridge exists.
 */
package com.syrivel.atouch.infrastructure.js;

import android.content.Context;

import com.syrivel.android.core.service.template.TemplateDetail;
import com.syrivel.android.core.service.template.TemplatingEngine;
import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.atouch.infrastructure.js.action.ActionFactory;
import com.syrivel.infrastructure.android.view.utils.BaseWebView;
import com.squareup.otto.Subscribe;

/**
 * Manages the binding between the JavaScript code and the native app.
 */
public class JSBridgeTemplateEngineDecorator implements TemplatingEngine {

    private TemplatingEngine decoratedEngine;

    private BaseWebView webView;

    private TemplateDetail templateDetail;

    /**
     * Null until the first generateContent call; each later call replaces it with a fresh bridge.
     */
    private WebViewJavascriptBridge bridge;

    public JSBridgeTemplateEngineDecorator(TemplatingEngine engine, BaseWebView webView, TemplateDetail templateDetail) {
        this.decoratedEngine = engine;
        this.templateDetail = templateDetail;
        this.webView = webView;
    }

    @Override
    public String generateContent(Context context) {
        // The wrapped engine produces the content first, and the bridge is attached before the
        // content is returned.
        String source = decoratedEngine.generateContent(context);
        attachBridgeToWebview(context);
        return source;
    }

    private void attachBridgeToWebview(Context context) {
        // The bridge must exist before registerHandlers runs, because every registration goes
        // through it.
        bridge = new WebViewJavascriptBridge(context, webView, new UserServerHandler());
        registerHandlers(context);
    }

    private void registerHandlers(Context context) {
        // Each string is the name the page's script uses to call the action. The statistic action
        // is bound to the template ID read at registration time.
        bridge.registerHandler("getConfiguration", ActionFactory.newGetConfiguration(context, templateDetail));
        bridge.registerHandler("smartAction", ActionFactory.newSmartAction(context));
        bridge.registerHandler("statistic", ActionFactory.newStatistic(context, templateDetail.getTemplateID()));
        bridge.registerHandler("getUserId", ActionFactory.newUserID(context));
        bridge.registerHandler("login", ActionFactory.newLogin(context));
        bridge.registerHandler("logout", ActionFactory.newLogout(context));
        bridge.registerHandler("getUser", ActionFactory.newUser(context));
        bridge.registerHandler("templatedata", ActionFactory.newGetTemplateData(context));
        bridge.registerHandler("createUserData", ActionFactory.newCreateUserData(context));
        bridge.registerHandler("findUserData", ActionFactory.newFindUserData(context));
        bridge.registerHandler("deleteUserData", ActionFactory.newDeleteUserData(context));
        bridge.registerHandler("synchronizeUserData", ActionFactory.newSynchronizeUserData(context));
        bridge.registerHandler("refreshNotificationCount", ActionFactory.newRefreshNotificationCount(context));
        bridge.registerHandler("hasInternetConnection", ActionFactory.newHasInternetConnectionAction(context));
        bridge.registerHandler("hasNetworkConnection", ActionFactory.newHasNetworkConnectionAction(context));
        bridge.registerHandler("getUserPosition", ActionFactory.newGetUserPosition(context));
        bridge.registerHandler("getUserPositionStatus", ActionFactory.newGetUserPositionStatus(context));
    }

    @Subscribe
    public void onLocalResumeEvent(OnLocalResumeEvent event) {
        if (bridge != null) {
            // Lets the page react to becoming visible again; skipped if no content has been
            // generated yet.
            bridge.callHandler("didAppear");
        }
    }

    @Subscribe
    public void onLocalPauseEvent(OnLocalPauseEvent event) {
        if (bridge != null) {
            bridge.callHandler("willDisappear");
        }
    }

    /**
     * Handler given to the bridge at construction; it answers any request it gets with an empty
     * string and skips a null callback.
     */
    private class UserServerHandler implements WebViewJavascriptBridge.WVJBHandler {

        /**
         * Answers every request with an empty response.
         */
        @Override
        public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
            if (jsCallback != null) {
                jsCallback.callback("");
            }
        }
    }
}
