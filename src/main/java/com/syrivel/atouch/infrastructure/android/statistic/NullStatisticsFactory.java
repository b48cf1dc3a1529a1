package com.syrivel.atouch.infrastructure.android.statistic;

import android.content.Context;

/**
 * Used when no StatisticsFactory plugin is supplied: its statistics send nothing.
 */
public class NullStatisticsFactory implements StatisticsFactory {

    @Override
    public Statistic createStatistic(Context context, String eventType, String eventFrom, String... data) {
        return () -> {
        };
    }
}
