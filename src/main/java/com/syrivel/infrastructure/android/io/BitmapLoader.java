/*
 * Decodes images from raw resources, release-directory files or absolute paths into Bitmaps, and
 * scales bitmaps to a target size. Each decode first reads only the image bounds, then
 * resampleBitmapOptions picks a pixel config from the pixel count and switches full decoding back
 * on for the second pass. Out-of-memory errors, and on the stream path I/O errors, are logged with
 * Timber and give a null result. createScaledBitmap pairs calculateSrcRect with calculateDstRect:
 * CROP draws a centred slice of the source over the whole target, while FIT draws the whole source
 * into a target rectangle shrunk to the source's aspect ratio.
 */
package com.syrivel.infrastructure.android.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.syrivel.android.core.utils.file.SherpaFileUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import timber.log.Timber;

public class BitmapLoader {

    /**
     * CROP cuts off source edges to fill the exact requested size; FIT keeps the full image, so
     * the result may be smaller than requested in one dimension.
     */
    public enum ScalingLogic {
        CROP, FIT
    }

    public static Bitmap loadFromRawResource(Context context, int resourceId){
        InputStream is = context.getResources().openRawResource(resourceId);

        // Null options send the stream through the bounds-then-resample path; the resource id,
        // turned into a string, only labels log messages.
        Bitmap bitmap = BitmapLoader.safeLoadBitmapFromStream(is, null, Integer.toString(resourceId));

        // The stream is closed even when decoding returned null, and closeQuietly ignores errors
        // raised on close.
        IOUtils.closeQuietly(is);

        return bitmap;
    }

    public static Bitmap loadFromReleaseDirectory(Context context, String filePath) {
        // Maps the release-relative path to a file path, then reuses the absolute-path loader.
        filePath = SherpaFileUtils.getReleasedFilePath(context, filePath);
        return loadFromAbsolutePath(filePath);
    }

    public static Bitmap loadFromAbsolutePath(String absolutePath) {
        return BitmapLoader.safeLoadBitmapFromFile(absolutePath);
    }

    private static Bitmap safeLoadBitmapFromFile(String path) {
        if (path.startsWith("file://")) {
            path = path.replace("file://", "");
        }
        Bitmap decodedBitmap = null;
        try {
            // Two passes over the file: the first fills only dimensions, and the second decodes
            // pixels with the resampled options.
            BitmapFactory.Options options = BitmapLoader.readBitmapDimensionsFromFile(path);
            options = BitmapLoader.resampleBitmapOptions(options);

            decodedBitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            Timber.e(e, "No memory to create image from [%s]", path);
        }

        return decodedBitmap;
    }

    private static Bitmap safeLoadBitmapFromStream(InputStream stream, BitmapFactory.Options options, String path) {
        Bitmap decodedBitmap = null;
        try {
            // Options supplied by the caller are used as given, with no bounds pass or resampling.
            if (options == null) {
                options = BitmapLoader.readBitmapDimensionsFromStream(stream);
                // The bounds pass has consumed the stream, so it must be rewound to its start; if
                // reset throws, the IOException is logged and null is returned.
                stream.reset();

                options = BitmapLoader.resampleBitmapOptions(options);
            }

            decodedBitmap = BitmapFactory.decodeStream(stream, null, options);
        } catch (IOException e) {
            Timber.e(e, "Cannot create image [%s] from stream", path);
        } catch (OutOfMemoryError e) {
            Timber.e(e, "No memory to create image from [%s]", path);
        }

        return decodedBitmap;
    }

