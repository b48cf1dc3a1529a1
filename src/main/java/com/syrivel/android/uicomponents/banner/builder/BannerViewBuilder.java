package com.syrivel.android.uicomponents.banner.builder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.uicomponents.banner.loader.ImageLoader;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Builds the view of one banner: its image, and when it has a smart action, a tap runs it.
 */
public class BannerViewBuilder {

    private final String imagePath;
    private final String smartAction;
    private final ImageLoader imageLoader;

    /**
     * @param smartAction null or empty for a banner that does nothing on tap
     */
    public BannerViewBuilder(String imagePath, String smartAction, ImageLoader imageLoader) {
        this.imagePath = imagePath;
        this.smartAction = smartAction;
        this.imageLoader = imageLoader;
    }

    public View build(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageLoader.loadImage(context, imagePath, imageView);
        if (!StringUtils.isNullOrEmpty(smartAction)) {
            imageView.setOnClickListener(v -> v.getContext().sendBroadcast(
                    NavigationIntentFactory.newSmartActionIntent(smartAction, v.getContext())));
        }
        return imageView;
    }
}
