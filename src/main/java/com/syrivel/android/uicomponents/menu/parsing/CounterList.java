package com.syrivel.android.uicomponents.menu.parsing;

import java.util.HashMap;
import java.util.Map;

/**
 * Last values of the drawer menu's counters, keyed by the item's count expression (its SQL query
 * or badge URL). NotificationCounterChecker refreshes them.
 */
public class CounterList {

    private static Map<String, Integer> counts = new HashMap<>();

    private CounterList() {
    }

    public static synchronized void update(Map<String, Integer> newCounts) {
        counts = new HashMap<>(newCounts);
    }

    /**
     * 0 for an unknown counter.
     */
    public static synchronized int getCount(String countExpression) {
        Integer count = counts.get(countExpression);
        return count == null ? 0 : count;
    }

    /**
     * Sum of all counters: the number the action bar bell shows.
     */
    public static synchronized int getTotalNumberOfCounterNotification() {
        int total = 0;
        for (int count : counts.values()) {
            total += count;
        }
        return total;
    }
}
