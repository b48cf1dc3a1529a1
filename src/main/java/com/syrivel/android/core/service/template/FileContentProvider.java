/*
 * Opens a localized release file by name and returns it as a stream, with an empty stream standing
 * in when the file is absent.
 */
package com.syrivel.android.core.service.template;

import android.content.Context;

import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.io.NullInputStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FileContentProvider implements ContentProvider {
    private String filename;

    public FileContentProvider(String filename) {
        this.filename = filename;
    }

    @Override
    public InputStream getContent(Context context) {
        InputStream contentInputStream;
        try {
            contentInputStream = new FileInputStream(
                    SherpaFileUtils.localizedAppDriverReleaseFilePath(context, filename)
            );
        } catch (FileNotFoundException e) {
            // A missing file yields an empty stream instead of null or an exception, so callers
            // can always read. The caller owns the returned stream and must close it.
            contentInputStream = new NullInputStream();
        }
        return contentInputStream;
    }

}
