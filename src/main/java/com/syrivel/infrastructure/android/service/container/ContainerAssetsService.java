/*
 * Copies an asset tree into the app's file root when its top path does not yet exist there, then
 * copies the edition images named in the last branch-packages.json it parsed. Folders are walked
 * recursively and each file is copied in 1024-byte chunks. A file named branch-packages.json is
 * parsed into the shared static edition, the packages of its matching branch are written to the
 * edition tracking table, and the copied JSON is deleted. copyEditionImages reads that static
 * field, so it must run after copyFileOrDir. Errors are logged, and the copy moves on to the next
 * file.
 */
package com.syrivel.infrastructure.android.service.container;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.infrastructure.android.container.retrofit.Branch;
import com.syrivel.infrastructure.android.container.retrofit.Edition;
import com.syrivel.infrastructure.android.container.retrofit.EditionTrackingProvider;
import com.syrivel.infrastructure.android.container.retrofit.Package;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;

import timber.log.Timber;

public class ContainerAssetsService {
    /**
     * Set by copyFile from the last branch-packages.json it reads, and read by copyEditionImages.
     * It stays null if no such file is found, and it keeps its value between calls.
     */
    private static Edition editionFromJson = null;

    /**
     * pathFile is relative to both the assets root and the file root. Only the top target's
     * existence is checked; nested files are not.
     */
    public static void copyAssets(Context context, String pathFile) {
        String fileRootPath = FileUtil.concatFileName(SherpaFileUtils.getFileRootPath(context), pathFile);
        File file = new File(fileRootPath);

        if (!file.exists()) {
            copyFileOrDir(context,pathFile);
            copyEditionImages(context);
        }
    }

    private static void copyFileOrDir(Context context, String path) {
        AssetManager assetManager = context.getAssets();
        String assets[] = null;
        try {
            assets = assetManager.list(path);
            // AssetManager.list returns an empty array for a file, and also for an empty or
            // missing folder, so all of these are treated as files. A missing path then fails in
            // open and is logged.
            if (assets.length == 0) {
                copyFile(context, path);
            } else {
                String fullPath = FileUtil.concatFileName(SherpaFileUtils.getFileRootPath(context), path);
                File dir = new File(fullPath);
                if (!dir.exists()) {
                    // mkdir creates one level only. For nested folders, the recursion has already
                    // created the parent.
                    dir.mkdir();
                }

                for (String asset : assets) {
                    copyFileOrDir(context, path + "/" + asset);
                }
            }
        } catch (IOException e) {
            Timber.e(e);
        }
    }

    private static void copyFile(Context context, String filePath) {
        AssetManager assetManager = context.getAssets();

        InputStream inputStream;
        OutputStream outputStream;
        try {
            inputStream = assetManager.open(filePath);
            String newFileName = FileUtil.concatFileName(SherpaFileUtils.getFileRootPath(context), filePath);
            // Robolectric lists nested asset paths at once, so the parent folder may not exist yet.
            new File(newFileName).getParentFile().mkdirs();
            outputStream = new FileOutputStream(newFileName);

            byte[] buffer = new byte[1024];

            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }

            String fileName = filePath.substring(filePath.lastIndexOf('/') + 1);
            if (fileName.equals("branch-packages.json")) {
                try (BufferedReader bufferedReader = new BufferedReader(new FileReader(newFileName))) {
                    Gson gsonFromAssets = new GsonBuilder().create();

                    editionFromJson= gsonFromAssets.fromJson(bufferedReader, com.syrivel.infrastructure.android.container.retrofit.Edition.class);
                }

                // Expects the branch name as the third path segment:
                // "packages/ed/release-1/branch-packages.json" gives "release-1", which becomes
                // "release/1" to match the branch name in the JSON. A shorter path throws, and the
                // error is logged.
                String branchName = filePath.split("/")[2];
                branchName = branchName.replaceAll("-", "/");
                for (Branch branch : editionFromJson.getBranches()) {
                    if (branch.getGithubBranch().equals(branchName)) {
                        for (Package nthPackage : branch.getPackages()) {
                            // A row is written for every package of the matching branch, using the
                            // restored branch name.
                            EditionTrackingProvider.insertEntryToEditionTrackingTable(context, editionFromJson, branchName, nthPackage);
                        }
                    }
                }

                File file = new File(newFileName);
                file.delete();
            }

            inputStream.close();

            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private static void copyEditionImages(Context context) {
        try {
            // Returns without copying when no branch-packages.json was parsed or when it lists no
            // images.
            if (editionFromJson == null || editionFromJson.getImages() == null) {
                return;
            }

            for (String image : editionFromJson.getImages()) {
                // Each image is read from packages/<code>/<image> under the file root and copied
                // to release/<code>_images/<image>. A failed copy stops the remaining images.
                File inputFile = new File(SherpaFileUtils.getFileRootPath(context) + "/packages/"
                        + editionFromJson.getCode() + "/" + image);

                String outputPath = SherpaFileUtils.getFileRootPath(context) + "/release/"
                        + editionFromJson.getCode() + "_images";
                File outputDirectory = new File(outputPath);
                if (!outputDirectory.exists()) {
                    outputDirectory.mkdirs();
                }

                File outputFile = new File( outputDirectory.getPath() + "/" + image);

                FileUtils.copyFile(inputFile, outputFile);
            }
        } catch (IOException e) {
            Timber.e(e);
        }
    }
}
