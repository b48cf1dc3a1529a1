/*
 * Tile that shows a background image on bind: the image name is resolved to an image path, then to
 * a released file path, and Glide loads it into the image view of the holder stored in the view's
 * tag.
 */
package com.syrivel.android.uicomponents.livetile.tile;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.uicomponents.livetile.ui.TileViewAdapter;
import com.syrivel.data.local.ResourceUtils;

import timber.log.Timber;

class ImageTile extends AbstractTile {
    private final boolean titleExist;
    private final String backgroundImage;

    public ImageTile(String title, String label, String action, String backgroundImage) {
        super(title, label, action);
        // title must be non-null here, since isEmpty is called on it during construction.
        titleExist = !title.isEmpty();
        this.backgroundImage = backgroundImage;
    }

    @Override
    protected void bindView(View view) {

        // The view's tag must hold a TileViewAdapter.ViewHolder, otherwise this cast throws
        // ClassCastException.
        TileViewAdapter.ViewHolder viewHolder = (TileViewAdapter.ViewHolder) view.getTag();

        final String backgroundUrl = ResourceUtils.INSTANCE.getImagePath(backgroundImage);

        try {
            // Both the disk and memory caches are skipped, so each bind reads the file again.
            Glide.with(view.getContext())
                    .load(pathFromAsset(view.getContext(), backgroundUrl))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                    .into(viewHolder.image);

        } catch (NoSuchMethodError error) {
            // Only NoSuchMethodError is caught and logged; binding then returns without loading
            // the image.
            Timber.e(error);
        }
    }

    private String pathFromAsset(Context context, String backgroundUrl) {
        return SherpaFileUtils.getReleasedFilePath(context, backgroundUrl);
    }
}