    public static BitmapFactory.Options readBitmapDimensionsFromFile(String path) {
        if (path.startsWith("file://")) {
            path = path.replace("file://", "");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decode fills outWidth and outHeight without allocating
        // pixels and returns null, which is why its result is ignored.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    public static BitmapFactory.Options readBitmapDimensionsFromStream(InputStream stream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeStream(stream, null, options);

        return options;
    }

    public static BitmapFactory.Options resampleBitmapOptions(BitmapFactory.Options options){
        int limitSize = 150;

        // The threshold is 150*150 = 22500 pixels. For example, 200x120 = 24000 gets RGB_565 (2
        // bytes per pixel, no alpha), while 100x100 = 10000 keeps ARGB_8888.
        if ((options.outHeight * options.outWidth) >= (limitSize * limitSize)) {
            options.inSampleSize = 1;

            options.inPreferredConfig = Bitmap.Config.RGB_565;
        } else {
            options.inSampleSize = 1;

            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        // Must be cleared, or the second decode would again return only bounds and no bitmap.
        options.inJustDecodeBounds = false;

        return options;
    }

    /*******************************************************************************
     * Scaling utility
     ********************************************************************************/
    /**
     * Scales a bitmap to the requested destination dimensions
     * using the given scaling logic.
     *
     * @param unscaledBitmap : Bitmap to scale
     * @param dstWidth       : Wanted width of destination bitmap
     * @param dstHeight      : Wanted height of destination bitmap
     * @param scalingLogic   : scaling method
     * @return scaled bitmap
     */
    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth,
                                            int dstHeight, ScalingLogic scalingLogic) {
        Rect srcRect = BitmapLoader.calculateSrcRect(unscaledBitmap.getWidth(),
                unscaledBitmap.getHeight(), dstWidth, dstHeight, scalingLogic);
        Rect dstRect = BitmapLoader.calculateDstRect(unscaledBitmap.getWidth(),
                unscaledBitmap.getHeight(), dstWidth, dstHeight, scalingLogic);
        // The output is always ARGB_8888, sized by dstRect, so with FIT it can be smaller than
        // dstWidth by dstHeight.
        Bitmap scaledBitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        // FILTER_BITMAP_FLAG turns on filtering, which smooths pixels when the drawn region is
        // resized.
        canvas.drawBitmap(unscaledBitmap, srcRect, dstRect, new Paint(
                Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;
    }

    /**
     * Calculates the destination rectangle
     *
     * @return Destination rectangle
     */
    public static Rect calculateDstRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                                        ScalingLogic scalingLogic) {
        if (scalingLogic == ScalingLogic.FIT) {
            final float srcAspect = (float) srcWidth / (float) srcHeight;
            final float dstAspect = (float) dstWidth / (float) dstHeight;

            // FIT example: a 400x200 source (aspect 2.0) into 100x100 (aspect 1.0) is
            // width-limited and gives Rect(0,0,100,50).
            if (srcAspect > dstAspect) {
                return new Rect(0, 0, dstWidth, (int) (dstWidth / srcAspect));
            } else {
                return new Rect(0, 0, (int) (dstHeight * srcAspect), dstHeight);
            }
        } else {
            // CROP fills the whole destination, because the cropping is done on the source side.
            return new Rect(0, 0, dstWidth, dstHeight);
        }
    }

    /**
     * Calculates the source rectangle
     *
     * @return Optimal source rectangle
     */
    public static Rect calculateSrcRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                                        ScalingLogic scalingLogic) {
        if (scalingLogic == ScalingLogic.CROP) {
            final float srcAspect = (float) srcWidth / (float) srcHeight;
            final float dstAspect = (float) dstWidth / (float) dstHeight;

            // CROP example: a 400x200 source into 100x100 gives width 200*1.0 = 200 and left
            // (400-200)/2 = 100, so Rect(100,0,300,200); a 200x400 source takes the else branch
            // and gives Rect(0,100,200,300).
            if (srcAspect > dstAspect) {
                final int srcRectWidth = (int) (srcHeight * dstAspect);
                final int srcRectLeft = (srcWidth - srcRectWidth) / 2;
                return new Rect(srcRectLeft, 0, srcRectLeft + srcRectWidth, srcHeight);
            } else {
                final int srcRectHeight = (int) (srcWidth / dstAspect);
                final int scrRectTop = (srcHeight - srcRectHeight) / 2;
                return new Rect(0, scrRectTop, srcWidth, scrRectTop + srcRectHeight);
            }
        } else {
            // FIT draws the entire source, and the shrinking happens in calculateDstRect.
            return new Rect(0, 0, srcWidth, srcHeight);
        }
    }

}
