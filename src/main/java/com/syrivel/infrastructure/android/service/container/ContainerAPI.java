/*
 * Fetches the container manifest and an edition's package list from the container server through
 * Retrofit, and downloads each package file not yet recorded as installed into a per-edition,
 * per-branch folder under the app's file root. The blocking download and AsyncDownload follow the
 * same order: create the target folder, fetch the edition, read the installed package URLs, then
 * download each missing package and add its tracking-table row right after the file is written.
 * The static baseUrl and the OkHttpClient created on first use are shared by every call.
 * AsyncDownload adds cancellation checks, progress reports and callbacks. It marks the edition
 * downloaded only when every package succeeds.
 */
package com.syrivel.infrastructure.android.service.container;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syrivel.android.R;
import com.syrivel.android.common.http.DebugInterceptorKt;
import com.syrivel.android.core.container.ContainerPackageManager;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.data.local.LocaleUtils;
import com.syrivel.infrastructure.android.container.retrofit.Edition;
import com.syrivel.infrastructure.android.container.retrofit.EditionTrackingProvider;
import com.syrivel.infrastructure.android.container.retrofit.Manifest;
import com.syrivel.infrastructure.android.container.retrofit.Package;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.apache.commons.io.FileUtils;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

/**
 * This class is enable download edition
 * It also provide information about edition - eg. undownloaded packages
 */
public class ContainerAPI {

    /**
     * Created on first use by getOkHttpClient, then reused for every package download in the
     * process.
     */
    private static OkHttpClient okHttpClient;

    /**
     * The container server's address: ContainerManifestApi.BASE_URL unless the app sets
     * R.string.container_url (ATouchApplication).
     */
    public static String baseUrl = ContainerManifestApi.BASE_URL;

    public static final String PKG_FULL = "full";
    /**
     * Sent as the container_edition_type query parameter on both the manifest request and the
     * edition request.
     */
    private static final String APPLICATION_VERSION = "android";

    /**
     * Builds the call fetching the container manifest for the configured container.
     */
    public static Call<Manifest> getManifestAPICall(Context context) {
        // Lenient mode lets Gson accept JSON that is not strictly well-formed instead of failing
        // the parse.
        Gson gson = new GsonBuilder()
                        .setLenient()
                        .create();

        // A new Retrofit instance and a new OkHttpClient are built on each call. The debug
        // interceptor is added only here, not to edition or package requests.
        ContainerManifestApi containerManifestApi = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(new OkHttpClient.Builder().addInterceptor(DebugInterceptorKt.getDebugInterceptor()).build())
                // The main thread, as Retrofit's Android default, also where the VM is not Dalvik.
                .callbackExecutor(ContextCompat.getMainExecutor(context))
                .build()
                .create(ContainerManifestApi.class);

        // Read from the ContainerConfig.json asset. If that read fails, containerId and type are
        // null, and Retrofit leaves null query parameters out of the URL.
        ContainerConfig containerConfig = ContainerConfig.containerConfig(context);

        // The call is returned without being run. The caller chooses execute or enqueue, and with
        // enqueue the callbacks arrive through the executor set above.
        return containerManifestApi.getContainerManifest(
                containerConfig.containerId,
                containerConfig.type,
                LocaleUtils.localeToString(Locale.getDefault()),
                APPLICATION_VERSION);
    }

    /**
     * No client or callback executor is set, so Retrofit uses its own default OkHttpClient. The
     * only caller is getEdition, which runs the call synchronously.
     */
    private static Call<Edition> getEditionAPICall(String editionCode, String branchName) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        ContainerManifestApi containerManifestApi = retrofit.create(ContainerManifestApi.class);

