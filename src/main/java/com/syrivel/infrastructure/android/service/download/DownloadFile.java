package com.syrivel.infrastructure.android.service.download;

/**
 * A file to fetch: where from, under which name into which folder, and whether it comes compressed.
 */
public class DownloadFile {
    public String downloadUrl;
    public String fileName;
    public String destinationFolder;
    public boolean isCompressed;
}
