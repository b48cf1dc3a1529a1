/*
 * Registers the device for push notifications with every edition's push server through AeroGear's
 * FCM registrar, and routes incoming messages to plugins, display and metrics. Registration runs
 * through start(), which is called by subclass setup, forceUpdate, a three-minute timer, and
 * sendMetrics when no registrar is stored yet. It re-registers only when a restart is forced or a
 * monitored device category has changed. A successful registration calls the subclass hook, and a
 * failure forces the next attempt. One registrar is kept per edition code, so metrics for a
 * received message go through the registrar of that message's edition.
 */
package com.syrivel.atouch.plugin.pushnotification;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.atouch.plugin.pushnotification.plugin.PushNotificationPlugin;
import com.syrivel.infrastructure.android.activity.permission.PushPreferencesProvider;
import com.syrivel.infrastructure.android.preferences.Installation;
import com.squareup.otto.Subscribe;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.jboss.aerogear.android.core.Callback;
import org.jboss.aerogear.android.unifiedpush.PushRegistrar;
import org.jboss.aerogear.android.unifiedpush.RegistrarManager;
import org.jboss.aerogear.android.unifiedpush.fcm.AeroGearFCMPushConfiguration;
import org.jboss.aerogear.android.unifiedpush.fcm.AeroGearFCMPushRegistrar;
import org.jboss.aerogear.android.unifiedpush.metrics.UnifiedPushMetricsMessage;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public abstract class AbstractClient {

    private static final int TIMEOUT_MINUTES = 3;
    /**
     * 3 * 60 * 1000 = 180000 ms, used both as the timer's first delay and as its period.
     */
    private static final int TIMEOUT_MS = TIMEOUT_MINUTES * 60 * 1000;
    /**
     * Joined with an edition code to name the registrar handed to RegistrarManager.config, so each
     * edition has its own registrar configuration.
     */
    private static final String PUSH_REGISTRAR_NAME = "sherpa.PushNotificationClient.";

    /**
     * Keyed by edition code; filled by start() and read by sendMetrics, both synchronized on this
     * instance.
     */
    private final Map<String, PushRegistrar> pushRegistrarMap = new HashMap<>();
    private final Callback<Void> registrationListener;
    private final Callback<UnifiedPushMetricsMessage> pushMetricsListener;
    private final Context context;
    private final ClientPushCategories clientPushCategories;
    private final PushPreferencesProvider userPreferences;
    private final String deviceAlias;
    /**
     * Starts true so the first start() registers even though no category has changed since
     * construction; start() clears it, forceUpdate and a failed registration set it again.
     */
    private boolean forceStart = true;

    AbstractClient(Context context) {
        this.context = context;
        // The installation id is sent as the registrar alias and is what the subclass later saves
        // as the token.
        this.deviceAlias = Installation.id(this.context);

        registrationListener = new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                AbstractClient.this.onRegistrationCompleted();
            }

            // Leaving the flag set makes the next start(), at the latest on the next timer tick,
            // register every edition again even if no category changed.
            @Override
            public void onFailure(Exception e) {
                // force re-registration
                AbstractClient.this.forceStart = true;
            }
        };

        // Metrics results are ignored in both directions.
        pushMetricsListener = new Callback<UnifiedPushMetricsMessage>() {
            @Override
            public void onSuccess(UnifiedPushMetricsMessage data) {
            }

            @Override
            public void onFailure(Exception e) {
            }
        };

        this.userPreferences = new PushPreferencesProvider(this.context);

        // The subscriber keeps userPreferences in step with preference changes posted on the event
        // bus.
        BaseEventBus.register(new ActivityEvents());

        // Captures the current category states; later hasCategoriesChanged calls compare against
        // these.
        this.clientPushCategories = new ClientPushCategories(context);

        // Runs start() on the timer's own thread every three minutes, so a category change such as
        // Bluetooth being switched off is pushed to the server within about that time.
        new Timer().scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                start();
            }
        }, TIMEOUT_MS, TIMEOUT_MS);
    }

    public void forceUpdate() {
        forceStart = true;
        start();
    }

    public PushPreferencesProvider getPreferences() {
        return userPreferences;
    }

    /**
     * Synchronized because it is reached from the timer thread, from callers and from sendMetrics.
     * When forceStart is true, the || skips hasCategoriesChanged, so the stored states are not
     * refreshed on that call and the categories sent are those last recorded.
     */
    public synchronized void start() {
        if (forceStart || clientPushCategories.hasCategoriesChanged()) {
            // Cleared before registering so that an asynchronous failure callback can set it again
            // afterwards.
            forceStart = false;
            ArrayList<String> combinedCategories = clientPushCategories.getCategories();
            // One registration per edition whose push config parsed; with no readable config,
            // nothing is registered and the map is left as it was.
            for (AerogearRegistrationData data : loadRegistrationData()) {
                PushRegistrar pushRegistrar = RegistrarManager
                        .config(PUSH_REGISTRAR_NAME + data.edition, AeroGearFCMPushConfiguration.class)
                        .addCategories(combinedCategories)
                        .setAlias(deviceAlias)
                        .setSenderId(data.gcmSenderId)
                        .setSecret(data.variantSecret)
                        .setVariantID(data.variantId)
                        .setPushServerURI(URI.create(data.pushServerUrl))
                        .asRegistrar();

                // Registration is asynchronous; its outcome arrives in registrationListener, once
                // per edition.
                pushRegistrar.register(context, registrationListener);
                // Replaces any registrar stored earlier for the same edition code.
                pushRegistrarMap.put(data.edition, pushRegistrar);
            }
        }
    }

    String getDeviceAlias() {
        return deviceAlias;
    }

    public Context getContext() {
        return context;
    }


    /**
     * Reads each edition's push-config.json, expecting pushServerURL at the top level and
     * senderID, variantSecret and variantID under an android object. A JSONException drops only
     * that edition and is logged; the others are still returned.
     */
    private List<AerogearRegistrationData> loadRegistrationData() {
        List<ContainerEdition> availableEditions = ContainerCore.INSTANCE.getAllEdition(context);
        List<AerogearRegistrationData> registrationData = new ArrayList<>();
        for (ContainerEdition edition : availableEditions) {
            try {
                AerogearRegistrationData data = new AerogearRegistrationData();
                data.edition = edition.getEditionCode();
                String fileContent = SherpaFileUtils.readReleaseFileContent(context, "push-config.json", edition.getFullName());
                JSONObject pushConfig = new JSONObject(fileContent);
                data.pushServerUrl = pushConfig.getString("pushServerURL");
                JSONObject android = (JSONObject) pushConfig.get("android");
                data.gcmSenderId = android.getString("senderID");
                data.variantSecret = android.getString("variantSecret");
                data.variantId = android.getString("variantID");
                registrationData.add(data);
            } catch (JSONException e) {
                Timber.e(e);
            }
        }
        return registrationData;
    }

    /**
     * Handle stats and run plugin
     */
    void onMessage(final Context context, final Bundle message) {
        // fire plugin and stats
        if (!handlePushNotificationPlugin(message)) {
            // if plugin didn't handle, default -> notif + stat
            onMessage(message);
            // send metrics to server (tracking opening of push notification )
            String edition = message.getString("edition");
            // Either value may be absent; a null edition means no metrics are sent.
            String pushId = message.getString("aerogear-push-id");
            sendMetrics(edition, pushId);
        }
    }

    /**
     * Fire the push notif plugin if available
     */
    private boolean handlePushNotificationPlugin(Bundle message) {
        // Plugins are asked in load order, and the first one that returns true stops the loop, so
        // later plugins never see that message.
        boolean handled = false;
        for (PushNotificationPlugin plugin : PluginFactory.loadImplementationsOf(PushNotificationPlugin.class)) {
            if (plugin.handle(getContext(), message)) {
                handled = true;
                break;
            }
        }
        return handled;
    }

    public abstract void onMessage(final Bundle message);

    public abstract void onRegistrationCompleted();

    /**
     * send metrics to push server
     */
    private synchronized void sendMetrics(String edition, String pushId) {
        UnifiedPushMetricsMessage metricsMessage = new UnifiedPushMetricsMessage(pushId);
        // start() only registers when forced or when categories changed, so the map can still be
        // empty after this call. The nested start() call is allowed because both methods lock the
        // same instance.
        if (pushRegistrarMap.size() == 0) {
            // if for some reason the map is not populated, populate it
            start();
        }
        if (edition != null) {
            // The cast gives access to sendMetrics. The lookup only succeeds when the message's
            // edition equals an edition code used as a key in start().
            AeroGearFCMPushRegistrar pushRegistrar = (AeroGearFCMPushRegistrar) pushRegistrarMap.get(edition);
            if (pushRegistrar != null) {
                pushRegistrar.sendMetrics(metricsMessage, pushMetricsListener);
            }
        }
    }

    /**
     * One edition's values parsed from its push config.
     */
    private static class AerogearRegistrationData {
        String pushServerUrl;
        String gcmSenderId;
        String variantSecret;
        String variantId;
        String edition;
    }

    private class ActivityEvents {
        @Subscribe
        public void onPreferencesChanged(final OnPreferencesEvent event) {
            userPreferences.reload();
        }
    }
}
