/*
 * Loads a bitmap from the release directory through BitmapLoader and shows it in the given
 * ImageView; when the loader returns null the view is left unchanged.
 */
package com.syrivel.android.uicomponents.banner.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.syrivel.infrastructure.android.io.BitmapLoader;

public class AssetImageLoader implements ImageLoader {

	@Override
	public void loadImage(Context context, String imagePath, ImageView imageView) {
		Bitmap bitmap = BitmapLoader.loadFromReleaseDirectory(context, imagePath);
        if (bitmap != null) {
            // Tagging the bitmap with the device density makes BitmapDrawable draw it without
            // density rescaling.
            bitmap.setDensity(context.getResources().getDisplayMetrics().densityDpi);
            Drawable d = new BitmapDrawable(context.getResources(), bitmap);
            imageView.setImageDrawable(d);
        }

	}

}
