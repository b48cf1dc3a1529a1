/*
 * Downloads a database update script into the app's files directory, named after the current
 * database revision, where DatabaseUpdateCommand later finds and applies it. canRun gates runs on
 * an interval timer. run removes any script already there for that revision, streams the web
 * service response into the file, and deletes the file again if nothing was written. Because the
 * name embeds the revision, this class and the update command resolve the same path only while the
 * stored revision is unchanged.
 */
package com.syrivel.android.updater.command.download;

import android.content.Context;

import com.syrivel.android.clientcomponents.http.AndroidHttpClient;
import com.syrivel.android.common.timer.IntervalTimer;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.updater.factory.DataBaseUpdateTimerFactory;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.webservice.api.ActivTouchWebServicesFacade;
import com.syrivel.webservice.api.configuration.WebServiceConfiguration;
import com.syrivel.webservice.api.service.DownloadDatabaseUpdateService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

public class DatabaseDownloadCommand extends DownloadCommand {

    /**
     * Format for the script name; with revision 42 it yields updates.42.sql.
     */
    private static final String UPDATES_SQL_FILE_NAME = "updates.%s.sql";
    private Context context;

    public DatabaseDownloadCommand(Context context) {
        this.context = context;
    }

    @Override
    public boolean canRun() {
        IntervalTimer databaseUpdaterTimer = DataBaseUpdateTimerFactory.createUpdaterTimer(context);
        if (databaseUpdaterTimer.isElapsed()) {
            databaseUpdaterTimer.restart();
            return true;
        }
        return false;
    }

    @Override
    public void run() {
        try {
            File databaseRevisionFile = getDatabaseRevisionFile(context);
            // Removes a script left by an earlier run for this same revision before a new one is
            // written.
            databaseRevisionFile.delete();

            downloadDatabaseUpdate();

            // an empty download means there is no update to apply
            if (databaseRevisionFile.length() == 0) {
                // Deleting the zero-length file keeps DatabaseUpdateCommand.isPending false when
                // the server sent no update.
                databaseRevisionFile.delete();
            }
        } catch (IOException e) {
            // run declares no checked exception, so an IOException from the file or the web
            // service is wrapped unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * Public so DatabaseUpdateCommand resolves the same path; the result changes whenever the
     * stored database revision changes.
     */
    public static File getDatabaseRevisionFile(Context context) {
        String fileName = resolveSQLRevisionFileName(context);
        return new File(context.getFilesDir().getAbsolutePath() + File.separator + fileName);
    }

    private static String resolveSQLRevisionFileName(Context context) {
        return String.format(
                UPDATES_SQL_FILE_NAME,
                resolveCurrentDatabaseRevisionId(context)
        );
    }

    private static String resolveCurrentDatabaseRevisionId(Context context) {
        return String.valueOf(DatabaseService.resolveLastDatabaseRevision(context));
    }

    /**
     * The revision sent to the service matches the one in the file name, both read from
     * DatabaseService just before the stream opens; the stream is closed quietly even when the
     * download throws.
     */
    private void downloadDatabaseUpdate() throws IOException {
        String lastDatabaseRevision = resolveCurrentDatabaseRevisionId(context);
        FileOutputStream updateFileStream = openDatabaseUpdateFileStream();
        try {
            String locale = LocaleService.getUserCurrentLocaleAsString(context);
            DownloadDatabaseUpdateService downloadDatabaseUpdateService = buildDatabaseUpdateService();

            downloadDatabaseUpdateService.downloadDatabaseUpdate(updateFileStream, locale, lastDatabaseRevision);
        } finally {
            IOUtils.closeQuietly(updateFileStream);
        }
    }

    private FileOutputStream openDatabaseUpdateFileStream() throws FileNotFoundException {
        return new FileOutputStream(getDatabaseRevisionFile(context));
    }

    /**
     * show.code is set to the container's edition code before the factory builds the service, and
     * the HTTP client gets that same configuration plus 10 * 60 * 60 * 1000 (36,000,000) as its
     * second argument.
     */
    private DownloadDatabaseUpdateService buildDatabaseUpdateService() throws IOException {
        ActivTouchWebServicesFacade webRequestFacade = new ActivTouchWebServicesFacade();
        WebServiceConfiguration webServiceConfiguration = webRequestFacade.createWebServiceConfiguration();
        webServiceConfiguration.put("show.code", ContainerCore.INSTANCE.getEditionCode());

        return webRequestFacade.createWebRequestServiceFactory(webServiceConfiguration)
                .createDownloadDatabaseUpdateService(new AndroidHttpClient(
                        webServiceConfiguration,
                        10 * 60 * 60 * 1000));
    }
}
