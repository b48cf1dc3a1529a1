package com.syrivel.infrastructure.android.activity.onboarding;

import android.widget.ImageView;

import com.syrivel.infrastructure.android.activity.startup.StartupImageFragment;
import com.syrivel.infrastructure.android.activity.startup.StartupScreenFragmentFactory;

/**
 * Startup image taken from the app's own drawables: the "imageRes" argument holds the drawable id
 * (see StartupScreenFragmentFactory). The drawable must be a bitmap, because the status bar color
 * is sampled from its pixels.
 */
public class ResourceImageFragment extends StartupImageFragment {

    @Override
    protected void setImageDrawable(ImageView image) {
        int imageResId = getArguments().getInt(StartupScreenFragmentFactory.IMAGE_RES_ID);
        // 0 means no image was given; the view then stays empty.
        if (imageResId != 0) {
            image.setImageResource(imageResId);
        }
    }
}
