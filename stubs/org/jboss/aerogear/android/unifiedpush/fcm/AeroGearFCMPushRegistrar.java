// Stand-in for the AeroGear Unified Push SDK (not served here): only the members this app calls.
package org.jboss.aerogear.android.unifiedpush.fcm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.jboss.aerogear.android.core.Callback;
import org.jboss.aerogear.android.unifiedpush.MessageHandler;
import org.jboss.aerogear.android.unifiedpush.PushRegistrar;
import org.jboss.aerogear.android.unifiedpush.metrics.UnifiedPushMetricsMessage;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.UUID;

/**
 * Registers the device with the push server stand-in (POST registrations: deviceToken, alias, categories, edition,
 * variantId), then fetches the messages sent to it every two seconds on a background thread (GET
 * messages?deviceToken=&after=) and hands each, on the main thread, to the MessageHandler named by the manifest's
 * application meta-data DEFAULT_MESSAGE_HANDLER_KEY, as the push service would. Callbacks run on the main thread.
 */
public class AeroGearFCMPushRegistrar implements PushRegistrar {

    private static final String PREFERENCES = "aerogear-standin";
    private static final long POLL_MS = 2000;

    private final AeroGearFCMPushConfiguration config;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** One poller for the device, however many editions (and registrations) it has. */
    private static Thread poller;

    AeroGearFCMPushRegistrar(AeroGearFCMPushConfiguration config) {
        this.config = config;
    }

    @Override
    public void register(Context context, Callback<Void> callback) {
        Context app = context.getApplicationContext();
        // The device token here is a random UUID kept in this stub's own preferences, unlike the
        // AeroGear registrar, which registers the token that Firebase Cloud Messaging issues to
        // the app.
        String deviceToken = deviceToken(app);
        new Thread(() -> {
            try {
                JSONObject device = new JSONObject()
                        .put("deviceToken", deviceToken)
                        .put("alias", config.alias)
                        .put("categories", new JSONArray(config.categories))
                        .put("edition", config.name.substring(config.name.lastIndexOf('.') + 1))
                        .put("variantId", config.variantId);
                call(config.pushServerURI, "POST", "registrations", device.toString());
                startPolling(app, deviceToken, config.pushServerURI);
                main.post(() -> callback.onSuccess(null));
            } catch (Exception e) {
                main.post(() -> callback.onFailure(e));
            }
        }, "push registration").start();
    }

    public void sendMetrics(UnifiedPushMetricsMessage metricsMessage,
            Callback<UnifiedPushMetricsMessage> callback) {
        new Thread(() -> {
            try {
                call(config.pushServerURI, "POST", "metrics", new JSONObject().put("messageId", metricsMessage.getMessageId()).toString());
                main.post(() -> callback.onSuccess(metricsMessage));
            } catch (Exception e) {
                main.post(() -> callback.onFailure(e));
            }
        }, "push metrics").start();
    }

    private static synchronized void startPolling(Context app, String deviceToken, java.net.URI server) {
        if (poller != null) {
            return;
        }
        // This stub fetches messages by polling the push server every two seconds on a daemon
        // thread, where the AeroGear SDK receives them as Firebase Cloud Messaging pushes.
        poller = new Thread(() -> {
            int after = app.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt("after", 0);
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    JSONArray messages = new JSONArray(call(server, "GET", "messages?deviceToken="
                            + URLEncoder.encode(deviceToken, "UTF-8") + "&after=" + after, null));
                    for (int i = 0; i < messages.length(); i++) {
                        JSONObject message = messages.getJSONObject(i);
                        after = Math.max(after, message.getInt("id"));
                        app.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt("after", after).apply();
                        Bundle bundle = new Bundle();
                        for (Iterator<String> keys = message.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            bundle.putString(key, message.get(key).toString());
                        }
                        new Handler(Looper.getMainLooper()).post(() -> deliver(app, bundle));
                    }
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    try {
                        Thread.sleep(POLL_MS);
                    } catch (InterruptedException stop) {
                        return;
                    }
                }
            }
        }, "push messages");
        poller.setDaemon(true);
        poller.start();
    }

    private static void deliver(Context app, Bundle message) {
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            String handler = info.metaData == null ? null : info.metaData.getString("DEFAULT_MESSAGE_HANDLER_KEY");
            if (handler != null) {
                ((MessageHandler) Class.forName(handler).newInstance()).onMessage(app, message);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One token per installation, kept in the stand-in's preferences. */
    private static String deviceToken(Context app) {
        String token = app.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString("deviceToken", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            app.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString("deviceToken", token).apply();
        }
        return token;
    }

    private static String call(java.net.URI server, String method, String path, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.resolve(path).toString()).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (connection.getResponseCode() / 100 != 2) {
            throw new IOException("push server: HTTP " + connection.getResponseCode() + " for " + path);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        }
    }
}
