/*
 * Downloads a photo in two stages and reports whether both stages worked. In the background it
 * streams the URL into a download-area subfolder, using a file named by the MD5 hash of the URL.
 * onPostExecute then copies that file into the same subfolder under the release root and deletes
 * the downloaded copy. The strategy is called with the final outcome whether it is true or false.
 */
package com.syrivel.android.peoplefinder.task;

import android.content.Context;
import android.os.AsyncTask;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.peoplefinder.service.FetchUserDataWebService;
import com.syrivel.android.peoplefinder.service.ShareServiceFactory;
import com.syrivel.common.io.IOUtils;
import com.syrivel.common.util.HashUtil;
import com.syrivel.common.util.file.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import timber.log.Timber;

public class DownloadPhotoAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private DownloadResultStrategy resultStrategy;
    /**
     * Used both as the download source and, through its MD5 hash, as the file name in each folder.
     */
    private String photoURL;

    public DownloadPhotoAsyncTask(Context context, DownloadResultStrategy resultStrategy, String photoURL) {
        this.context = context;
        this.resultStrategy = resultStrategy;
        this.photoURL = photoURL;
    }

    @Override
    protected Boolean doInBackground(Void[] params) {
        // Network access is done through FetchUserDataWebService.getPhoto.
        FetchUserDataWebService userDataWebService = ShareServiceFactory.newFetchUserDataWebService(context);

        boolean success = false;
        InputStream inStream = null;
        FileOutputStream outStream = null;
        String downloadedFile;

        try {
            inStream = userDataWebService.getPhoto(photoURL);
            // The same URL always maps to the same file name, so a repeat download overwrites the
            // earlier file.
            String hash = HashUtil.hashMD5(photoURL);

            String destFolder = FileUtil.concatFileName(SherpaFileUtils.getDownloadFolderPath(context), context.getString(R.string.shared_location_folder_name));
            downloadedFile = FileUtil.concatFileName(destFolder, hash);

            // The folder must exist before FileOutputStream opens the file. mkdir creates only the
            // last path level, so the download root must already exist.
            createFolder(destFolder);
            outStream = new FileOutputStream(downloadedFile);

            IOUtils.copy(inStream, outStream);

            outStream.flush();
            // Set only after the copy and flush complete. Any exception before this point leaves
            // it false.
            success = true;
        } catch (Exception e) {
            Timber.w(e, "Unable to download file %s:", photoURL);
        } finally {
            IOUtils.closeQuietly(inStream);
            IOUtils.closeQuietly(outStream);
        }

        return success;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // A failed download skips the relocation stage, and false goes straight to the strategy.
        if (result) {
            FileOutputStream outStream = null;
            FileInputStream inStream = null;
            try {
                String hash = HashUtil.hashMD5(photoURL);
                // Recomputes the exact path written in doInBackground, since that path is not
                // stored in a field.
                String downloadedFile = FileUtil.concatFileName(FileUtil.concatFileName(SherpaFileUtils.getDownloadFolderPath(context), context.getString(R.string.shared_location_folder_name)), hash);

                inStream = new FileInputStream(downloadedFile);
                String destFolder = FileUtil.concatFileName(SherpaFileUtils.getReleaseRootPath(context), context.getString(R.string.shared_location_folder_name));
                createFolder(destFolder);
                String unpackedFile = FileUtil.concatFileName(destFolder, hash);
                outStream = new FileOutputStream(unpackedFile);

                IOUtils.copy(inStream, outStream);
                // Closed before the delete below. The finally block closes it a second time.
                inStream.close();

                outStream.flush();

                // Reached only after a successful copy. If an exception occurs, the downloaded
                // file is left in place.
                deleteFile(downloadedFile);
            } catch (Exception e) {
                e.printStackTrace();
                // A relocation failure turns an earlier successful download into a false result.
                result = false;
            } finally {
                IOUtils.closeQuietly(inStream);
                IOUtils.closeQuietly(outStream);
            }
        }
        // Called once per execution, with the combined outcome of download and relocation.
        resultStrategy.onDownloadFinished(result);
    }

    private void deleteFile(String filepath) {
        File file = new File(filepath);
        // The boolean returned by delete is ignored, so a failed delete goes unnoticed.
        file.delete();
    }

    private void createFolder(String path) {
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdir();
        }
    }
}
