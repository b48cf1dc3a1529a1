/*
 * Applies a downloaded database update script and reports the attempt, success or failure as
 * statistics. It reads the file DatabaseDownloadCommand wrote, named after the current revision,
 * runs it through DeviceSQLDatabase, and records the resulting revision for the user's locale.
 * start wraps the base class's start so statistics surround every run, and isPending reports
 * whether that script file exists.
 */
package com.syrivel.android.updater.command.update;

import android.content.Context;

import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.updater.command.download.DatabaseDownloadCommand;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.common.io.IOUtils;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.database.DeviceSQLDatabase;

import java.io.File;
import java.io.FileInputStream;

public class DatabaseUpdateCommand extends UpdateCommand {

    /**
     * Set in beforeCommandExecute and read after a successful run to compute the duration.
     */
    private long startTime;

    public DatabaseUpdateCommand() {
    }

    @Override
    public void start(Context context) throws Throwable {
        try {
            beforeCommandExecute(context);
            super.start(context);
            onSuccessfullyExecuted(context);
        } catch (Throwable e) {
            onError(context, e);
            // The failure statistic is sent for every throwable, including NoUpdateFoundException,
            // before it is rethrown.
            throw e;
        }
    }

    @Override
    public void run(Context context) throws Throwable {
        FileInputStream file = null;
        try {
            // Resolved before applying, because the name embeds the revision that applying
            // changes; the later delete relies on this same File.
            File databaseRevisionFile = DatabaseDownloadCommand.getDatabaseRevisionFile(context);
            file = new FileInputStream(databaseRevisionFile);

            DeviceSQLDatabase database = new DeviceSQLDatabase(context);
            String lastDatabaseRevisionId = String.valueOf(DatabaseService.resolveLastDatabaseRevision(context));
            database.applyRevisions(file);
            String newDatabaseRevisionId = String.valueOf(DatabaseService.resolveLastDatabaseRevision(context));

            String revisionKey = LocaleService.getUserCurrentLocaleAsString(context);
            // Stored before the comparison, so the locale's revision is recorded even when no
            // update was found.
            EditionPreferences.INSTANCE.storeLastLocaleRevision(revisionKey, newDatabaseRevisionId);

            if (newDatabaseRevisionId.equals(lastDatabaseRevisionId)) {
                // Here the script is not deleted, so isPending stays true for the unchanged
                // revision.
                throw new NoUpdateFoundException();
            }

            databaseRevisionFile.delete();
        } finally {
            IOUtils.closeQuietly(file);
        }
    }

    @Override
    public boolean isPending(Context context) {
        return DatabaseDownloadCommand.getDatabaseRevisionFile(context).exists();
    }


    private void beforeCommandExecute(Context context) {
        sendSyncDataAttemptStat(context);
        startTime = System.currentTimeMillis();
    }

    private void onSuccessfullyExecuted(Context context) {
        // Always passes true, so the reported mode is Initial update.
        sendSynDataSuccessStat(context, true, startTime);
    }

    private void onError(Context context, Throwable e) {
        sendSynDataFailureStat(context);
    }

    private void sendSynDataSuccessStat(Context context, boolean isInitialUpdate, long startTime) {
        String mode = isInitialUpdate ? "Initial update" : "Live update";
        long duration = System.currentTimeMillis() - startTime;
        StatisticSender.send(
                context,
                EventStatType.SYNC_DATA_SUCCESS,
                mode,
                Long.toString(duration)
        );
    }

    private static void sendSynDataFailureStat(Context context) {
        StatisticSender.send(
                context,
                EventStatType.SYNC_DATA_FAILURE,
                "DownloadService",
                "Unable to stage database"
        );
    }

    private void sendSyncDataAttemptStat(Context context) {
        StatisticSender.send(
                context,
                EventStatType.SYNC_DATA_ATTEMPT,
                "DownloadService",
                LocaleService.getUserCurrentLocaleAsString(context)
        );
    }


    /**
     * Non-static inner class, so each instance holds a reference to its enclosing command.
     */
    public class NoUpdateFoundException extends Exception {
    }
}
