/*
 * Reacts to a share request for a target user by logging the user in first and then starting
 * GeoLocationRequestActivity. That activity carries a decorated REQUEST_LOCATION broadcast. The
 * broadcast holds the same "TargetUserID" extra that RequestLocationBroadcastReceiver reads, so
 * the actual share only happens after login succeeds and the decorated intent is processed.
 */
package com.syrivel.android.peoplefinder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.intentdecorator.GeoLocationRequestActivity;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.BroadcastIntentDelegator;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.DecoratedIntentFactoryImpl;
import com.syrivel.infrastructure.android.view.Toaster;

public class ShareLocationBroadcastReceiver extends BroadcastReceiver {

    /**
     * Action of the deferred broadcast that is wrapped into the activity intent rather than sent
     * directly.
     */
    private final static String BROADCAST_ACTION = "com.syrivel.android.peoplefinder.REQUEST_LOCATION";

    /**
     * Kept because shareUserLocation runs later, from the login callback, and needs a context to
     * build the activity intent.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        final String targetUserID = intent.getStringExtra("TargetUserID");

        this.context = context;

        // A null or empty target ID ends handling silently, with no login attempt and no toast.
        if (StringUtils.isNotNullAndNotEmpty(targetUserID)) {

            // Login is asynchronous. onSuccess or onError fires after onReceive may already have
            // returned.
            LoginDSL.login(context, new LoginListener() {
                @Override
                public void onSuccess() {
                    shareUserLocation(targetUserID);
                }

                @Override
                public void onError() {
                    Toaster.newFailedMessage(
                            context, ResourceUtils.INSTANCE.getLocalizedString("sharelocation_login_error")
                    ).show();
                }
            });
        }
    }

    /**
     * Builds the follow-up REQUEST_LOCATION broadcast for the target user and routes it through
     * the activity-intent decorator.
     */
    private void shareUserLocation(String targetUserID) {
        Intent broadcastIntent = new Intent(BROADCAST_ACTION);
        broadcastIntent.putExtra("TargetUserID", targetUserID);

        // The same delegator is attached to the activity intent as an extra and is also given to
        // the factory that processes it.
        BroadcastIntentDelegator broadcastIntentDecorator = new BroadcastIntentDelegator(broadcastIntent);
        Intent activityIntent = new Intent(context, GeoLocationRequestActivity.class);
        // NEW_TASK is set because the activity is started from a receiver context rather than from
        // an activity.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityIntent.putExtra("DECORATE_INTENT_KEY", broadcastIntentDecorator);

        DecoratedIntentFactoryImpl decoratedIntentFactory = new DecoratedIntentFactoryImpl(broadcastIntentDecorator);
        decoratedIntentFactory.createActivityIntent(activityIntent).processIntent(context);
    }
}
