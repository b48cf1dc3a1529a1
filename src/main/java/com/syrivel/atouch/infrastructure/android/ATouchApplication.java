/*
 * Application object that, at startup, sets the container base URL, starts crash reporting in
 * non-debuggable builds, registers plugin event listeners and, in the main process only, runs the
 * broadcast-receiver startup tasks. It then registers itself for activity lifecycle callbacks. It
 * keeps an in-memory stack of visited pages: addPageToNavigationHistory pushes pages and posts an
 * OnOpenPageEvent, and popPreviousPageId pops them for back navigation and sets the flag read by
 * cameFromBack. Lifecycle callbacks count started activities so the first start after all were
 * stopped can open onboarding, and the last resumed activity is kept as the current one.
 */
package com.syrivel.atouch.infrastructure.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnOpenPageEvent;
import com.syrivel.atouch.infrastructure.android.task.BroadcastReceiverStartupTask;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.common.util.StringUtil;
import com.syrivel.infrastructure.android.activity.EditionDetailActivity;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.activity.onboarding.OnboardingActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.AgendaEventAlarmReceiver;
import com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer.AbstractIntentConsumer;
import com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer.NavigationIntentReceiverUtil;
import com.syrivel.infrastructure.android.service.container.ContainerAPI;

import java.util.NoSuchElementException;
import java.util.Stack;

import timber.log.Timber;

