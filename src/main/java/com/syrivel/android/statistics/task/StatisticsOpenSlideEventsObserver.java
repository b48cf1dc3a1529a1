package com.syrivel.android.statistics.task;

import android.content.Context;

import com.syrivel.android.common.log.factory.LoggerFactory;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnOpenPageEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnOpenSlideEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnPermissionStateChangeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStartEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStopEvent;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.common.log.Logger;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.squareup.otto.Subscribe;

import java.util.Stack;

/**
 * Sends OPEN_PAGE statistics with the previous page as origin. A history stack of visited pages
 * and slides supplies that origin.
 */
public class StatisticsOpenSlideEventsObserver implements ApplicationEventListener {
    private int currentShowingActivityCount = 0;

    private Context context;
    private boolean isPageFromBackground = false;

    /**
     * After registerTo, the bottom entry is always "Application". The stack holds at most 21
     * entries.
     */
    private final Stack<String> historyOfSlidesAndPages = new Stack<>();

    private Logger logger;

    /**
     * Parameter of the last page sent, reused when that page is resent after a return from
     * background.
     */
    private String tempParameterId = "";

    /**
     * send stats on opening a page event without parameter.
     *
     * @param currentPage id of the opened page
     */
    private void sendStatsOnOpenPageEvents(String currentPage) {
        sendStatsOnOpenPageEvents(currentPage, null);
    }

    @Override
    public void registerTo(Context context) {
        this.context = context;
        BaseEventBus.register(this);
        this.logger = new LoggerFactory().createLoggerFor(this);

        // add application as origin for stats
        historyOfSlidesAndPages.add("Application");
   }

    @Subscribe
    public void onStartEvent(OnStartEvent event) {
        //The condition is to avoid overflow
        if (currentShowingActivityCount < Integer.MAX_VALUE) {
            currentShowingActivityCount = currentShowingActivityCount + 1;
        }
        // This is a return from background only when the first activity starts and the history
        // holds more than "Application". While the flag is set, the next page or slide event is
        // not sent and resets it.
        isPageFromBackground = currentShowingActivityCount == 1 && historyOfSlidesAndPages.size() > 1;

        // the application comes back from background: resend the last page from "Application"
        if (isPageFromBackground) {
            // The last id is read before clearing, so the resent page gets "Application" as its
            // origin.
            String previousPageId = historyOfSlidesAndPages.lastElement();
            clearHistory();
            sendStatsOnOpenPageEvents(previousPageId, tempParameterId); // parameterId must not be cleaned in history
        }
    }

    @Subscribe
    public void onStopEvent(OnStopEvent event) {
        if (currentShowingActivityCount > 0) currentShowingActivityCount = currentShowingActivityCount - 1;
    }

    @Subscribe
    public void onOpenPageEvent(OnOpenPageEvent event) {
        // Pages showing a slide view are reported through slide events instead.
        if (!ATouchApplication.pageHasSlideView) {
            if (isPageFromBackground) {
                isPageFromBackground = false;
            } else {
                sendStatsOnOpenPageEvents(event.getCurrentPageId(), event.getParameterId());
            }
        }
    }

    @Subscribe
    public void onOpenSlideEvent(OnOpenSlideEvent event) {
        sendStatsOnOpenSlideEvents(event.getPageId(), event.getParameterId());
    }

    @Subscribe
    public void OnPermissionStateChangeEvent(OnPermissionStateChangeEvent event) {
        StatisticSender.send(context, EventStatType.PERMISSION_STATE, "permissionEvent", event.getPermissionState(), event.getPermissionLabel());
    }

    private void sendStatsOnOpenSlideEvents(String currentSlideId, String parameterId) {
        if (isPageFromBackground) {
            isPageFromBackground = false;
        } else {
            sendStatsOnOpenPageEvents(currentSlideId, parameterId);
        }
    }

    /**
     * Send stats on opening a page, using the last page of the history
     * ("Application" when the history is empty) as origin.
     *
     * @param currentPageId id of the opened page
     * @param pageId parameter id attached to the opened page
     */
    private void sendStatsOnOpenPageEvents(String currentPageId, String pageId) {
        ATouchApplication.setStatisticCurrentPageId(currentPageId);
        tempParameterId = pageId;
        // lastElement throws on an empty stack. registerTo and clearHistory keep at least one
        // entry, so registerTo must run first.
        StatisticSender.send(context, EventStatType.OPEN_PAGE, historyOfSlidesAndPages.lastElement(), currentPageId, pageId);
        logger.debug("From : " + historyOfSlidesAndPages.lastElement() + " To : " + currentPageId);
        // The origin is sent before clearing. With 21 entries, the history resets to "Application"
        // and then gets the new id, leaving 2.
        if (historyOfSlidesAndPages.size() > 20) {
            clearHistory();
        }
        historyOfSlidesAndPages.add(currentPageId);
    }

    private void clearHistory() {
        historyOfSlidesAndPages.clear();
        historyOfSlidesAndPages.add("Application");
    }
}
