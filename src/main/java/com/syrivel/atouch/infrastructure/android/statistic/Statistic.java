/*
 * A prepared statistic event: a StatisticsFactory builds it, and calling send delivers it.
 */
package com.syrivel.atouch.infrastructure.android.statistic;

public interface Statistic {

    void send();
}
