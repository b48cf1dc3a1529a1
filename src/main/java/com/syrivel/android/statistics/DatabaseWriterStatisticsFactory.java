package com.syrivel.android.statistics;

import android.content.Context;

import com.syrivel.android.statistics.saver.DatabaseWriterStatisticsServiceLauncher;
import com.syrivel.atouch.infrastructure.android.statistic.Statistic;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticsFactory;

/**
 * StatisticsFactory plugin: each event is written to the local statistics database and later
 * uploaded. StatisticSender only asks for a statistic once the user's policy allows stats.
 */
public class DatabaseWriterStatisticsFactory implements StatisticsFactory {

    @Override
    public Statistic createStatistic(Context context, String eventType, String eventFrom, String... data) {
        return new DatabaseWriterStatisticsServiceLauncher(context, eventType, eventFrom, data);
    }
}
