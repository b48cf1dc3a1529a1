/*
 * Wraps another PushNotificationEventListener and adds handling for pushes whose smartAction names
 * a shared location. When such a push is received, it starts a background download of that
 * location whose result is ignored, then forwards the event straight away. When the notification
 * is opened, it holds back the forward until the data is available: a local lookup runs first and
 * a download follows if that fails. Only a successful lookup or download forwards the event; a
 * failed download shows a toast instead. Registration events, and pushes without such an ID, pass
 * straight through.
 */
package com.syrivel.android.peoplefinder.decorator;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.peoplefinder.dataprovider.UserDataReader;
import com.syrivel.android.peoplefinder.task.DownloadResultStrategy;
import com.syrivel.android.peoplefinder.task.FetchUserDataAsyncTask;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationEventListener;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationIntentDecorator;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.Constants;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.view.Toaster;

public class PeopleFinderPushNotificationEventDecorated implements PushNotificationEventListener {

    private static final String SMART_ACTION = "smartAction";
    private static final String USER_SHARED_LOCATION_ID = "routeToSharedLocation";

    /**
     * Listener that receives every event passed on by this wrapper.
     */
    private final PushNotificationEventListener decoratedObject;

    PeopleFinderPushNotificationEventDecorated(PushNotificationEventListener decoratedObject) {
        this.decoratedObject = decoratedObject;
    }

    @Override
    public void onPushNotificationReceived(Context context, PushNotificationIntentDecorator intent) {
        // The push message is cast to a Bundle before its smartAction is read.
        String userSharedLocationID = getUserSharedLocationID(context, (Bundle)intent.getPushMessage());
        if (StringUtils.isNotNullAndNotEmpty(userSharedLocationID)) {
            // Prefetch only: DownloadResultStrategy.NULL is passed, and forwarding below does not
            // wait for it.
            fetchUserData(userSharedLocationID, context, DownloadResultStrategy.NULL);
        }
        // Forwarded whether or not an ID was found.
        this.decoratedObject.onPushNotificationReceived(context, intent);
    }

    @Override
    public void onRegistrationCompleted(Context context, PushNotificationIntentDecorator intent) {
        this.decoratedObject.onRegistrationCompleted(context, intent);
    }

    @Override
    public void onNotificationOpened(final Context context, final PushNotificationIntentDecorator intent) {
        final String userSharedLocationID = getUserSharedLocationID(context, (Bundle)intent.getPushMessage());
        if (StringUtils.isNotNullAndNotEmpty(userSharedLocationID)) {
            UserDataReader userDataReader = new UserDataReader(context);
            // Forwarding is left to the result strategy, so it happens only once the data is
            // there.
            userDataReader.onLoadSharedLocation(userSharedLocationID, createOnLoadSharedLocationResultStrategy(userSharedLocationID, context, intent));
        } else {
            this.decoratedObject.onNotificationOpened(context, intent);
        }
    }

    private void fetchUserData(String sharedLocationId, Context context, DownloadResultStrategy resultStrategy) {
        FetchUserDataAsyncTask fetchUserDataAsync = new FetchUserDataAsyncTask(context, resultStrategy);
        fetchUserDataAsync.execute(sharedLocationId);
    }

    private String getUserSharedLocationID(Context context, Bundle pushNotificationData) {
        String userSharedLocationID = Constants.EMPTY_STRING;
        final String smartActionToParse = pushNotificationData.getString(SMART_ACTION);
        if(StringUtils.isNotNullAndNotEmpty(smartActionToParse)) {
            // replace removes every occurrence of the scheme prefix, not only a leading one.
            String[] actions = smartActionToParse.replace(context.getString(R.string.scheme_name) + "://", Constants.EMPTY_STRING).split("/");
            // The first segment is compared ignoring case, and a second segment must exist to
            // serve as the ID.
            boolean isSmartActionPeopleFinderWithSharedLocationId = actions[0].equalsIgnoreCase(USER_SHARED_LOCATION_ID) && actions.length>1;
            if (isSmartActionPeopleFinderWithSharedLocationId) {
                userSharedLocationID = actions[1];
            }
        }
        return userSharedLocationID;
    }

    private UserDataProvider.ResultStrategy<SharedLocationData> createOnLoadSharedLocationResultStrategy(final String sharedLocationID,
                                                                                                         final Context context,
                                                                                                         final PushNotificationIntentDecorator intent) {
        return new UserDataProvider.ResultStrategy<SharedLocationData>() {
            @Override
            public void onSuccess(SharedLocationData data) {
                PeopleFinderPushNotificationEventDecorated.this.decoratedObject.onNotificationOpened(context, intent);
            }

            @Override
            public void onFail() {
                fetchUserData(sharedLocationID, context, createDownloadResultStrategy(context, intent));
            }
        };
    }

    /**
     * Unlike the activity's version, this has no finishing check; on failure it only shows a
     * toast, and the wrapped listener is never told the notification was opened.
     */
    private DownloadResultStrategy createDownloadResultStrategy(final Context context, final PushNotificationIntentDecorator intent) {
        return result -> {
            if (result) {
                PeopleFinderPushNotificationEventDecorated.this.decoratedObject.onNotificationOpened(context, intent);
            } else {
                Toaster.newFailedMessage(context,
                        ResourceUtils.INSTANCE.getLocalizedString("cannot_display_sharedLocation")).show();
            }
        };
    }
}
