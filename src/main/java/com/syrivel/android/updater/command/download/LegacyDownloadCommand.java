/*
 * Downloads every listed file concurrently into the download folder, from which FileUpdateCommand
 * later moves them into the release tree. canRun gates on an interval timer. run builds the
 * download list, submits one GenericDownloadProcess per file that has a URL to a 20-thread pool,
 * then shuts the pool down and waits for it.
 */
package com.syrivel.android.updater.command.download;

import android.content.Context;

import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.common.timer.IntervalTimer;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.updater.factory.FileUpdateTimerFactory;
import com.syrivel.infrastructure.android.service.download.DownloadFile;
import com.syrivel.infrastructure.android.service.download.DownloadFileBuilder;
import com.syrivel.infrastructure.android.service.download.GenericDownloadProcess;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class LegacyDownloadCommand extends DownloadCommand {

    private static final int THREAD_NUMBER = 20;
    /**
     * Static and replaced by each run, so all instances share the most recently created client and
     * pool.
     */
    private static OkHttpClient httpClient;
    private static ExecutorService executor;
    private Context context;

    public LegacyDownloadCommand(Context context) {
        this.context = context;
    }

    @Override
    public boolean canRun() {
        IntervalTimer fileUpdaterTimer = FileUpdateTimerFactory.createUpdaterTimer(context);
        if (fileUpdaterTimer.isElapsed()) {
            fileUpdaterTimer.restart();
            return true;
        }
        return false;
    }

    @Override
    public void run() {
        setupConnection();
        List<DownloadFile> downloadFiles = DownloadFileBuilder.buildDownloadList(context);

        File downloadFolder = new File(SherpaFileUtils.getDownloadFolderPath(context));
        // If the folder neither exists nor can be created, nothing is submitted, but the pool is
        // still shut down below.
        if (downloadFolder.exists() || downloadFolder.mkdirs()) {
            for (DownloadFile downloadFile : downloadFiles) {
                if (downloadFile.downloadUrl != null) {
                    executor.submit(new GenericDownloadProcess(httpClient, downloadFile));
                }
            }
        }

        executor.shutdown();
        try {
            // Waits at most 600,000 ms (ten minutes); run returns once all tasks finish or that
            // time passes, whichever comes first.
            executor.awaitTermination(10 * 60 * 1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private void setupConnection() {
        executor = Executors.newFixedThreadPool(THREAD_NUMBER);
        httpClient = HttpUtil.newHttpClient();
    }
}
