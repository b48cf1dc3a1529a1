package com.syrivel.infrastructure.android.service.download;

/**
 * A file of the edition package, named by its folder and its file name.
 */
public class AssetFile {
    public final String relativeDir;
    public final String fileName;

    public AssetFile(String relativeDir, String fileName) {
        this.relativeDir = relativeDir;
        this.fileName = fileName;
    }
}
