/*
 * Sends a user statistics event only when the policy allows stats and a non-empty source id is
 * given. The string overload does the work: it builds a Statistic through a plugin-loaded factory,
 * with a NullStatisticsFactory passed as the default, and sends it. The enum overload passes the
 * event type's string, and the current-page overload fills the source from the application's
 * current page id.
 */
package com.syrivel.atouch.infrastructure.android.statistic;

import android.content.Context;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.gdpr.PolicyManager;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import timber.log.Timber;

/**
 * Sender to send user stats event to stats server
 */
@SuppressWarnings("IUnusedAcquired")
public class StatisticSender {
    public static void send(Context context, String eventType, String eventFrom, String...data) {
        if (!PolicyManager.canSendStats(context) || !StringUtils.isNotNullAndNotEmpty(eventFrom)) {
            Timber.d("eventType or eventFrom cannot be empty!");
            return;
        }

        final StatisticsFactory statisticsFactory = PluginFactory.loadSingleImplementationOf(StatisticsFactory.class, new NullStatisticsFactory());
        Statistic statistic = statisticsFactory.createStatistic(context, eventType, eventFrom, data);
        statistic.send();
    }

    public static void send(Context context, EventStatType eventStatType, String eventFrom, String...data) {
        send(context, eventStatType.getType(), eventFrom, data);
    }

    public static void sendFromCurrentPage(Context context, EventStatType eventStatType, String...data) {
        // If the current page id is null or empty, send drops the event without sending anything.
        send(context, eventStatType, ATouchApplication.getStatisticCurrentPageId(), data);
    }

}