public class ATouchApplication extends ATouchApplicationBridge
        implements Application.ActivityLifecycleCallbacks {

    /**
     * Reported as the current page id whenever the history is empty.
     */
    public static final String GENERIC_PAGE_ID = "Application";
    public static final String INVALID_HISTORY_PAGE_ID = "";
    /**
     * After an add, a history of this size drops its oldest entry, so at most 19 entries remain
     * between calls.
     */
    public static final int MAX_HISTORY_HEAP = 20;

    /**
     * The top entry is the current page; callers pass the page title as the second PageHistory
     * field.
     */
    private final Stack<PageHistory> historyOfPages = new Stack<>();
    private boolean applicationLoaded = false;
    private boolean currentPageIsLoginPage = false;
    /**
     * Set by popPreviousPageId and cleared by every addPageToNavigationHistory call.
     */
    private boolean backButtonPressed;
    /**
     * Started minus stopped activities; zero means no activity is visible.
     */
    private int currentShowingActivityCount = 0;
    private static String statisticCurrentPageId = GENERIC_PAGE_ID;
    private  Activity currentActivity;

    private AbstractIntentConsumer navigationIntentConsumer;

    /**
     * Throws ClassCastException if the application object is not this class.
     */
    public static ATouchApplication getInstance(Context context) {
        return (ATouchApplication) context.getApplicationContext();
    }

    static {
        // Runs once at class load, before any activity of the app is created.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Overwritten by each addPageToNavigationHistory call.
     */
    public static boolean pageHasSlideView = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ContainerAPI.baseUrl = getString(R.string.container_url);
        setupCrashReport(ATouchApplication.this);

        PluginFactory.implementationsOf(ApplicationEventListener.class).each()
                .registerTo(this);

        // Android calls onCreate once in each process of the app; the process name equals the
        // package name only in the main process.
        String currentProcName = getAppNameByPID(ATouchApplication.this, android.os.Process.myPid());

        // An empty name from getAppNameByPID also skips the startup tasks.
        if (currentProcName.equals(getApplicationContext().getPackageName())) {
            PluginFactory.implementationsOf(BroadcastReceiverStartupTask.class).each().run(ATouchApplication.this);
        }

        registerActivityLifecycleCallbacks(this);
    }

    /**
     * Scans the running processes for the pid and returns its name, or an empty string if none
     * matches.
     */
    public static String getAppNameByPID(final Context context, final int pid) {
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (final ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    }

    /**
     * Crash reporting stays off for debuggable builds.
     */
    private void setupCrashReport(Context context) {
        if (isDebuggable(context)) {
            Timber.d("CrashReport set to off");
        } else {
            Timber.d("CrashReport set to on");
            PluginFactory.createCrashReporterFactory()
                    .createCrashReporter()
                    .startCrashReport(ATouchApplication.this);
        }
    }

    public void sendException(Exception throwable){
        sendCrashReport(getApplicationContext(),throwable);
    }

    public static void sendCrashReport(Context context, Exception throwable){
        if (isDebuggable(context)) {
            Timber.d("CrashReport sendCrashReport off");
        } else {
            Timber.d("CrashReport sendCrashReport on");
            PluginFactory.createCrashReporterFactory()
                    .createCrashReporter()
                    .sendExceptionCrashReport(context,throwable);
        }
    }
    private static boolean isDebuggable(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of the installed application's flags.
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    /**
     * Login pages are never pushed, so going back never lands on them; an empty or null id resets
     * the history to the main page.
     */
    public void addPageToNavigationHistory(String pageId, boolean hasSlideView, String pageTitle) {
        pageHasSlideView = hasSlideView;

        if (isInvalidHistoryPageId(pageId)) {
            resetNavigationHistory();
            currentPageIsLoginPage = false;
        } else {
            // Either of the two login page ids from resources counts as a login page.
            currentPageIsLoginPage = getString(R.string.login_required_page_id).equals(pageId) ||
                    getString(R.string.login_required_old_short_login_page).equals(pageId);

            if (!currentPageIsLoginPage) {
                // Skips consecutive duplicates: with history [A, B], adding B again leaves [A, B].
                if (historyOfPages.isEmpty() || !getCurrentPageId().equals(pageId)) {
                    historyOfPages.add(new PageHistory(pageId, pageTitle));
                }
            }
        }

        // Checked after every branch, including the reset, which leaves one entry.
        if (historyOfPages.size() == MAX_HISTORY_HEAP) {
            historyOfPages.remove(0);
        }

        backButtonPressed = false;

        // A login page is not in the history, so its own id is posted; otherwise the top of the
        // history is posted, which after a reset is the main page id.
        if(currentPageIsLoginPage) {
            BaseEventBus.post(new OnOpenPageEvent(pageId, pageTitle));
        }else {
            BaseEventBus.post(new OnOpenPageEvent(getCurrentPageId(), pageTitle));

        }
    }

    public static boolean isInvalidHistoryPageId(String pageId) {
        return StringUtil.isNullOrEmpty(pageId);
    }

    /**
     * Removes the top entry and returns the id of the new top, or "" if the stack was empty before
     * or becomes empty: [Main, A, B] returns A, [A] returns "".
     */
    public String popPreviousPageId() {
        String previousPageId = "";

        try {
            backButtonPressed = true;
            // lastIndexOf of the last element returns the last index, since that element equals
            // itself.
            historyOfPages.remove(historyOfPages.lastIndexOf(historyOfPages.lastElement()));
            previousPageId = historyOfPages.lastElement().pageId;
        } catch (NoSuchElementException e) {
        }

        return previousPageId;
    }

    public boolean cameFromBack() {
        return backButtonPressed;
    }

    /**
     * True when fewer than two entries exist, because the peek then yields "".
     */
    public boolean previousPageDoesntExist() {
        return isInvalidHistoryPageId(peekPreviousPageId());
    }

    /**
     * Reads the entry below the top without removing anything; "" with fewer than two entries.
     */
    public String peekPreviousPageId() {
        String historyPageId = "";
        if (this.historyOfPages.size() >= 2) {
            historyPageId = historyOfPages.get(historyOfPages.size() - 2).pageId;
        }
        return historyPageId;
    }

    public String getCurrentPageId() {
        return historyOfPages.empty() ? GENERIC_PAGE_ID : historyOfPages.lastElement().pageId;
    }


    public PageHistory getCurrentPage(){
        // When empty, returns a new placeholder on each call rather than a stored entry.
        return historyOfPages.empty() ? new PageHistory(GENERIC_PAGE_ID,"") : historyOfPages.lastElement();
    }

    /**
     * Leaves exactly one entry: the main page with an empty title.
     */
    public void resetNavigationHistory() {
        historyOfPages.clear();
        historyOfPages.add(new PageHistory(getString(R.string.main_page_id), ""));
    }

    public AbstractIntentConsumer getNavigationIntentConsumer() {
        // Built on the first call and reused afterwards.
        if (navigationIntentConsumer == null) {
            navigationIntentConsumer = NavigationIntentReceiverUtil.buildNavigationIntentConsumerChain();
        }
        return navigationIntentConsumer;
    }

    public void setApplicationAsLoaded() {
        this.applicationLoaded = true;
    }

    public void setApplicationNotLoaded() {
        this.applicationLoaded = false;
    }

    public boolean isApplicationLoaded() {
        return this.applicationLoaded;
    }

    public boolean isApplicationNotLoaded() {
        return !isApplicationLoaded();
    }

    public static String getStatisticCurrentPageId() {
        return statisticCurrentPageId;
    }

    public static void setStatisticCurrentPageId(String statisticCurrentPageId) {
        ATouchApplication.statisticCurrentPageId = statisticCurrentPageId;
    }

    /**
     * The activity most recently resumed; no callback here resets it.
     */
    public  Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Zero means this start brings the app to the foreground, or is the first start.
        if(currentShowingActivityCount==0) {
            /* redirect to onboarding activity when come back to foreground */
            boolean isContainerDisplayed = ContainerPreferencesKt.isHomeDisplayed(getBaseContext());

            // True for activities whose class name starts with the app's package prefix, except
            // the edition loader activity.
            boolean isSherpaActivity = activity.getClass().getName().startsWith("com.syrivel") && !activity.getClass().getName().equalsIgnoreCase("com.syrivel.atouch.infrastructure.android.task.EditionLoaderActivity");
            boolean showOnboarding = true;
            // A PageFragmentActivity can turn off the onboarding redirect; other activities keep
            // it on.
            if (activity instanceof PageFragmentActivity) {
                PageFragmentActivity pageFragmentActivity = (PageFragmentActivity) activity;
                showOnboarding = pageFragmentActivity.isShowOnBoarding();
            }
            // Onboarding opens only when every condition holds.
            if (isContainerDisplayed &&
                    isSherpaActivity &&
                    showOnboarding &&
                    ContainerCore.INSTANCE.hasCurrentEdition() &&
                    AgendaEventAlarmReceiver.isForeground(getApplicationContext()) &&
                    !EditionDetailActivity.isEditionDetailActivityFromBackground) {
                activity.startActivity(new Intent(this, OnboardingActivity.class));
            }
        }
        // The upper bound keeps the counter from overflowing.
        if(currentShowingActivityCount< Integer.MAX_VALUE)
            currentShowingActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The counter never goes below zero, even if stop callbacks outnumber starts.
        if(currentShowingActivityCount>0)
            currentShowingActivityCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
