/*
 * Keeps the action-bar notification badge in step with a count. updateTotalCountView stores the
 * submitted count and adds unread local articles when no user is logged in. It then shows the
 * count, or hides the badge at zero, and shakes the bell when a logged-in user's count grows. It
 * also makes the badge open the notifications page. The counts live in static fields shared by
 * every instance, and only the first instance built registers on the event bus, so onLogoutEvent
 * uses that instance's activity. getLocalMessageCount and onLogoutEvent use a local notification
 * table keyed by article.
 */
package com.syrivel.android.uicomponents.menu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.db.dataprovider.DataProvider;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.uicomponents.menu.parsing.SmartActionUri;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLogoutEvent;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionBarNotificationCounter {

    /**
     * Set when the first instance registers; later instances skip registration, and this class
     * never resets the flag.
     */
    private static boolean isEventBusRegistered;
    /**
     * Counts of 100 or more show "!" instead of the number: 99 shows "99", 100 shows "!".
     */
    private static final int MAX_COUNT_TO_DISPLAY = 100;

    private static final String NOTIFICATIONS_PAGE_ID = "notifications";
    private static final String NOTIFICATION_PAGE_URI = "openPage/" + NOTIFICATIONS_PAGE_ID + "?tabId=inbox";
    /**
     * Static last total, shared by all instances, so an increase can be detected.
     */
    private static int currentTotalNumber;
    /**
     * Static last submitted base, before local article counts are added; a new counter starts from it.
     */
    private static int currentSubmittedNumber;
    private Activity activity;

    ActionBarNotificationCounter(Activity activity) {
        this.activity = activity;
        // Shows the last submitted count at once, so a counter built for a new activity starts
        // where the previous one left off.
        updateTotalCountView(activity, currentSubmittedNumber);
        if (!isEventBusRegistered) {
            BaseEventBus.register(this);
            isEventBusRegistered = true;
        }
    }

    /**
     * Sets the counter in the action bar.
     */
    void updateTotalCountView(Activity activity, int newTotalNumber) {
        // Saved even when the badge view is absent, so a later counter can still start from it.
        ActionBarNotificationCounter.currentSubmittedNumber = newTotalNumber;
        // Valid if totalCountView has been inflated
        View totalCountView = activity.findViewById(R.id.notification_view_action_bar);
        // The badge is updated only when the action bar layout that holds it is present in this
        // activity; otherwise only the static counts change.
        if (totalCountView != null) {
            TextView totalCountTextView = (TextView) activity.findViewById(R.id.notification_count_view);
            boolean shouldShakeAndPlaySound = false;
            boolean isUserLogged = LoginService.isUserLogged(activity);
            // When logged out, unread local articles are added: a submitted 2 plus 3 unread
            // articles gives 5.
            if (!isUserLogged) {
                newTotalNumber = getLocalMessageCount(activity, newTotalNumber, totalCountView);
            }
            if (newTotalNumber == 0) {
                totalCountView.setVisibility(View.GONE);
            } else {
                totalCountView.setVisibility(View.VISIBLE);
                String label = newTotalNumber < MAX_COUNT_TO_DISPLAY ? Integer.toString(newTotalNumber) : "!";
                totalCountTextView.setText(label);
                if (isUserLogged) {
                    // For a logged-in user, growth such as 3 to 4 shakes the bell; for a
                    // logged-out user, getLocalMessageCount shakes it for each newly seen article.
                    shouldShakeAndPlaySound = currentTotalNumber < newTotalNumber;
                }
                if (shouldShakeAndPlaySound) {
                    shakeBell(totalCountView);
                }
            }
            // The listener is set again on each update; it broadcasts the notifications-page
            // action unless that page is already current.
            totalCountView.setOnClickListener(view -> {
                ATouchApplication application = ATouchApplication.getInstance(activity.getApplicationContext());
                if (!application.getCurrentPageId().equals(NOTIFICATIONS_PAGE_ID)) {
                    Map<String, String> parameters = new HashMap<>();
                    SmartActionUri smartActionUri = new SmartActionUri(NOTIFICATION_PAGE_URI, parameters);
                    smartActionUri.broadcast(activity);
                }
            });
        }
        // Saved after local articles are added, so the next growth check compares against the
        // total that was shown.
        ActionBarNotificationCounter.currentTotalNumber = newTotalNumber;
    }

    /**
     * Creates the local table if needed, then counts each listed article. An article not yet in
     * the table is inserted, counted, and shakes the bell; one already there counts only if its
     * flag is false. A RuntimeException is printed, and the count reached so far is returned.
     */
    private int getLocalMessageCount(Activity activity, int submittedNewTotalNumber, View totalCountView) {
        int newLocalTotalNumber = submittedNewTotalNumber;
        try {
            DataProvider showDataProvider = DataProviderFactory.getShowDatabase(activity.getApplicationContext());
            showDataProvider.execSQL(activity, activity.getApplicationContext().getResources().getString(R.string.sql_req_create_local_notification_tbl));
            Map<String, Boolean> localNotificationMap = getNotLoggedinArticleList(activity.getApplicationContext());
            SQLiteQuery listFileQuery = SQLiteQueryFactory.buildShowDataQuery(activity.getApplicationContext(), R.string.sql_req_get_articles);
            List<String> articleList = listFileQuery.list(cursor -> cursor.getString(0));
            for (String art : articleList) {
                if (!localNotificationMap.containsKey(art)) {
                    showDataProvider.execSQL(activity, activity.getString(R.string.sql_req_insert_or_replace_notification_logout), art);
                    newLocalTotalNumber++;
                    shakeBell(totalCountView);
                } else {
                    if (!localNotificationMap.get(art)) {
                        newLocalTotalNumber++;
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return newLocalTotalNumber;
    }

    /**
     * Reads the local notification rows into a map from the first column to whether the second
     * column equals 1; the lambda returns null because only the map is filled.
     */
    public static Map<String, Boolean> getNotLoggedinArticleList(Context context) {
        SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_local_notification);
        Map<String, Boolean> result = new HashMap<>();
        Object resParam = null;
        query.list(cursor -> {
            result.put(cursor.getString(0), cursor.getInt(1) == 1);
            return resParam;
        });
        return result;
    }

    private void shakeBell(View totalCountView) {
        Animation shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake_bell_notification);
        totalCountView.startAnimation(shakeAnimation);
    }

    @Subscribe
    public void onLogoutEvent(OnLogoutEvent event) {
        Map<String, Boolean> localNotificationMap = getNotLoggedinArticleList(activity.getApplicationContext());
        for (Map.Entry<String, Boolean> entry : localNotificationMap.entrySet()) {
            if (entry.getValue()) {
                DataProvider showDataProvider = DataProviderFactory.getShowDatabase(activity.getApplicationContext());
                showDataProvider.execSQL(activity, activity.getString(R.string.sql_req_update_notification_logout), entry.getKey());
            }
        }
    }

}
