package com.syrivel.infrastructure.android.view.template;

import android.content.Context;

import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * This class helps resolving the real smartaction intent link to invoke
 */
public class TemplateWebViewSmartActionResolver {

    /**
     * OPEN_MAP is rewritten to VIEW_BOOTH with "&entityId=<entityId>" appended. A URL matching a
     * known action is returned as is. Any other URL is prefixed with OPEN_PAGE and "/".
     */
    private static String buildIntentFromUrl(String url, String entityId) {
        // manage open map case, it is redirected to the booth view.
        if (url.contains(SmartActionType.OPEN_MAP.action())) {
            url = url.replace(SmartActionType.OPEN_MAP.action(), SmartActionType.VIEW_BOOTH.action()) + "&entityId=" + entityId;
        }

        String finalUrl = url.toLowerCase();
        String smartActionName = SmartActionURLParser.createSmartActionURL(url).getSmartActionName().toLowerCase();


        //check whether the url is already a known smart action
        for (SmartActionType smartActionType : SmartActionType.values()) {
            // With matches(), the lookahead pattern is true only when the lowercased URL begins
            // with "<action>:". The action text is used as a regex.
            if (finalUrl.matches("(?=" + smartActionType.action() + ":).*") ||
                    smartActionType.action().equals(smartActionName)) {
                // The URL is returned in its original case. Lowercasing was only used for
                // matching.
                return url;
            }
        }

        // not identified  smartaction are considered as url to open (open page)
        return SmartActionType.OPEN_PAGE.action() + "/" + url;
    }


    /**
     * Create and invoke a intent with standard mechanism from templated pages (JS bridge/index.html).
     *
     * @param context the current application context
     * @param url     the url to convert into a smart action or convert
     * @param id      the id which is related to this context
     */
    public static void invokeIntentFromUrl(Context context, String url, String id) {


        // send smart action link as a broadcast.
        context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(buildIntentFromUrl(url, id).replaceFirst(":", "/"), context));
    }


}
