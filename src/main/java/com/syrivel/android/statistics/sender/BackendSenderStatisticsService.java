/*
 * Uploads stored statistic events as a scheduled job, doing the work on a background AsyncTask.
 * When an edition is current, it reads up to recordsToProcess events from the statistics database
 * and serializes them to JSON. It then posts them to the stat report web service and erases that
 * many records. If serializing or sending fails, the records are kept and the shared batch size
 * shrinks for the next run.
 */
package com.syrivel.android.statistics.sender;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;

import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.statistics.StatisticEvent;
import com.syrivel.android.statistics.provider.DatabaseStatisticEventProvider;
import com.syrivel.android.statistics.provider.StatisticsDataProvider;
import com.syrivel.android.statistics.provider.StatisticsDataProviderFactory;
import com.syrivel.atouch.infrastructure.webservice.WebServiceFactory;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class BackendSenderStatisticsService extends JobService {
    private AsyncTask<Void, Void, Void> mTask;

    private static final String PARAM_DATA = "data=";

    /**
     * Batch size for the next run: -1 sends every stored event, otherwise at least 20. It is shared
     * by all service instances in the process, so it is kept when a new instance is created.
     */
    private static int recordsToProcess = -1;

    @Override
    public boolean onStartJob(final JobParameters params) {
        mTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                // With no current edition nothing is read or sent, but onPostExecute still runs
                // and ends the job.
                if (!ContainerCore.INSTANCE.hasCurrentEdition()) {
                    return null;
                }

                StatisticsDataProvider statDatabase = StatisticsDataProviderFactory.getStatDatabase(BackendSenderStatisticsService.this.getApplicationContext());
                DatabaseStatisticEventProvider mStat = new DatabaseStatisticEventProvider(BackendSenderStatisticsService.this.getApplicationContext(), statDatabase);

                sendStatsToBackend(mStat);
                return null;
            }

            @Override
            protected void onPostExecute(Void nothing) {
                boolean needsReschedule = false;
                // false asks for no reschedule even after a failed upload, so the reduced batch
                // size applies only when the job runs again.
                jobFinished(params, needsReschedule);
            }
        };
        mTask.execute();
        // true tells the system the work continues on the task until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (mTask != null) {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so jobFinished is
            // not called for it; returning false asks for no reschedule.
            mTask.cancel(true);
        }
        return false;
    }

    private void sendStatsToBackend(DatabaseStatisticEventProvider mStat) {
        ByteArrayOutputStream bos = null;
        try {
            List<StatisticEvent> events = mStat.getEvents(recordsToProcess);
            // Exactly this many records are erased after a send, and the retry size is derived
            // from it.
            int recordsProcessed = events.size();

            // An empty store sends no request and leaves the batch size unchanged.
            if (recordsProcessed > 0) {

                try {
                    bos = new ByteArrayOutputStream();
                    JSONStatisticEventSerializer serializer = new JSONStatisticEventSerializer(getApplicationContext());
                    serializer.serialize(events, bos);

                    WebServiceFactory webServiceFactory = new WebServiceFactory(this);
                    // The body is "data=" followed by the JSON text decoded as UTF-8; if
                    // reportStats throws, the erase below is skipped.
                    webServiceFactory.newStatReportService().reportStats(PARAM_DATA + bos.toString("UTF-8"));

                    // Records are erased only once they have been sent
                    mStat.erase(recordsProcessed);
                    setRecordsToProcessNextTime(-1);// Send each time the whole list

                } catch (OutOfMemoryError | Exception e) {
                    // Retry next time with a smaller batch
                    setRecordsToProcessNextTime(recordsProcessed);
                }
            }
        } finally {
            IOUtils.closeQuietly(bos);
        }
    }


    /**
     * -1 restores unlimited batches; any other count becomes a tenth of itself, at least 20.
     * Example: a failed batch of 500 gives 50, and one of 100 gives 10, raised to 20.
     */
    private void setRecordsToProcessNextTime(int recordsProcessed) {
        if (recordsProcessed == -1) {
            recordsToProcess = -1;
        } else {
            recordsToProcess = recordsProcessed / 10;
            if(recordsToProcess < 20){
                recordsToProcess = 20;
            }

        }
    }
}
