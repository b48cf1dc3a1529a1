/*
 * Tracks foreground time and startup timing for statistics by listening to activity lifecycle
 * callbacks and an event bus. registerTo must be called first: it stores the context and
 * wall-clock start time, reads the first-launch flag and resets the statistic session, then
 * registers for both event sources. Started activities are counted. When the count leaves zero,
 * the session is reset and a monotonic start time is taken; when it returns to zero, the elapsed
 * foreground time is sent. The finish-loading event sends time to interactive, measured from
 * registerTo.
 */
package com.syrivel.android.statistics.task;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.statistics.StatisticHelper;
import com.syrivel.android.statistics.provider.StatisticsActiveSessionTimeProvider;
import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnFinishLoadingAppEvent;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.squareup.otto.Subscribe;

import timber.log.Timber;

/**
 * Resets the statistic session when the app becomes visible again, and reports how long it was in
 * the foreground when it leaves. It counts every activity of the app, so moving between its screens
 * keeps the session. It also reports how long the app took to become interactive after registration.
 */
public class StatisticsActiveSessionObserver implements ApplicationEventListener, Application.ActivityLifecycleCallbacks {

    /**
     * Activities started but not yet stopped; never negative and capped at Integer.MAX_VALUE, with
     * zero meaning nothing is visible.
     */
    private int currentShowingActivityCount = 0;

    /**
     * Given to the session time provider; when it reports a user session end, the statistic
     * session is reset and the duration is ignored.
     */
    private StatisticsActiveSessionTimeProvider.OnUserSessionEnd mUserSessionEnded = (sessionDurationInSecond) -> resetStatisticSession();

    private StatisticsActiveSessionTimeProvider sessionHelper = new StatisticsActiveSessionTimeProvider(mUserSessionEnded);

    private Context context;
    /**
     * Wall-clock milliseconds at registerTo, the base for time to interactive.
     */
    private long sessionStartingAppTime;
    /** When the current session's first activity started, on the device's monotonic clock. */
    private long sessionStartTime;

    /**
     * True only on a first launch until the first finish-loading event is handled, so the
     * first-launch statistics are sent once per instance.
     */
    private boolean firstLaunchStatSent;

    @Override
    public void onActivityStarted(Activity activity) {
        if (currentShowingActivityCount == 0) {
            resetStatisticSession();
            sessionStartTime = SystemClock.elapsedRealtime();
        }
        if (currentShowingActivityCount < Integer.MAX_VALUE) {
            currentShowingActivityCount = currentShowingActivityCount + 1;
        }
        sessionHelper.onActivityResumed();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count at zero if a stop arrives with no counted start.
        if (currentShowingActivityCount > 0) currentShowingActivityCount = currentShowingActivityCount - 1;
        // Example: started at 10000 ms and last stopped at 70000 ms on the monotonic clock sends
        // "60000".
        if (currentShowingActivityCount == 0) {
            // the app goes to the background: the time it was in the foreground
            sendBackgroundOrForegroundSessionTime(SystemClock.elapsedRealtime() - sessionStartTime);
        }
        sessionHelper.onActivityPaused();
    }

    /**
     * Only start and stop matter, so the other lifecycle callbacks do nothing.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Subscribe
    public void onFinishLoadingAppEvent(OnFinishLoadingAppEvent event){
        // Example: registered at wall-clock 1000 ms and finished loading at 3500 ms gives a
        // duration of 2500 ms.
        long currentTime = System.currentTimeMillis();
        long sessionDuration = currentTime - sessionStartingAppTime;
        sendStatsOnFinishLoadingAppEvent(sessionDuration);
    }

    private void sendStatsOnFinishLoadingAppEvent(long sessionDuration) {
        // Cleared before sending, so a later finish-loading event sends only TIME_TO_INTERACTIVE.
        if(firstLaunchStatSent) {
            firstLaunchStatSent = false;
            ContainerPreferencesKt.setStartupTimeFirstLaunch(context,String.valueOf(sessionDuration));

            //FIRST TIME TO INTERACTIVE
            StatisticSender.send(context, EventStatType.FIRST_TIME_TO_INTERACTIVE, "Application", String.valueOf(sessionDuration));

            String deviceUuid = ContainerPreferencesKt.getDeviceUuid(context);
            // The UUID is written by the startup task; while it is missing or empty, only a debug
            // line is logged and FIRST_STARTUP is not sent here.
            if(StringUtils.isNotNullAndNotEmpty(deviceUuid)){
                //FIRST STARTUP
                StatisticSender.send(context, EventStatType.FIRST_STARTUP, "UDID", deviceUuid);
            }
            else {
                Timber.d("UDID is not available");
            }
        }
        //TIME TO INTERACTIVE
        StatisticSender.send(context, EventStatType.TIME_TO_INTERACTIVE, "Application", String.valueOf(sessionDuration));
    }


    private void resetStatisticSession() {
        StatisticHelper.setupStatistics(context);
    }

    /**
     * Runs before registration in registerTo, so handlers never see an unset context or start
     * time.
     */
    private void init(Context context) {
        this.context = context;
        this.sessionStartingAppTime = System.currentTimeMillis();

        // Read once; later changes to the first-launch preference are not seen.
        this.firstLaunchStatSent = ContainerPreferencesKt.isApplicationFirstLaunch(this.context);

        resetStatisticSession();
    }

    @Override
    public void registerTo(Context context) {
        init(context);
        BaseEventBus.register(this);
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    private void sendBackgroundOrForegroundSessionTime(long sessionDuration) {
        StatisticSender.send(context, EventStatType.TRACK_USER_SESSIONS, "sessionStart", String.valueOf(sessionDuration));
    }

}
