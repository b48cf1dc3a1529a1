package com.syrivel.android.uicomponents.menu.parsing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

import java.util.Map;

import timber.log.Timber;

/**
 * A smart action written in a menu ("openPage/notifications?tabId=inbox"), with parameters that
 * are added to its query string when it is run.
 */
public class SmartActionUri {

    private final String uri;
    private final Map<String, String> params;

    public SmartActionUri(String uri, Map<String, String> params) {
        this.uri = uri;
        this.params = params;
    }

    /**
     * The uri followed by each parameter as "key=value", URL-encoded, after "?" or "&".
     */
    private String buildUri() {
        StringBuilder builder = new StringBuilder(uri);
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.append(builder.indexOf("?") < 0 ? '?' : '&')
                    .append(Uri.encode(param.getKey()))
                    .append('=')
                    .append(Uri.encode(param.getValue()));
        }
        return builder.toString();
    }

    /**
     * Sends the smart action broadcast. http(s) links are not smart actions and are only logged.
     */
    public void broadcast(Context context) {
        String smartAction = buildUri();
        Intent intent = NavigationIntentFactory.newSmartActionIntent(smartAction, context);
        if (intent == null) {
            Timber.w("Not a smart action: %s", smartAction);
            return;
        }
        context.sendBroadcast(intent);
    }
}
