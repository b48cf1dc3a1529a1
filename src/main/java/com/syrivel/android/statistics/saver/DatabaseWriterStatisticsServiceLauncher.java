/*
 * Implements Statistic by recording one event in two steps. send enqueues
 * DatabaseWriterStatisticsService to store the event locally, then schedules
 * BackendSenderStatisticsService through JobScheduler unless a sender job is already pending. The
 * constructor normalizes up to two optional parameters and splits shortlist query strings. The
 * backend job is delayed by an interval read from the show database, with a resource default as
 * fallback.
 */
package com.syrivel.android.statistics.saver;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.JobIntentService;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.statistics.sender.BackendSenderStatisticsService;
import com.syrivel.atouch.infrastructure.android.statistic.Statistic;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.List;

public class DatabaseWriterStatisticsServiceLauncher implements Statistic {

    /**
     * Fixed job ids. startBackendJob finds an existing sender job by its id, so this value must
     * stay the one used when scheduling.
     */
    private final static int DATA_BASE_STATS_WRITER_SERVICE_ID = 210695;
    private final static int BACKEND_SENDER_STATISTICS_SERVICE_ID = 280476;

    private final Context context;
    private final String eventType;
    private final String eventFrom;
    private String param1;
    private String param2;

    public DatabaseWriterStatisticsServiceLauncher(Context pContext, String pEventType, String pEventFrom, String... pParams) {
        context = pContext;
        eventType = pEventType;
        eventFrom = pEventFrom;
        // Missing, null or empty parameters become Constants.EMPTY_STRING, and parameters after
        // the second are ignored.
        param1 = (pParams.length > 0 && StringUtils.isNotNullAndNotEmpty(pParams[0])) ? pParams[0] : Constants.EMPTY_STRING;
        param2 = (pParams.length > 1 && StringUtils.isNotNullAndNotEmpty(pParams[1])) ? pParams[1] : Constants.EMPTY_STRING;

        // Shortlist events pass "type=...&id=..." as a single parameter; split it into the two parameters
        if (!param1.equals(Constants.EMPTY_STRING) && param2.equals(Constants.EMPTY_STRING) && (eventType.equals("addToShortlist") || eventType.equals("removeFromShortlist"))) {
            // The parameter is parsed as a URL query, so "type=video&id=7" yields "video" and "7".
            // A missing key yields null rather than the empty string.
            Uri uri = Uri.parse("http://www.dummy.org/?" + param1);
            param1 = uri.getQueryParameter("type");
            param2 = uri.getQueryParameter("id");
        }
    }

    @Override
    public void send() {
        // The local write is enqueued first and does not depend on whether the backend job gets
        // scheduled.
        startLocalWriterJob();
        startBackendJob();
    }

    private void startLocalWriterJob() {
        Intent intent = new Intent(context, DatabaseWriterStatisticsService.class);
        intent.putExtra(DatabaseWriterStatisticsService.PARAM_STAT_ACTION, eventType);
        intent.putExtra(DatabaseWriterStatisticsService.PARAM_STAT_ACTION_FROM, eventFrom);
        intent.putExtra(DatabaseWriterStatisticsService.PARAM_STAT_ACTION_PARAM_1, param1);
        intent.putExtra(DatabaseWriterStatisticsService.PARAM_STAT_ACTION_PARAM_2, param2);
        JobIntentService.enqueueWork(context, DatabaseWriterStatisticsService.class, DATA_BASE_STATS_WRITER_SERVICE_ID, intent);
    }

    private void startBackendJob() {
        final JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        final List<JobInfo> allPendingJobs = jobScheduler.getAllPendingJobs();
        boolean isExistBackendJob = false;
        // An already pending sender job is left untouched rather than rescheduled, so each new
        // event does not restart its countdown.
        for (JobInfo allPendingJob : allPendingJobs) {
            if (allPendingJob.getId() == BACKEND_SENDER_STATISTICS_SERVICE_ID) {
                isExistBackendJob = true;
                break;
            }
        }
        // Scheduling also needs a current edition and an existing show database, which
        // getPushDefaultIntervalMillis queries.
        if (!isExistBackendJob &&
                ContainerCore.INSTANCE.hasCurrentEdition() &&
                DataProviderFactory.getShowDatabase(context).dbExists()) {
            final long pushDefaultIntervalMillis = getPushDefaultIntervalMillis();
            // Minimum latency and override deadline are set to the same value, so the job becomes
            // due once that interval has passed.
            jobScheduler.schedule(
                    new JobInfo.Builder(
                            BACKEND_SENDER_STATISTICS_SERVICE_ID,
                            new ComponentName(context, BackendSenderStatisticsService.class)
                    ).setMinimumLatency(pushDefaultIntervalMillis)
                            .setOverrideDeadline(pushDefaultIntervalMillis)
                            .build()
            );
        }
    }

    private long getPushDefaultIntervalMillis() {
        final int defaultCooldown = context.getResources().getInteger(R.integer.cooldown_default);
        // The resource default is passed to execForLong and is also returned if the query throws,
        // so a failing query does not stop the job from being scheduled.
        try {
            return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_stats_upload).execForLong(defaultCooldown);
        } catch (Exception e) {
            return defaultCooldown;
        }
    }
}
