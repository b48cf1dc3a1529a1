/*
 * Turns a bitmap into a textured square, sized so the texture keeps its own aspect ratio with its
 * shorter side at 1. The constructors set the object height first and the texture second. The
 * setTexture override then replaces the height-based scale with one taken from the texture size
 * alone. The static helpers draw a drawable resource into a new ARGB_8888 bitmap of a given size,
 * tinted and optionally faded, which the bitmap constructor can then take.
 */
package com.syrivel.android.map.renderer.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class GLBackground extends GLMarker {

    public GLBackground(Context context, int drawableResource) {
        this(context, BitmapFactory.decodeResource(context.getResources(), drawableResource));
    }

    public GLBackground(Context context, Bitmap bitmap) {
        super();
        this.setObjectHeight(1);
        this.setTexture(new GLTexture(bitmap));
    }

    @Override
    protected void setTexture(GLTexture texture) {
        if (this.texture != texture) {
            // Divides both sides by the shorter one: a 300x150 texture gives ratio 2 and a scale
            // of 2 by 1.
            float shorterSide = Math.min(texture.getTextureSize().x, texture.getTextureSize().y);
            // The ratio is still stored for getObjectWidth, though the scale set below does not
            // use the object height.
            this.textureRatio = (float) texture.getTextureSize().x / texture.getTextureSize().y;

            setScaleMatrix(
                    texture.getTextureSize().x / shorterSide, texture.getTextureSize().y / shorterSide
            );

            this.texture = texture;
        }
    }

    public static Bitmap getBitmapFromVectorDrawable(
            Context context,
            int drawableId,
            int width,
            int height
    ) {
        // Color 0 is fully transparent, so the SRC_ATOP filter leaves the drawable's pixels
        // unchanged.
        return getBitmapFromVectorDrawable(context, drawableId, width, height,
                0);
    }

    public static Bitmap getBitmapFromVectorDrawable(
            Context context,
            int drawableId,
            int width,
            int height,
            int color
    ) {
        // An alpha of -1 keeps the drawable's own alpha.
        return getBitmapFromVectorDrawable(context, drawableId, width, height,
                color, -1);
    }

    public static Bitmap getBitmapFromVectorDrawable(
            Context context,
            int drawableId,
            int width,
            int height,
            int color,
            int alpha
    ) {
        Bitmap bitmap = Bitmap.createBitmap(
                (DisplayMetrics) null,
                width,
                height,
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(bitmap);
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);

        if (drawable != null) {
            // Wrapping and mutating gives this drawable its own state, so the alpha and filter do
            // not reach other drawables loaded from the same resource.
            drawable = DrawableCompat.wrap(drawable).mutate();

            if (alpha != -1) {
                drawable.setAlpha(alpha);
            }

            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        } else {
            // Without a drawable, the bitmap is filled with magenta instead of being left blank.
            bitmap.eraseColor(Color.MAGENTA);
        }

        return bitmap;
    }
}