        return containerManifestApi.getEdition(editionCode, branchName, APPLICATION_VERSION);
    }

    /**
     * Blocking form of AsyncDownload, with no progress, no cancellation and no downloaded flag. It
     * does network I/O, so it must run off the main thread. It returns false on any exception, and
     * packages already written stay on disk and in the tracking table.
     */
    public static boolean download(Context context, String editionCode, String gitHubBranch) {

        try {
            String filePathOfEdition = createEditionInRelease(context, editionCode, gitHubBranch);
            Edition edition = getEdition(editionCode, gitHubBranch);
            // Only the first branch in the response is used. An empty branch list or a null body
            // throws here, and the method returns false.
            List<Package> packages = edition.getBranches().get(0).getPackages();

            List<String> installedPackages = EditionTrackingProvider.getInstalledPackages(context, editionCode, gitHubBranch);

            for (int i = 0; i < packages.size(); i ++) {
                Package pkg = packages.get(i);
                String filePath = pkg.getUrl();

                // The match is by package URL. With installed [u1] and packages [u1, u2], only u2
                // is fetched.
                if (!installedPackages.contains(filePath)) {
                    downloadFile(filePath, filePathOfEdition);
                    // The row is added only after the file is written, so a failed download leaves
                    // no row and the package is fetched again on the next run.
                    EditionTrackingProvider.insertEntryToEditionTrackingTable(context, edition, gitHubBranch, pkg);
                }
            }
            return true;
        } catch (Exception e) {
            Timber.e(e);
            return false;
        }
    }

    private static void deletePendingPackages(Context context, String editionCode, String branchName) {

        String PACKAGES = "packages";
        String filePath =
                ContainerPackageManager.concatFileName(SherpaFileUtils.getFileRootPath(context),
                        PACKAGES, editionCode, branchName);
        // Removes the folder and everything under it, ignoring any failure.
        FileUtils.deleteQuietly(new File(filePath));
    }

    /**
     * Runs on the calling thread. A non-2xx response returns a null body rather than throwing, and
     * callers then fail when they read its branches.
     */
    public static Edition getEdition(String editionCode, String gitHubBranch) throws IOException {
        Call<Edition> call = getEditionAPICall(editionCode, gitHubBranch);

        retrofit2.Response<Edition> response = call.execute();
        return response.body();
    }

    /**
     * Counts the rows that the SQL in R.string.sql_req_count_edition_branch returns for this
     * edition and branch. The cursor is closed in finally, even if getCount throws.
     */
    public static int noOfExistingPackages(Context context, String editionCode, String gitHubBranch) {
        Cursor cursor = EditionTrackingProvider.getInstance(context).rawQuery(
                context.getResources().getString(R.string.sql_req_count_edition_branch),
                new String[]{editionCode, gitHubBranch});

        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * The output name is the last path segment of the URL: "x/y/a.zip" is saved as dlfile/a.zip.
     * Any query string stays part of the name.
     */
    private static void downloadFile(String fileURL, String dlfile) throws Exception {
        // Create the download for HTTP
        String fileName = fileURL.substring(fileURL.lastIndexOf('/') + 1);
        downloadOkio(fileURL, new File(dlfile, fileName));
    }

    private static void downloadOkio(String fileUrl, File output ) throws IOException {
        Request request = new Request.Builder().url(fileUrl).build();
        // try-with-resources closes the response and frees the connection, whether or not the body
        // was written.
        try (Response response = getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx status throws, so the caller adds no tracking row for this package.
                throw new IOException("Unexpected HTTP status " + response.code() + " for " + fileUrl);
            }

            // Okio.sink does not append, so a partial file left by an earlier attempt is
            // overwritten from the start.
            try (BufferedSink sink = Okio.buffer(Okio.sink(output))) {
                sink.writeAll(response.body().source());
            }
        }
    }

    private static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    /**
     * Slashes become dashes so each name is one folder level: edition "a/b" with branch
     * "release/1" gives root/packages/a-b/release-1. The path is returned whether or not mkdirs
     * succeeded.
     */
    private static String createEditionInRelease(Context context, String edition, String gitHubBranch) {
        edition = edition.replaceAll("/", "-");
        gitHubBranch = gitHubBranch.replaceAll("/", "-");

        String PACKAGES = "packages";
        String packagesEdition = FileUtil.concatFileName(FileUtil.concatFileName(FileUtil.concatFileName(
                SherpaFileUtils.getFileRootPath(context), PACKAGES), edition), gitHubBranch);

        File packageEditionPath = new File(packagesEdition);

        // create the edition's packages directory
        if (!packageEditionPath.exists()) {
            packageEditionPath.mkdirs();
        }

        return packagesEdition;
    }

    /**
     * Runs the download on the AsyncTask worker thread and reports back on the main thread. Create
     * and execute it from the main thread.
     */
    public static class AsyncDownload extends AsyncTask<
                               Void,
                               Integer,
                               Boolean> {

        /**
         * Held weakly so a closed screen can be freed during a long download. If the context is
         * already gone when the task starts, nothing is downloaded and true is returned.
         */
        private final WeakReference<Context> weakContext;

        public interface PostExecuteCallBack {
            /**
             *
             * @param result boolean indicating the result. Can be false even if canceled
             * @param canceled boolean indicating the canceling was initiated by the user
             */
            void callBack(boolean result, boolean canceled);
        }
        public interface ProgressCallBack {
            /**
             *
             * @param value index of the package being processed
             * @param max number of packages
             * @param errorCode error code, 0 when there is none
             */
            void callBack(int value, int max, int errorCode);
        }

        String editionCode;
        String gitHubBranch;
        /**
         * Set once in the constructor. Both callbacks are called without null checks, so neither
         * may be null.
         */
        PostExecuteCallBack postExecuteCallBack;
        ProgressCallBack progressCallBack;

        public AsyncDownload(Context context,
                      String editionCode,
                      String gitHubBranch,
                      PostExecuteCallBack postExecuteCallBack,
                      ProgressCallBack progressCallBack) {
            this.weakContext = new WeakReference<>(context);
            this.editionCode = editionCode;
            this.gitHubBranch = gitHubBranch;
            this.postExecuteCallBack = postExecuteCallBack;
            this.progressCallBack = progressCallBack;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                Context context = weakContext.get();
                if (context == null) {
                    return true;
                }

                String filePathOfEdition = createEditionInRelease(context, editionCode, gitHubBranch);
                Edition edition = getEdition(editionCode, gitHubBranch);
                List<Package> packages = edition.getBranches().get(0).getPackages();

                List<String> installedPackages = EditionTrackingProvider.getInstalledPackages(context, editionCode, gitHubBranch);

                // Total size of the packages
                long sizeOfDownloads = 0;
                for (int i = 0; i < packages.size() && ! isCancelled(); i ++) {
                    final Package pkg = packages.get(i);

                    sizeOfDownloads += pkg.getByteSize();

                    String filePath = pkg.getUrl();
                    if (installedPackages.contains(filePath)) {
                        continue;
                    }
                }

                // Progress is published before every package, including those already installed,
                // so value runs from 0 to size-1 while max is size. The loop stops early once the
                // task is cancelled.
                for (int i = 0; i < packages.size() && !isCancelled(); i++) {
                    publishProgress(i, packages.size(), 0);

                    final Package pkg = packages.get(i);

                    long byteSize = pkg.getByteSize();

                    String filePath = pkg.getUrl();
                    if (!installedPackages.contains(filePath)) {
                        downloadFile(filePath, filePathOfEdition);

                        EditionTrackingProvider.insertEntryToEditionTrackingTable(context, edition, gitHubBranch, pkg);
                        // Checked after the row is added, so a package that finished before the
                        // cancel is still recorded.
                        if (isCancelled()) {
                            return false;
                        }
                    }
                }
                // Catches a cancel that arrives after the last package, so the downloaded flag is
                // not set.
                if (isCancelled()) {
                    return false;
                }
                // Not reached if a download throws or if the task is cancelled.
                ContainerPreferencesKt.setEditionDownloaded(context, editionCode, gitHubBranch, true);

                return true;
            } catch (Exception e) {
                Timber.e(e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // canceled is false here, because AsyncTask calls onCancelled instead of onPostExecute
            // once cancel has been requested.
            postExecuteCallBack.callBack(result, false);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // The values come in the order they were published: index, package count, then the
            // error code, which doInBackground always sends as 0.
            progressCallBack.callBack(values[0], values[1], values[2]);
        }

        @Override
        protected void onCancelled(Boolean result) {
            // result is whatever doInBackground returned. It can be true if the work ended before
            // the cancel was seen.
            postExecuteCallBack.callBack(result, true);
        }
    }
}
