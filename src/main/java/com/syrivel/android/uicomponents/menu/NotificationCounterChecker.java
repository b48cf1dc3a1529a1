package com.syrivel.android.uicomponents.menu;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.Attributes;
import com.syrivel.android.core.db.dataprovider.DataProvider;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.uicomponents.menu.parsing.ActionMenuParser;
import com.syrivel.android.uicomponents.menu.parsing.CounterList;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnNotificationCounterUpdateEvent;
import com.syrivel.atouch.infrastructure.android.service.BadgeCountWebService;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

/**
 * Refreshes the drawer menu counters (CounterList) in the background and posts their total in an
 * OnNotificationCounterUpdateEvent, which updates the bell and the drawer. Also records articles
 * as read.
 */
public class NotificationCounterChecker {

    /**
     * Unforced checks closer together than this are skipped.
     */
    private static final long MIN_CHECK_INTERVAL_MS = 60 * 1000;

    private static final NotificationCounterChecker INSTANCE = new NotificationCounterChecker();

    private final AtomicBoolean running = new AtomicBoolean(false);
    private final AtomicBoolean pending = new AtomicBoolean(false);
    private long lastCheckTime;

    private NotificationCounterChecker() {
    }

    public static NotificationCounterChecker getInstance() {
        return INSTANCE;
    }

    /**
     * Starts a refresh, or has the running one repeat, unless, when not forced, one ran less than a
     * minute ago.
     */
    public void check(Context context, boolean force) {
        long now = System.currentTimeMillis();
        synchronized (this) {
            if (!force && now - lastCheckTime < MIN_CHECK_INTERVAL_MS) {
                return;
            }
            lastCheckTime = now;
        }
        pending.set(true);
        if (!running.compareAndSet(false, true)) {
            return;
        }
        final Context applicationContext = context.getApplicationContext();
        new Thread(() -> {
            do {
                pending.set(false);
                try {
                    CounterList.update(countAll(applicationContext));
                    BaseEventBus.post(new OnNotificationCounterUpdateEvent(CounterList.getTotalNumberOfCounterNotification()));
                } catch (Throwable e) {
                    Timber.e(e, "Unable to refresh the notification counters");
                } finally {
                    running.set(false);
                }
            } while (pending.get() && running.compareAndSet(false, true));
        }).start();
    }

    /**
     * Each counted drawer item's count expression with its current value. Badge URLs need a logged
     * user; otherwise they count 0.
     */
    private static Map<String, Integer> countAll(Context context) {
        Map<String, Integer> counts = new HashMap<>();
        boolean userLogged = LoginService.isUserLogged(context);
        for (XMLNode item : ActionMenuParser.readMenuItems(context, Attributes.MAINMENU)) {
            String countExpression = item.getAttribute(Attributes.COUNT);
            if (TextUtils.isEmpty(countExpression) || counts.containsKey(countExpression)) {
                continue;
            }
            int count;
            if (URLUtil.isValidUrl(countExpression)) {
                count = userLogged ? new BadgeCountWebService(context).getCount(countExpression) : 0;
            } else {
                count = SQLiteQueryFactory.buildShowDataQuery(context, countExpression).execForInt();
            }
            counts.put(countExpression, Math.max(count, 0));
        }
        return counts;
    }

    /**
     * Records the article as read in the local notification table (the bell's logged-out count and
     * the article lists read it), then refreshes the counters.
     */
    public static void updateArticleStatus(Context context, String articleId) {
        if (TextUtils.isEmpty(articleId)) {
            return;
        }
        try {
            DataProvider showDataProvider = DataProviderFactory.getShowDatabase(context);
            showDataProvider.execSQL(context, context.getString(R.string.sql_req_create_local_notification_tbl));
            showDataProvider.execSQL(context, context.getString(R.string.sql_req_mark_notification_read), articleId);
        } catch (RuntimeException e) {
            Timber.e(e, "Unable to mark article %s as read", articleId);
        }
        getInstance().check(context, true);
    }
}
