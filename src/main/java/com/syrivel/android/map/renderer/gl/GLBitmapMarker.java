/*
 * Wraps a bitmap as a textured square marker 0.3 units high whose width follows the texture's
 * aspect ratio, using the base class's scaling. The static helpers draw a tinted, optionally faded
 * drawable resource into a new bitmap for the bitmap constructor, the same way as in GLBackground.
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

public class GLBitmapMarker extends GLMarker {

    public GLBitmapMarker(Context context, int drawableResource) {
        this(context, BitmapFactory.decodeResource(context.getResources(), drawableResource));
    }

    public GLBitmapMarker(Context context, Bitmap bitmap) {
        super();
        // The height is set before the texture, and setTexture then recomputes the scale with the
        // texture's ratio: a 200x100 bitmap gives ratio 2 and a scale of 0.6 by 0.3.
        this.setObjectHeight(0.3f);
        this.setTexture(new GLTexture(bitmap));
    }

    public static Bitmap getBitmapFromVectorDrawable(
            Context context,
            int drawableId,
            int width,
            int height
    ) {
        // Color 0 is fully transparent, so the SRC_ATOP filter leaves the drawable's colors as
        // they are.
        return getBitmapFromVectorDrawable(context, drawableId, width, height, 0);
    }

    public static Bitmap getBitmapFromVectorDrawable(
            Context context,
            int drawableId,
            int width,
            int height,
            int color
    ) {
        // An alpha of -1 keeps the drawable's own alpha.
        return getBitmapFromVectorDrawable(context, drawableId, width, height, color, -1);
    }

    public static Bitmap getBitmapFromVectorDrawable(
            Context context,
            int drawableId,
            int width,
            int height,
            int color,
            int alpha
    ) {
        Bitmap bitmap = Bitmap.createBitmap((DisplayMetrics) null, width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);

        if (drawable != null) {
            // Mutating keeps the filter and alpha from reaching other drawables loaded from the
            // same resource.
            drawable = DrawableCompat.wrap(drawable).mutate();

            if (alpha != -1) drawable.setAlpha(alpha);

            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        } else {
            bitmap.eraseColor(Color.MAGENTA);
        }

        return bitmap;
    }
}
