/*
 * Opens another app by its URI scheme, or falls back to its store page. execute records an
 * OPEN_APP statistic with the raw parameter, then parses "scheme" and "androidurl" from it. It
 * launches ACTION_VIEW on the scheme URI when some activity can handle it. Otherwise it opens
 * GOOGLE_PLAY_URL followed by the androidurl value.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.Map;

/**
 * Open another app from the scheme set in the parameter.
 */
public class OpenApp implements SmartAction {
    private static final String SCHEME = "scheme";
    private static final String ANDROID_URL = "androidurl";
    private static final String GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=";
    private final String parameter;

    public OpenApp(String parameter) {
        this.parameter = parameter;
    }

    @Override
    public void execute(final Context context) {
        // Sent before parsing, so the event is recorded even when nothing opens.
        StatisticSender.send(context, EventStatType.OPEN_APP, parameter, "");
        Map<String, String> parameters = SmartActionURLParser.parseParameters(parameter);
        final String scheme = parameters.get(SCHEME);
        Intent openAppIntent = new Intent(Intent.ACTION_VIEW);
        openAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Uri.parse rejects null, so a missing scheme leaves the data unset.
        Uri uri = scheme != null ? Uri.parse(scheme) : null;

        openAppIntent.setData(uri);

        if (uri != null && openAppIntent.resolveActivity(context.getPackageManager()) != null) {
            try {
                context.startActivity(openAppIntent);
            } catch (Exception e) {
                // A failed launch shows the exception message and does not fall back to the store.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // A missing androidurl is concatenated as the text "null".
            openLink(context, GOOGLE_PLAY_URL + parameters.get(ANDROID_URL));
        }
    }

    @Override
    public void execute(Context context, Bundle bundle) {
        execute(context);
    }

    private static void openLink(Context context, String url) {
        Intent webIntent = new Intent(Intent.ACTION_VIEW);
        webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.setData(Uri.parse(url));
        try {
            context.startActivity(webIntent);
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
