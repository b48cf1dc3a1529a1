/*
 * Shows a startup image in the given ImageView through Glide, using the image name passed in the
 * fragment arguments under "imageRes". The name is resolved to a local file in a fixed order of
 * candidates, and the app icon is used as a thumbnail while loading, or on its own when there are
 * no arguments.
 */
package com.syrivel.infrastructure.android.activity.onboarding;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.syrivel.android.R;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.activity.startup.StartupImageFragment;

import java.io.File;
import java.io.FileNotFoundException;

import timber.log.Timber;

public class FileImageFragment extends StartupImageFragment {

    @Override
    protected void setImageDrawable(ImageView splashScreen) {
        if (this.getArguments() != null) {
            String imagePath = getArguments().getString("imageRes");
            String imgUri = getDecodedImageUri(getContext(), imagePath);
            // The icon thumbnail appears until the full image loads.
            Glide.with(this)
                    .load(imgUri)
                    .thumbnail(Glide.with(this)
                            .load(R.drawable.icon))
                    .into(splashScreen);

        } else {
            Glide.with(this).load(R.drawable.icon).into(splashScreen);
        }
    }

    /**
     * Tries three files in order and returns the first that exists: the startup-image path joined
     * to the name with "_", the bare name, and finally the named density joined to the name with
     * "_". For name splash.png and a density of xhdpi, the last candidate is xhdpi_splash.png.
     */
    private String getDecodedImageUri(Context context, String imageName) {
        File portrait = new File(SherpaFileUtils.splashScreenReleaseFilePath(context, ResourceUtils.INSTANCE.getStartupImagePath()+"_"+imageName));
        if (portrait.exists()) {
            return Uri.fromFile(portrait).toString();
        }

        File nonSpecified = new File(SherpaFileUtils.splashScreenReleaseFilePath(context, imageName));
        if (nonSpecified.exists()) {
            return Uri.fromFile(nonSpecified).toString();
        }

        String namedDensity = ResourceUtils.INSTANCE.getNamedDensity();
        File file = new File(SherpaFileUtils.splashScreenReleaseFilePath(context, namedDensity + "_" + imageName));
        String uri = Uri.fromFile(file).toString();
        // When no candidate exists, the URI of the density file is still returned, after logging
        // the error and showing a toast.
        if (!file.exists()) {
            Timber.e(new FileNotFoundException(uri));
            Toast.makeText(context, "Image not found:\n" + uri, Toast.LENGTH_LONG).show();
        }
        return uri;
    }
}
