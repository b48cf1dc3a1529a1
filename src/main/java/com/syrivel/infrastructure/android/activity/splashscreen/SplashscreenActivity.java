/*
 * Plays a sequence of full-page splash images passed in as JSON. The progress bar advances across
 * all of them up to a total delay that is also passed in. A background thread shows each image,
 * posts its view to the UI thread, sends a view statistic, then ticks the progress bar for that
 * splash's delay. When the sequence ends, it marks splashes as displayed, returns RESULT_OK and
 * finishes. Back presses are ignored while the sequence runs. The current bitmap is recycled on
 * pause and reloaded on resume from its hashed file name.
 */
package com.syrivel.infrastructure.android.activity.splashscreen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.syrivel.android.R;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.fullpagead.view.UnableToLoadImageException;
import com.syrivel.android.imageprovider.singleresolution.domain.NullImageQueryResult;
import com.syrivel.atouch.domain.ad.ImageResourceProvider;
import com.syrivel.atouch.domain.ad.ImageResourceQueryResult;
import com.syrivel.atouch.domain.resource.ImageResource;
import com.syrivel.atouch.infrastructure.android.factory.DisplayContextProviderFactory;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.common.util.HashUtil;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.infrastructure.android.io.BitmapLoader;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class SplashscreenActivity extends AppCompatActivity {
    private List<Splashscreen> splashscreens = new ArrayList<>();
    private ImageView mImageView;
    private ProgressBar mProgress;
    /**
     * True only while the worker thread is looping through splashes. onBackPressed reads it to
     * block leaving early.
     */
    private Boolean showingScreens = false;
    private Bitmap currentBitmap;
    /**
     * Hashed name kept so onResume can reload a bitmap that onPause recycled.
     */
    private String currentBitmapName;
    ImageResourceProvider imageProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageProvider = PluginFactory
            .createImageResourceProviderFactory()
            .createFullPageAdResourceProvider(
                new DisplayContextProviderFactory().createScreenContext(this), this);

        Intent intent = getIntent();
        String splashcreensJsonString = intent.getStringExtra("splashcreensData");
        try {
            Splashscreen[] splashscreensArray = new Gson().fromJson(splashcreensJsonString, Splashscreen[].class);
            splashscreens = Arrays.asList(splashscreensArray);
        } catch (NullPointerException e) {
            Timber.e(e);
        }
        int globalDelay = intent.getIntExtra("delaysData", 0);
        setContentView(R.layout.activity_splashscreen);

        mImageView = findViewById(R.id.splashImageView);
        mProgress = findViewById(R.id.splashProgressBar);

        // The bar's maximum is the total delay, and each splash adds its own delay on top of the
        // current progress.
        mProgress.setMax(globalDelay);
        mProgress.getProgressDrawable()
                .setColorFilter(
                        EditionPackageResources.Companion.getInstance().getTone6(),
                        PorterDuff.Mode.SRC_IN);

        Thread thread = new Thread(() -> {
            showingScreens = true;
            for (int i = 0; i < splashscreens.size(); i++) {
                Splashscreen splash = splashscreens.get(i);
                // The splash id, not its filename, serves as the reference for both the image
                // query and the statistic.
                String fileName = String.valueOf(splash.getId());
                int delay = splash.getDelay();

                displaySplash(fileName);
                // Each splash starts from the bar's current value, so progress builds up. With
                // delays 2000 and 1000, the first runs 0 to 2000 and the second 2000 to 3000.
                doWork(mProgress.getProgress(), mProgress.getProgress() + delay);
            }
            showingScreens = false;

            //Enregistre le fait que le splashscreen a été affiché
            EditionPreferences.INSTANCE.setSplashscreenDisplayed(true);

            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

            // The caller receives RESULT_OK only after the whole sequence has played.
            setResult(RESULT_OK, new Intent());

            finish();
        });
        thread.start();
    }

    @Override
    public void onBackPressed() {
        if (!showingScreens)
            super.onBackPressed();
    }

    /**
     * Steps from min to max inclusive in units of 10 with a 10 ms sleep per step, so delays work
     * out to about milliseconds: 0 to 3000 takes 301 steps, roughly 3 seconds.
     */
    private void doWork(int min, int max) {
        for (int progress = min; progress <= max; progress += 10) {
            try {
                Thread.sleep(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Mise à jour de la ProgressBar
            final int currentProgress = progress;
            //Notification du thread principal depuis un autre thread
            runOnUiThread(() -> {
                //Mise à jour de la ProgressBar avec la valeur progress du thread
                mProgress.setProgress(currentProgress);
            });

        }
    }


    private void displaySplash(String refSplash) {
        ImageResourceQueryResult imageResourceQueryResult = imageProvider.queryAdImages(refSplash);
        // A null result is only logged. The loop still waits out this splash's delay before moving
        // on.
        if (imageResourceQueryResult instanceof NullImageQueryResult) {
            Timber.e("Unable to load Splash 1 : NullImageQueryResult");
        } else {
          imageResourceQueryResult.applyOnSuccessfullyResult(imageResource -> {
            try {
              setSplashImage(imageResource, refSplash);
            } catch (Exception e) {
              Timber.e(e, "Unable to load Splash 2");
            }
          });
        }
    }

    /**
     * Runs on the worker thread, so the bitmap is handed to the view through runOnUiThread. The
     * statistic is sent only after a bitmap has loaded.
     */
    private void setSplashImage(ImageResource imageResource, String refSplash) throws UnableToLoadImageException {
        try {

            final Bitmap bitmap = loadSplashscreen(imageResource.getImagePath());
            if (bitmap == null)
                throw new UnableToLoadImageException();
            runOnUiThread(() -> mImageView.setImageBitmap(bitmap));
            StatisticSender.send(
                    SplashscreenActivity.this,
                    EventStatType.VIEW_SPLASH_SCREEN,
                    EventStatType.VIEW_SPLASH_SCREEN.getType(),
                    refSplash);
        } catch (OutOfMemoryError error) {
            throw new UnableToLoadImageException();
        }
    }

    private Bitmap loadSplashscreen(String path) {
        // The image is stored under a hash of its path inside file_resources. The name is kept for
        // reloading on resume.
        currentBitmapName = HashUtil.hashMD5(path);
        final String filePath =
                FileUtil.concatFileName("file_resources", currentBitmapName);
        currentBitmap = BitmapLoader.loadFromReleaseDirectory(this, filePath);
        return currentBitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when a bitmap was shown earlier and onPause has since recycled it.
        if (currentBitmapName != null && currentBitmap == null) {
            final String filePath =
                    FileUtil.concatFileName("file_resources", currentBitmapName);
            currentBitmap = BitmapLoader.loadFromReleaseDirectory(this, filePath);
            mImageView.setImageBitmap(currentBitmap);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentBitmap != null) {
            // The view is cleared before recycling so it never draws a recycled bitmap.
            mImageView.setImageBitmap(null);
            currentBitmap.recycle();
            currentBitmap = null;
        }
    }
}
