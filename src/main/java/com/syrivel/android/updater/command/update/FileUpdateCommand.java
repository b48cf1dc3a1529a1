/*
 * Moves downloaded edition packages and file resources into the live release tree, then refreshes
 * what depends on them. isPending checks for pending package files or downloaded resources. run
 * replaces the localized and JS template release folders when new ones were downloaded, unzips
 * pending edition packages, and moves the download folder into the release root's file_resources.
 * It then recomputes image checksums and finally clears the web view template cache and the Glide
 * caches.
 */
package com.syrivel.android.updater.command.update;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.container.ContainerPackageManager;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;
import com.syrivel.atouch.plugin.pushnotification.Client;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.infrastructure.android.view.utils.BaseWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class FileUpdateCommand extends UpdateCommand {
    @Override
    public void run(Context context) throws Throwable {
        updateFiles(context);
    }

    @Override
    public boolean isPending(Context context) {
        return hasPendingUpdates(context);
    }

    /**
     * Two sources count: the packages/<edition code>/<branch> folder under the file root, and the
     * download folder; File.list and listFiles return null when a path is not a readable
     * directory, which counts as nothing pending.
     */
    public static boolean hasPendingUpdates(Context context) {
        ContainerEdition activeEdition = ContainerCore.INSTANCE.getActiveEdition(context);
        String appPackage = ContainerPackageManager.concatFileName(
                SherpaFileUtils.getFileRootPath(context),
                "packages",
                activeEdition.getEditionCode(),
                activeEdition.getBranch()
        );
        String[] packageFiles = new File(appPackage).list();
        boolean pendingLocaleUpdates = packageFiles != null && packageFiles.length > 0;

        File fileResources = new File(SherpaFileUtils.getDownloadFolderPath(context));
        boolean pendingResourceUpdates = fileResources.listFiles() != null && fileResources.listFiles().length > 0;

        return pendingResourceUpdates || pendingLocaleUpdates;
    }

    private void updateFiles(Context context) throws Throwable {
        //Steps order is important because one of the methods
        //switch files paths
        //It ensure that file path order is coherent
        deleteCurrentLocalizedRootPathIfNewIsAvailable(context);
        deleteCurrentJsTemplatePathIfNewIsAvailable(context);
        stageFiles(context);

        // Caches are cleared only after staging, so they reload the new files instead of the
        // replaced ones.
        BaseWebView.cleanJSTemplateWebViewCache(context);
        clearImageLoaderCaches(context);
    }

    /**
     * Deletes the live localized folder only when a downloaded replacement exists, so without a
     * download the current files stay in use.
     */
    private void deleteCurrentLocalizedRootPathIfNewIsAvailable(Context context) {
        File downloadedLocalizedFile = new File(SherpaFileUtils.getLocalizedDownloadRootPath(context));
        if (downloadedLocalizedFile.exists()) {
            SherpaFileUtils.forceDelete(SherpaFileUtils.getLocalizedReleaseRootPath(context));
        }
    }

    private void deleteCurrentJsTemplatePathIfNewIsAvailable(Context context) {
        File downloadedJsTemplateFile = new File(SherpaFileUtils.getJsTemplateDownloadRootPath(context));
        if (downloadedJsTemplateFile.exists()) {
            SherpaFileUtils.forceDelete(SherpaFileUtils.getJsTemplateReleaseRootPath(context));
        }
    }

    private void clearImageLoaderCaches(Context context) {
        clearGlideCaches(context);
    }

    private void clearGlideCaches(Context context) {
        // Glide requires clearMemory on the main thread and clearDiskCache off it, hence the UI
        // handler and the separate thread; the disk clear is not awaited.
        ATouchMainLooper.runOnUiHandler(() -> Glide.get(context).clearMemory());
        new Thread (() -> Glide.get(context).clearDiskCache()).start();
    }

    private void stageFiles(Context context) throws Throwable {
        ContainerPackageManager.unzipPendingEditionFiles(
                context,
                ContainerCore.INSTANCE.getActiveEdition(context)
        );

        Client.getInstance(context).forceUpdate();
        // Moves the content of the download folder, where LegacyDownloadCommand saves files, under
        // the release root's file_resources folder.
        FileUtil.moveDirectoryContent(
                SherpaFileUtils.getDownloadFolderPath(context),
                FileUtil.concatFileName(
                        SherpaFileUtils.getReleaseRootPath(context),
                        "file_resources"
                )
        );

        updateImagesCheckSum(context);
    }

    /**
     * Every png and jpg under the release root, each by its path relative to that root (where
     * updateFilesChecksum reads it).
     */
    private void updateImagesCheckSum(Context context) {
        File releaseRoot = new File(SherpaFileUtils.getReleaseRootPath(context));
        Collection<File> buttons = FileUtil.findFileByExtensions(releaseRoot.getPath(), "png", "jpg");
        ArrayList<String> imagePaths = new ArrayList<>();
        for (java.io.File file : buttons) {
            // For root /data/release and file /data/release/img/a.png, the relative URI path is
            // img/a.png.
            imagePaths.add(releaseRoot.toURI().relativize(file.toURI()).getPath());
        }

        SherpaFileUtils.updateFilesChecksum(context, imagePaths);
    }
}
