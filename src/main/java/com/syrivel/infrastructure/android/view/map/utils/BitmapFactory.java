package com.syrivel.infrastructure.android.view.map.utils;

import android.graphics.Bitmap;
import android.graphics.RectF;

import javax.microedition.khronos.opengles.GL10;

/**
 * Gives the image shapes their GL textures and image sizes, through one shared BitmapPool. A
 * texture is uploaded once per image; the size of an image is known once its texture exists.
 */
public class BitmapFactory {

    private final BitmapPool bitmapPool;

    public BitmapFactory(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    /**
     * Needs the GL context current on the calling thread.
     */
    public int createImageTexture(GL10 gl, int resourceID) {
        return bitmapPool.getImage(gl, resourceID);
    }

    /**
     * A drawable of that name wins over a file of the release directory; 0 when neither exists.
     */
    public int createImageTexture(GL10 gl, String imageName) {
        return bitmapPool.getImage(gl, imageName);
    }

    /**
     * Size of the source image, or null while its texture is not loaded.
     */
    public RectF getImageTextureRectF(int resourceID) {
        return bitmapPool.getImageBounds(resourceID);
    }

    /**
     * Size of an external image loaded by name, or null while its texture is not loaded.
     */
    public RectF getImageTextureRectF(String imageName) {
        return bitmapPool.getImageBounds(imageName.hashCode());
    }

    /**
     * Loads the image file from the release directory; null when it does not exist.
     */
    public Bitmap getImageBitmap(String imageName) {
        return bitmapPool.getImageBitmap(imageName);
    }

    /**
     * Forgets every loaded texture, e.g. after the GL context was lost.
     */
    public void reset() {
        bitmapPool.reset();
    }
}
