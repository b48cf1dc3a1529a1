package com.syrivel.atouch.infrastructure.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.syrivel.common.util.HashUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import timber.log.Timber;

/**
 * Volley image cache kept on disk in the app's cache folder, in a least-recently-used cache of a
 * fixed size. Keys are the MD5 of Volley's cache key, so any URL gives a valid file name. When the
 * cache cannot be opened, every lookup misses and nothing is stored.
 */
public class DiskLruImageCache implements ImageLoader.ImageCache {

    private static final int APP_VERSION = 1;
    private static final int VALUE_COUNT = 1;

    private final Bitmap.CompressFormat compressFormat;
    private final int compressQuality;
    private DiskLruCache diskCache;

    public DiskLruImageCache(Context context, String uniqueName, int diskCacheSize,
                             Bitmap.CompressFormat compressFormat, int quality) {
        this.compressFormat = compressFormat;
        this.compressQuality = quality;
        try {
            File cacheDir = new File(context.getCacheDir(), uniqueName);
            diskCache = DiskLruCache.open(cacheDir, APP_VERSION, VALUE_COUNT, diskCacheSize);
        } catch (IOException e) {
            Timber.e(e, "Unable to open the image disk cache");
        }
    }

    @Override
    public synchronized Bitmap getBitmap(String url) {
        if (diskCache == null) {
            return null;
        }
        try {
            DiskLruCache.Value value = diskCache.get(createKey(url));
            if (value == null) {
                return null;
            }
            return BitmapFactory.decodeFile(value.getFile(0).getAbsolutePath());
        } catch (IOException e) {
            Timber.e(e, "Unable to read %s from the image disk cache", url);
            return null;
        }
    }

    @Override
    public synchronized void putBitmap(String url, Bitmap bitmap) {
        if (diskCache == null) {
            return;
        }
        DiskLruCache.Editor editor = null;
        try {
            editor = diskCache.edit(createKey(url));
            // null while another edit of the same key is in progress
            if (editor == null) {
                return;
            }
            try (OutputStream out = new FileOutputStream(editor.getFile(0))) {
                bitmap.compress(compressFormat, compressQuality, out);
            }
            editor.commit();
        } catch (IOException e) {
            Timber.e(e, "Unable to write %s to the image disk cache", url);
        } finally {
            if (editor != null) {
                editor.abortUnlessCommitted();
            }
        }
    }

    private static String createKey(String url) {
        return HashUtil.hashMD5(url);
    }
}
