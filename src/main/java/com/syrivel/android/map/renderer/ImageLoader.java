package com.syrivel.android.map.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the floor background, halving its size until it fits both the GL texture limit and twice
 * the screen size.
 */
public final class ImageLoader {

  private static final int DEFAULT_MAX_TEXTURE_SIZE = 2048;

  private ImageLoader() {
  }

  /**
   * The stream must support mark/reset (it is read twice: bounds, then pixels).
   */
  public static Bitmap decodeSampledBitmapFromIS(Context context, InputStream is) throws IOException {
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    if (is.markSupported()) {
      is.mark(Integer.MAX_VALUE);
    }
    BitmapFactory.decodeStream(is, null, options);
    if (is.markSupported()) {
      is.reset();
    }

    final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    final int maxSize = Math.min(maxTextureSize(), 2 * Math.max(metrics.widthPixels, metrics.heightPixels));
    int sampleSize = 1;
    while (maxSize > 0 && (options.outWidth / sampleSize > maxSize || options.outHeight / sampleSize > maxSize)) {
      sampleSize *= 2;
    }
    options.inJustDecodeBounds = false;
    options.inSampleSize = sampleSize;
    return BitmapFactory.decodeStream(is, null, options);
  }

  private static int maxTextureSize() {
    final int[] size = new int[1];
    GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
    return size[0] > 0 ? size[0] : DEFAULT_MAX_TEXTURE_SIZE;
  }
}
