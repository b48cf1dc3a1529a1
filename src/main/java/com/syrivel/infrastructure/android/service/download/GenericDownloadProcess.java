/*
 * Downloads one DownloadFile over a shared OkHttpClient and writes the body to
 * destinationFolder/fileName. When isCompressed is set, the body first passes through
 * SherpaFileUtils.decompressFromStream. run catches every exception and only logs it, so a failed
 * download leaves nothing behind except the log entry and, at most, a deleted partial file.
 */
package com.syrivel.infrastructure.android.service.download;

import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.io.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import timber.log.Timber;

/**
 * OkHttp download process, optionally decompress file.
 */
public class GenericDownloadProcess implements Runnable {

    private final OkHttpClient sharedHttpClient;
    private final DownloadFile fileToDownload;

    public GenericDownloadProcess(OkHttpClient sharedHttpClient, DownloadFile fileToDownload) {
        this.sharedHttpClient = sharedHttpClient;
        this.fileToDownload = fileToDownload;
    }

    @Override
    public void run() {
        try {
            Response response = HttpUtil.getResponse(sharedHttpClient, fileToDownload.downloadUrl);
            // OkHttp's contentLength returns -1 when the length is unknown, so only an explicitly
            // empty body is rejected; the body is closed on that branch because nothing else reads
            // it.
            if (response.isSuccessful() && response.body().contentLength() != 0) {
                saveFileInRequiredFolder(response);
                Timber.d("File downloaded %s (%s)", fileToDownload.fileName, fileToDownload.downloadUrl);
            } else {
                response.body().close();
                Timber.e("Unable to download file %s (%s)", fileToDownload.fileName, fileToDownload.downloadUrl);
            }
        } catch (Exception e) {
            Timber.e(e, "Unable to download file %s (%s)", fileToDownload.fileName, fileToDownload.downloadUrl);
        }
    }

    private void saveFileInRequiredFolder(Response response) throws IOException, NoSuchAlgorithmException {
        if (fileToDownload.isCompressed) {
            saveResponseCompressedStreamToFile(response);
        } else {
            saveResponseStreamToFile(response);
        }
    }

    /**
     * The streams are closed innermost first, the decompressed wrapper and then the raw body, each
     * in its own finally so a failure in one does not skip the other close.
     */
    private void saveResponseCompressedStreamToFile(Response response) throws IOException, NoSuchAlgorithmException {
        InputStream compressedStream = response.body().byteStream();
        try {
            InputStream decompressedStream = SherpaFileUtils.decompressFromStream(compressedStream);
            try {
                saveStreamToFile(decompressedStream);
            } finally {
                IOUtils.closeQuietly(decompressedStream);
            }
        } finally {
            IOUtils.closeQuietly(compressedStream);
        }
    }

    private void saveResponseStreamToFile(Response response) throws IOException {
        InputStream stream = response.body().byteStream();
        try {
            saveStreamToFile(stream);
        } finally {
            IOUtils.closeQuietly(stream);
        }
    }

    private void saveStreamToFile(InputStream stream) throws IOException {
        FileOutputStream fileOutputStreamForDownload = getFileOutputStreamForDownload();
        // saved becomes true only after copy and flush succeed; otherwise the finally block
        // deletes the half-written file, so a later existence check does not take it for a
        // complete download. If opening the file fails, the exception leaves before the try and
        // nothing is deleted.
        boolean saved = false;
        try {
            IOUtils.copy(stream, fileOutputStreamForDownload);
            fileOutputStreamForDownload.flush();
            saved = true;
        } finally {
            IOUtils.closeQuietly(fileOutputStreamForDownload);
            if (!saved) {
                new File(fileToDownload.destinationFolder + File.separator + fileToDownload.fileName).delete();
            }
        }
    }

    private FileOutputStream getFileOutputStreamForDownload() throws FileNotFoundException {
        // Joins folder and name with File.separator; the FileOutputStream truncates any existing
        // file with that name.
        File targetArchive = new File(fileToDownload.destinationFolder + File.separator + fileToDownload.fileName);
        return new FileOutputStream(targetArchive);
    }

}
