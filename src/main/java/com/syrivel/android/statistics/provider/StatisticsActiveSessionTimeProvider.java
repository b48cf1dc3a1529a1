/*
 * Detects the end of a user session from activity resume and pause callbacks. It counts resumed
 * activities and, when the count falls to zero, posts a delayed task on the looper of the
 * constructing thread. A resume within 2000 ms cancels that task, so quick switches between
 * activities don't end the session; otherwise the callback receives the approximate pause time.
 */
package com.syrivel.android.statistics.provider;

import android.os.Handler;
import android.os.Looper;

public class StatisticsActiveSessionTimeProvider {

    private static final int MINIMUM_APP_INTERRUPTION_TIME_ALLOWED_MS = 2000;
    private final OnUserSessionEnd endSessionCallback;
    private final Handler endSessionHandler;
    private final Runnable endSessionTask;

    private boolean wasAppInBackground = false;
    private int resumedActivitiesCount = 0;

    public StatisticsActiveSessionTimeProvider(OnUserSessionEnd endSessionCallback) {
        this.endSessionCallback = endSessionCallback;
        this.endSessionHandler = new Handler(Looper.myLooper());
        this.endSessionTask = () -> {
            // Subtracting the delay reports roughly when the last pause happened: a pause at 10000
            // ms runs this task near 12000 ms and reports 10000.
            final long sessionEndTime = System.currentTimeMillis() - MINIMUM_APP_INTERRUPTION_TIME_ALLOWED_MS;
            this.endSessionCallback.onSessionEnd(sessionEndTime);
        };
    }

    private void cancelSendStats() {
        endSessionHandler.removeCallbacksAndMessages(null);
    }

    private void sendStatsIfAppStaysInBackgroundForLongTime() {
        cancelSendStats();
        endSessionHandler.postDelayed(endSessionTask, MINIMUM_APP_INTERRUPTION_TIME_ALLOWED_MS);
    }

    public void onActivityResumed() {
        cancelSendStats();
        if (wasAppInBackground) {
            wasAppInBackground = false;
        }
        if (resumedActivitiesCount < Integer.MAX_VALUE) {
            resumedActivitiesCount++;
        }
    }

    public void onActivityPaused() {
        // The count is clamped at zero, so an extra pause cannot drive it negative and the next
        // resume still brings it to one.
        if (resumedActivitiesCount > 0) {
            resumedActivitiesCount--;
        }
        if (resumedActivitiesCount == 0) {
            wasAppInBackground = true;
            sendStatsIfAppStaysInBackgroundForLongTime();
        }
    }

    public interface OnUserSessionEnd {
        void onSessionEnd(long sessionEndTime);
    }
}
