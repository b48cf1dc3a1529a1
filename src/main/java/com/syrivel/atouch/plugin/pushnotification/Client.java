/*
 * Turns the generic push client into the app's single client instance. After registration it
 * stores the device alias as the token: in the user database when a user is logged in, otherwise
 * in a global preference. It then tells the notification listener. Each message shown goes one of
 * two ways. A modal dialog activity is used when the app is in the foreground and the message is
 * modal. Otherwise a system notification is shown, and tapping it broadcasts to
 * PopupMessageIconClickHandler. Both ways notify a PushNotificationEventListener and send a
 * statistic tagged PushNotification.
 */
package com.syrivel.atouch.plugin.pushnotification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.notification.NotificationChannelFactory;
import com.syrivel.android.notification.PushNotificationFactory;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationEventListener;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.plugin.pushnotification.decorator.NotificationChannelDecorator;
import com.syrivel.atouch.plugin.pushnotification.decorator.NotificationMessageDecorator;
import com.syrivel.atouch.plugin.pushnotification.handler.NotificationEventHandlerFactory;
import com.syrivel.atouch.plugin.pushnotification.handler.PopupMessageDialogActivity;
import com.syrivel.atouch.plugin.pushnotification.handler.PopupMessageIconClickHandler;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.broadcastreceiver.AgendaEventAlarmReceiver;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class Client extends AbstractClient {

    public static final String ACTION_CHANNEL_UPDATED = "com.aerogear.push.CHANNEL_UPDATED";

    private static final String ACTION_NOTIFICATION_OPENED = "com.aerogear.push.OPENED";
    private static final String ACTION_NOTIFICATION_RECEIVED = "com.aerogear.push.RECEIVED";

    /**
     * Used in place of a null or empty smart action name, so the intent extras never carry null
     * for it.
     */
    public static final String NO_SMART_ACTION = Constants.EMPTY_STRING;
    private static final String MESSAGE_MODAL_FLAG = "isModal";

    /**
     * The INTENT_ keys use the same strings as the message keys below, so a receiver reads the
     * extras under the names the push payload used.
     */
    public static final String INTENT_SMART_ACTION_NAME = "smartAction";
    public static final String INTENT_MESSAGE_TEXT = "alert";
    public static final String INTENT_BUTTON_TEXT = "smartActionTitle";
    public static final String INTENT_STATS_MESSAGE_BUNDLE = "statsMessageBundle";

    public static final String MESSAGE_TEXT = "alert";
    public static final String SMART_ACTION_NAME = "smartAction";
    public static final String MESSAGE_CAPTION = "smartActionTitle";
    public static final String MESSAGE_USER_ID = "userId";

    private static final String PUSH_NOTIFICATION_STAT_FROM = "PushNotification";

    private static Client pushNotificationClient;
    /**
     * Shared by every notification. It is used as the notification id and, negated, as the
     * PendingIntent request code.
     */
    private static int currentNotificationId = 0;

    /**
     * Lazy singleton. Synchronization ensures only one instance is built, which matters because
     * construction starts a timer and registers on the event bus. The first caller's context is
     * the one kept.
     */
    public static synchronized Client getInstance(Context context) {
        if (pushNotificationClient == null) {
            pushNotificationClient = new Client(context);
        }
        return pushNotificationClient;
    }

    /**
     * The first start() after construction always registers, because forceStart begins true.
     */
    public static void init(Context context) {
        Client.getInstance(context).start();
    }

    private Client(Context context) {
        super(context);
    }

    /**
     * Called from the registration callback once per edition registered, so the token is saved
     * once for each edition on every registration round.
     */
    @Override
    public void onRegistrationCompleted() {
        // It is saved as the token.
        String deviceAlias = getDeviceAlias();

        // A logged-in user gets the alias stored through DatabaseReader, which updates or inserts
        // a token record. Otherwise it goes into the global preferences under urban_token.
        if (LoginService.isUserLogged(getContext())) {
            DatabaseReader dbReader = new DatabaseReader(getContext());
            dbReader.onSaveToken(deviceAlias);
        } else {
            ContainerPreferencesKt.globalPreference(getContext()).edit().putString("urban_token", deviceAlias).apply();
        }

        newListener().onRegistrationCompleted(getContext(), new NotificationChannelDecorator(deviceAlias));
    }

    @Override
    public void onMessage(Bundle message) {
        // canBeShownToCurrentUser returns true for any id, so every message reaching here is
        // shown.
        if (canBeShownToCurrentUser(message.getString(MESSAGE_USER_ID))) {
            String smartActionName = message.getString(SMART_ACTION_NAME);
            String smartActionTitle = message.getString(MESSAGE_CAPTION);
            String alert = message.getString(MESSAGE_TEXT);
            // The dialog is only offered when this check reports the app in the foreground.
            boolean isPopupDisplayable = AgendaEventAlarmReceiver.isForeground(this.getContext());
            // A missing or empty flag counts as modal.
            boolean isModalMessage = getModalFromString(message.getString(MESSAGE_MODAL_FLAG));

            // For example, in the foreground with isModal "no" a notification is shown; in the
            // background with "yes" a notification is still shown, because both conditions are
            // needed for the dialog.
            if (isPopupDisplayable && isModalMessage) {
                showDialogNotification(message, this.getContext(),
                        TextUtils.isEmpty(smartActionName) ? NO_SMART_ACTION : smartActionName,
                        alert,
                        smartActionTitle
                );
            } else {
                showPushNotification(
                        message,
                        TextUtils.isEmpty(smartActionName) ? NO_SMART_ACTION : smartActionName,
                        alert,
                        smartActionTitle
                );
            }
        }
    }

    private static PushNotificationEventListener newListener() {
        return new NotificationEventHandlerFactory().newListener();
    }

    /**
     * Null or empty gives true; otherwise only "yes", "true" or "1", in any case, give true. So
     * "TRUE" gives true, while "0" and "maybe" give false.
     */
    private boolean getModalFromString(String isModalMessage) {
        boolean isModal = true;

        if (StringUtils.isNotNullAndNotEmpty(isModalMessage)) {
            isModalMessage = isModalMessage.toLowerCase();
            if (!isModalMessage.equals("yes") && !isModalMessage.equals("true") && !isModalMessage.equals("1")) {
                isModal = false;
            }
        }

        return isModal;
    }

    private void showPushNotification(
            final Bundle message, String smartActionName, String alert, String smartActionTitle
    ) {
        // Reports the message as received, not opened; opening is reported only on the dialog
        // path.
        PushNotificationEventListener listener = newListener();
        listener.onPushNotificationReceived(
                getContext(),
                new NotificationMessageDecorator(message, ACTION_NOTIFICATION_RECEIVED)
        );

        StatisticSender.send(
                getContext(),
                EventStatType.PUSH_NOTIFICATION_DISPLAYED,
                PUSH_NOTIFICATION_STAT_FROM,
                message.getString(MESSAGE_TEXT)
        );

        // The whole message bundle travels with the tap broadcast so statistics can be sent when
        // the notification is tapped.
        Intent intent = new Intent(getContext(), PopupMessageIconClickHandler.class);
        intent.putExtra(INTENT_SMART_ACTION_NAME, smartActionName);
        intent.putExtra(INTENT_MESSAGE_TEXT, alert);
        intent.putExtra(INTENT_BUTTON_TEXT, smartActionTitle);
        intent.putExtra(INTENT_STATS_MESSAGE_BUNDLE, message);

        // The negated counter (0, -1, -2, ...) gives each notification its own request code. This
        // way FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification still
        // showing.
        PendingIntent pIntent = PendingIntent.getBroadcast(
                getContext(),
                -currentNotificationId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        // Building notification
        int defaults = 0;

        // Builds the defaults bitmask from user preferences: vibration and sound each add their
        // flag, and with both off it stays 0.
        if (getPreferences().vibrationEnabled())
            defaults = defaults | Notification.DEFAULT_VIBRATE;

        if (getPreferences().soundEnabled())
            defaults = defaults | Notification.DEFAULT_SOUND;

        // A new id per call means each message adds a notification instead of replacing the
        // previous one.
        PushNotificationFactory.INSTANCE.createPushNotification(
                currentNotificationId,
                NotificationChannelFactory.Channel.MAIN,
                pIntent,
                getContext().getString(R.string.app_name),
                alert,
                System.currentTimeMillis(),
                defaults
        );

        // Incremented after use and reset to 0 at Integer.MAX_VALUE. The counter never goes
        // negative, so its negation always fits in an int.
        currentNotificationId++;
        if (currentNotificationId == Integer.MAX_VALUE) {
            currentNotificationId = 0;
        }
    }

    /**
     * Static, so it needs only a context. The dialog counts as opened, so the opened listener and
     * the clicked statistic fire right away. FLAG_ACTIVITY_NEW_TASK is required when starting an
     * activity from a context that is not an Activity. The message bundle itself is not passed to
     * the activity.
     */
    public static void showDialogNotification(final Bundle message, Context context, String smartActionName, String alert, String smartActionTitle) {
        PushNotificationEventListener listener = newListener();
        listener.onNotificationOpened(context, new NotificationMessageDecorator(message, ACTION_NOTIFICATION_OPENED));

        StatisticSender.send(context, EventStatType.PUSH_NOTIFICATION_CLICKED, PUSH_NOTIFICATION_STAT_FROM, message.getString(MESSAGE_TEXT));

        Intent activityIntent = new Intent(context, PopupMessageDialogActivity.class);
        activityIntent.putExtra(INTENT_SMART_ACTION_NAME, smartActionName);
        activityIntent.putExtra(INTENT_MESSAGE_TEXT, alert);
        activityIntent.putExtra(INTENT_BUTTON_TEXT, smartActionTitle);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
    }

    private boolean canBeShownToCurrentUser(String messageUserId) {
        return true;
    }
}
