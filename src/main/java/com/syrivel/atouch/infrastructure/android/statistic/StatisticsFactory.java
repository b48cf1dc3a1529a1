package com.syrivel.atouch.infrastructure.android.statistic;

import android.content.Context;

/**
 * Plugin that turns an event into a statistic to send.
 */
public interface StatisticsFactory {

    Statistic createStatistic(Context context, String eventType, String eventFrom, String... data);
}
