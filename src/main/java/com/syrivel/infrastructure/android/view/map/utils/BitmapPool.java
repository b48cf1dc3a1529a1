/*
 * Uploads Android bitmaps as OpenGL ES textures and caches the resulting texture names, keyed by
 * drawable resource ID or by the hash of an external file name, together with each image's
 * original pixel size. A getImage call that misses the cache loads the bitmap through
 * BitmapLoader, scales it to power-of-two sides, uploads it and records its size, which
 * getImageBounds later returns under the same key. reset empties both caches together.
 */
package com.syrivel.infrastructure.android.view.map.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.opengl.GLUtils;
import android.util.SparseArray;

import com.syrivel.infrastructure.android.io.BitmapLoader;

import javax.microedition.khronos.opengles.GL10;

public class BitmapPool {
    private Context context;
    private SparseArray<Integer> bufferedTextureID = new SparseArray<Integer>();
    private SparseArray<RectF> bufferedImageSize = new SparseArray<RectF>();

    public BitmapPool(Context context) {
        this.context = context;
    }

    private int loadGLTextureFromBitmap(GL10 gl, Bitmap bitmap) {
        int[] textures = new int[1];
        gl.glGenTextures(1, textures, 0);          // генерируем идентификатор текстуры
        int textureID = textures[0]; 			  // получаем идентификатор текстуры
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureID);           // присоединяем текстуру к OpenGL
        // настройка поведения текстуры при увеличении или уменьшении ее размеров
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

        int width = bitmap.getWidth(); 		  	// определяем ширину загруженного изображения
        int height = bitmap.getHeight(); 		// определяем высоту загруженного изображения
        int neededWidth = getPowerOf2(width);   // определяем ближайшее большее значение, являющееся степенью двойки, для ширины и высоты текстуры
        int neededHeight = getPowerOf2(height);

        // масштабируем изображение до размеров, являющихся степенью двойки, и загружаем его в текстуру
        Matrix flip = new Matrix();
        // Stretches each side to its power of two: a 100x60 bitmap becomes 128x64, with factors
        // 1.28 and about 1.067.
        flip.postScale((float)neededWidth / width, (float)neededHeight / height);
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, width, height, flip, true);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, scaled, 0);
        // createBitmap can return the source itself when nothing changes, so only a distinct copy
        // is recycled and the caller's bitmap stays usable.
        if (scaled != bitmap)
            scaled.recycle();

        return textureID;
    }

    private int getPowerOf2(int width) {
        if (width <= 1)
            return 1;
        // Shifting the top bit right by the leading-zero count of width-1 gives the highest power
        // of two at or below width-1. For 100, the value 99 has 25 leading zeros, which gives 64;
        // that is below 100, so it is doubled to 128. For 64, the value 63 gives 32, which is
        // doubled to exactly 64.
        int neededWidth = Integer.MIN_VALUE >>> Integer.numberOfLeadingZeros(width - 1);
        if (neededWidth < width)
            neededWidth *= 2;
        return neededWidth;
    }

    /**
     * Tries the name as a drawable first and takes the cached path. Otherwise it loads the file
     * from the release directory and uploads it. Returns 0 when neither yields a bitmap.
     */
    public int getImage(GL10 gl, String externalID) {
        int resourceID = context.getResources().getIdentifier(externalID, "drawable", context.getPackageName());
        if (resourceID == 0) {//Resource not found, external file requested
            Bitmap postImage = BitmapLoader.loadFromReleaseDirectory(context, externalID);
            if (postImage != null)
                return addTextureToBufferWithoutResID(gl, externalID, postImage);
        } else
            return getImage(gl, resourceID);

        return 0;
    }


    public int addTextureToBufferWithoutResID(GL10 gl, String externalID, Bitmap textureImage){
        // The name's hashCode becomes the cache key, sharing the key space with drawable resource
        // IDs, so getImageBounds must be given that same hash.
        int uniftID = externalID.hashCode();
        return addTextureToBuffer(gl, uniftID, textureImage);
    }

    public Bitmap getImageBitmap(String externalID) {
        return BitmapLoader.loadFromReleaseDirectory(context, externalID);
    }

    public Bitmap getExternalImageBitmap(String externalID) {
        return BitmapLoader.loadFromReleaseDirectory(context, externalID);
    }

    private int addTextureToBuffer(GL10 gl, int resID, Bitmap textureImage) {
        int bitmapID = loadGLTextureFromBitmap(gl, textureImage);
        bufferedTextureID.put(resID, bitmapID);
        // The size is read before the recycle on the next line, which frees the pixels of the
        // bitmap the caller passed in.
        bufferedImageSize.put(resID, new RectF(0, 0, textureImage.getWidth(), textureImage.getHeight()));
        textureImage.recycle();

        return bitmapID;
    }

    public int getImage(GL10 gl, int resourceID){
        if (bufferedTextureID.get(resourceID) == null) {
            Bitmap textureImage = BitmapLoader.loadFromRawResource(context, resourceID);
            return addTextureToBuffer(gl, resourceID, textureImage);
        }

        return bufferedTextureID.get(resourceID);
    }

    public void reset() {
        bufferedTextureID.clear();
        bufferedImageSize.clear();
    }

    public RectF getImageBounds(Integer imageID) {
        return bufferedImageSize.get(imageID);
    }
}
