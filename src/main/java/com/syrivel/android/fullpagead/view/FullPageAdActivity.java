/*
 * Shows one full-page ad image and then moves the user on to the page it was decorated onto. On
 * creation it wires the click handlers and asks the presenter to load the image for the intent's
 * purchased promo id. It then either starts a progress bar that runs closeDelay milliseconds and
 * advances by itself, or shows a close button at once. Ad parameters come from intent extras. The
 * next step is the DecoratedIntent stored under DECORATE_INTENT_KEY, processed when present;
 * otherwise the activity just finishes. The bitmap is released in onPause and reloaded from its
 * hashed file name in onResume, and view, click and close statistics are sent with the purchased
 * promo id.
 */
package com.syrivel.android.fullpagead.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.ad.ImageResourceProvider;
import com.syrivel.atouch.domain.resource.ImageResource;
import com.syrivel.atouch.infrastructure.android.activity.AbstractFragmentActivity;
import com.syrivel.atouch.infrastructure.android.factory.DisplayContextProviderFactory;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.common.util.HashUtil;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.io.BitmapLoader;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class FullPageAdActivity extends AbstractFragmentActivity implements FullPageAdvertisementService, FullPageAdView {

    /**
     * Boolean intent extra: when it is set and there is no close delay, tapping the ad advances to
     * the next page instead of opening the ad's target.
     */
    public static final String FLAG_CLOSE_ON_CLICK = "intent-flag-close-on-clicked";
    private ImageView ad;
    private ImageView closeButton;
    private FullPageAdPresenter fullPageAdPresenter;
    private ObjectAnimator progressTimer;
    /**
     * Set once the user closes through the button or a close-on-click tap. It guards against
     * advancing twice and stops the timer's end callback from advancing again.
     */
    private boolean isClosedFrombtn = false;
    /**
     * MD5 hash of the image path, kept so onResume can reload the file after onPause recycled the
     * bitmap.
     */
    private String currentBitmapName;
    private Bitmap currentBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullpagead);
        ad = (ImageView) findViewById(R.id.advertisementPage);
        closeButton = (ImageView) findViewById(R.id.close_button);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.full_page_ad_progress);

        initListener();
        ImageResourceProvider provider = PluginFactory.createImageResourceProviderFactory()
                .createFullPageAdResourceProvider(new DisplayContextProviderFactory().createScreenContext(this), this);

        fullPageAdPresenter = new FullPageAdPresenter(this, this, provider);
        // If the image cannot be loaded, this already moves on and closes the activity: no timer
        // then, or it would move on a second time.
        fullPageAdPresenter.displayExhibitorAd();
        if (isFinishing()) {
            return;
        }

        // The delay is used as milliseconds by setDuration; during it the close button is visible
        // only when the resource string reads "true" in any letter case.
        if (getCloseDelay() > 0) {
            if (ResourceUtils.INSTANCE.getString("add_btn_close_to_fpa_with_delay").equalsIgnoreCase("true")) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.INVISIBLE);
            }
            progressBar.setVisibility(View.VISIBLE);
            // Fills the bar from 0 to 100 at a steady rate over the delay; for example, closeDelay
            // 5000 fills 20 percent per second, and the end callback then advances.
            progressTimer = ObjectAnimator.ofInt(progressBar, "progress", 0, 100);
            progressTimer.setDuration(getCloseDelay());
            progressTimer.setInterpolator(new LinearInterpolator());

            progressTimer.addListener(new Animator.AnimatorListener() {

                // An Animator calls onAnimationEnd after a cancel as well, so this flag keeps a
                // cancelled timer from advancing.
                private boolean canceled;

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!canceled && !isClosedFrombtn)
                        fullPageAdPresenter.goToNextPage();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

            });
            progressTimer.start();
        } else {
            closeButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
        sendViewStat();
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while a close delay is set, because progressTimer exists only in that
        // case; without a delay, back advances like the close button, and super is never called.
        if (progressTimer == null) {
            fullPageAdPresenter.goToNextPage();
        }
    }

    public void loadAd(Bitmap d) {
        ad.setImageBitmap(d);
    }

    @Override
    public int getExhibitorId() {
        // Each int extra getter returns 0 when its extra is absent, and a closeDelay of 0 means no
        // timer.
        return getIntent().getIntExtra("exhibitorId", 0);
    }

    @Override
    public int getPromoID() {
        return getIntent().getIntExtra("promoslotid", 0);
    }

    @Override
    public int getPurchasedPromoID() {
        return getIntent().getIntExtra("purchasedPromoID", 0);
    }

    @Override
    public int getCloseDelay() {
        return getIntent().getIntExtra("closeDelay", 0);
    }

    @Override
    public void goToExhibitorPage(int exhibitorId) {
        // fromAd marks the broadcast so the resolver shows no further full-page ad for this
        // navigation.
        Intent intent = NavigationIntentFactory.buildStickyGoToPageIntent(getApplicationContext(), SmartActionType.OPEN_EXHIBITOR.action(), String.valueOf(exhibitorId));
        intent.putExtra("fromAd", true);
        getApplicationContext().sendBroadcast(intent);
        sendClickStat();
    }

    private void sendCloseStat() {
        StatisticSender.send(this, EventStatType.CLOSE_FPA,
                getATouchApplication().getCurrentPageId(), String.valueOf(getPurchasedPromoID()));
    }

    private void sendClickStat() {
        StatisticSender.send(this, EventStatType.CLICK_FPA,
                getATouchApplication().getCurrentPageId(), String.valueOf(getPurchasedPromoID()));
    }

    private void sendViewStat() {
        StatisticSender.send(this, EventStatType.VIEW_FPA,
                getATouchApplication().getCurrentPageId(), String.valueOf(getPurchasedPromoID()));
    }

    @Override
    public void goToNextPage(String nextPageName, int exhibitorId) {

        // Processes the wrapped intent, which is the next ad or the original target in the chain
        // StandardPageStrategy built; without one the activity just finishes.
        DecoratedIntent decoratedIntent = getDecoratedIntent();
        if (decoratedIntent != null) {
            decoratedIntent.processIntent(this);
        } else {
            finish();
        }
    }

    @Override
    public void close() {
        // Clearing the field makes the following onPause skip recycling and blanking the image
        // view.
        currentBitmap = null;
        finish();
    }

    @Override
    public String getSmartAction() {
        return getIntent().getStringExtra("smartAction");
    }

    @Override
    public void executeSmartAction(String smartAction) {
        Intent intent = NavigationIntentFactory.newSmartActionIntent(smartAction, this);
        intent.putExtra("fromAd", true);
        sendBroadcast(intent);
    }

    @Override
    public void setAdImage(ImageResource image) throws UnableToLoadImageException {

        // A null bitmap and an OutOfMemoryError while decoding both become
        // UnableToLoadImageException, which the presenter treats as a failed load before it
        // advances.
        try {
            Bitmap d = loadExhibitorAd(image.getImagePath());

            if (d == null) {
                throw new UnableToLoadImageException();
            }

            loadAd(d);
        } catch (OutOfMemoryError oom) {
            throw new UnableToLoadImageException();
        }
    }

    @Override
    public String getNextPageName() {
        return getIntent().getStringExtra("nextPage");
    }

    private void onFullPageAdClick() {
        Intent intent = getIntent();
        ImageView view = (ImageView) findViewById(R.id.advertisementPage);
        // Click handlers on the ad are installed only when there is no close delay, so a delayed
        // ad cannot be tapped.
        if (getCloseDelay() <= 0) {
            if (intent.getBooleanExtra(FLAG_CLOSE_ON_CLICK, false)) {
                view.setOnClickListener(click -> {
                    // Shares isClosedFrombtn with the close button, so a tap and a button press
                    // cannot both advance.
                    if (!isClosedFrombtn) {
                        isClosedFrombtn = true;
                        fullPageAdPresenter.goToNextPage();
                    }
                });
            } else {
                view.setOnClickListener(click -> {
                    fullPageAdPresenter.handleFullPageAdClick();
                    sendClickStat();
                });
            }
        }
    }

    private DecoratedIntent getDecoratedIntent() {
        return getIntent().getParcelableExtra("DECORATE_INTENT_KEY");
    }

    private void onCloseAdButtonClick() {
        closeButton.setOnClickListener(view -> {
            if (isClosedFrombtn)
                return;
            isClosedFrombtn = true;
            fullPageAdPresenter.goToNextPage();
            sendCloseStat();
        });
    }

    private void initListener() {
        onFullPageAdClick();
        onCloseAdButtonClick();
    }

    public Bitmap loadExhibitorAd(String imagePath) {
        // Images live under file_resources, named by the MD5 of their path.
        currentBitmapName = HashUtil.hashMD5(imagePath);
        currentBitmap = BitmapLoader.loadFromReleaseDirectory(this, FileUtil.concatFileName("file_resources", currentBitmapName));
        return currentBitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the bitmap that onPause released, using the kept hashed name, and shows it again.
        if (currentBitmapName != null && currentBitmap == null) {
            currentBitmap = BitmapLoader.loadFromReleaseDirectory(this, FileUtil.concatFileName("file_resources", currentBitmapName));
            loadAd(currentBitmap);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recycles the bitmap while the activity is in the background and detaches it from the
        // view so the recycled bitmap is not drawn; onResume reloads it.
        if (currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
            loadAd(null);
        }
    }
}
