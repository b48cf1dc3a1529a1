/*
 * onCreate works out the image list once, fills the per-image display times and connects the
 * pager, its page listener and a tap detector. The page listener, onResume and onPause share one
 * handler and one posted task, so at most one automatic page advance is ever pending. Taps,
 * timers, swipes and the back button all lead to showNextPage or finishOnboarding, and the
 * isFinishing guard there keeps the result from being set twice.
 */
package com.syrivel.infrastructure.android.activity.onboarding;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syrivel.android.R;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.infrastructure.android.activity.startup.StartupScreenFragmentFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Pages through the edition's onboarding images, then finishes with RESULT_OK. The images are the
 * comma-separated "onboarding_images" of resources.json or, when it is empty, the splash screens
 * of the config file (one of its random ones added at the end). A page whose image has a display
 * time in the config file moves on by itself after that time; a tap moves on, as does swiping past
 * the last page or back. Without any image it finishes at once.
 */
public class OnboardingActivity extends AppCompatActivity {

    /**
     * Bound to the main looper, so the delayed page advance runs on the UI thread where the pager
     * may be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance because removeCallbacks matches by identity; a fresh method reference
     * per call would not be sure to cancel the pending post.
     */
    private final Runnable showNextPageTask = this::showNextPage;
    /**
     * Display time in milliseconds per image name, as passed to postDelayed.
     */
    private final Map<String, Integer> displayTimes = new HashMap<>();
    private List<String> imageNames;
    private ViewPager pager;
    private GestureDetector tapDetector;
    /**
     * Set when a drag starts and checked when the pager settles, to detect a swipe past the last
     * page.
     */
    private boolean dragStartedOnLastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ConfigFileParser config = new ConfigFileParser(this);
        imageNames = resolveImageNames(config);
        // Finishing before setContentView leaves pager and tapDetector null, which is why onResume
        // and dispatchTouchEvent check for null.
        if (imageNames.isEmpty()) {
            finishOnboarding();
            return;
        }
        displayTimes.putAll(config.getImageNamesAndIntervalsRandom());
        // Put after the random ones, so a fixed entry's time wins when both lists name the same
        // image.
        displayTimes.putAll(config.getImageNamesAndIntervals());

        setContentView(R.layout.activity_onboarding);
        pager = findViewById(R.id.onboarding_pager);
        // Passing true draws pages in reverse order, so the page coming in is drawn beneath the
        // one leaving.
        pager.setPageTransformer(true, new DepthPageTransformer());
        pager.setAdapter(new OnboardingPagerAdapter(getSupportFragmentManager(), imageNames));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                scheduleNextPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag on the last page that settles back on it means the user swiped past it.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    dragStartedOnLastPage = isLastPage();
                } else if (state == ViewPager.SCROLL_STATE_IDLE && dragStartedOnLastPage && isLastPage()) {
                    finishOnboarding();
                }
            }
        });
        pager.setOnClickListener(v -> showNextPage());
        tapDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap becomes a click on the pager, which runs the listener set above and moves
                // one page on.
                return pager.performClick();
            }
        });
    }

    /**
     * Taps are seen here because the pager keeps touches for swiping.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (tapDetector != null) {
            tapDetector.onTouchEvent(event);
        }
        // The event is still passed on, so swiping keeps working alongside tap detection.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pager != null) {
            // Also starts the first page's timer, because onPageSelected does not fire for the
            // page shown at start.
            scheduleNextPage(pager.getCurrentItem());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops automatic advancing while the screen is in the background; onResume starts it
        // again.
        handler.removeCallbacks(showNextPageTask);
    }

    @Override
    public void onBackPressed() {
        finishOnboarding();
    }

    private static List<String> resolveImageNames(ConfigFileParser config) {
        List<String> names = new ArrayList<>();
        String onboardingImages = EditionPackageResources.Companion.getInstance().getOnboardingImages();
        // For example "a, ,b" gives ["a", "b"]; an empty setting gives [""], which is skipped, so
        // the config fallback is used.
        for (String name : onboardingImages.split(",")) {
            if (!TextUtils.isEmpty(name.trim())) {
                names.add(name.trim());
            }
        }
        if (names.isEmpty()) {
            names.addAll(config.getImageNamesAndIntervals().keySet());
            List<String> randomNames = new ArrayList<>(config.getImageNamesAndIntervalsRandom().keySet());
            if (!randomNames.isEmpty()) {
                // nextInt(size) yields an index from 0 to size - 1, so one random image is always
                // in range.
                names.add(randomNames.get(new Random().nextInt(randomNames.size())));
            }
        }
        return names;
    }

    private void scheduleNextPage(int position) {
        // Cancels any earlier advance first; a page with no time, or a time of zero or less, then
        // waits for a tap or swipe.
        handler.removeCallbacks(showNextPageTask);
        Integer displayTime = displayTimes.get(imageNames.get(position));
        if (displayTime != null && displayTime > 0) {
            handler.postDelayed(showNextPageTask, displayTime);
        }
    }

    private boolean isLastPage() {
        // With three images, index 2 is the last page.
        return pager.getCurrentItem() == imageNames.size() - 1;
    }

    private void showNextPage() {
        if (isLastPage()) {
            finishOnboarding();
        } else {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        }
    }

    private void finishOnboarding() {
        // Timer, tap, swipe and back can each call this; only the first call takes effect.
        if (isFinishing()) {
            return;
        }
        handler.removeCallbacks(showNextPageTask);
        // Records that onboarding has been shown.
        EditionPreferences.INSTANCE.setOnBoardingDisplayed(true);
        setResult(RESULT_OK);
        finish();
    }

    private static class OnboardingPagerAdapter extends FragmentPagerAdapter {

        private final List<String> imageNames;

        OnboardingPagerAdapter(FragmentManager fragmentManager, List<String> imageNames) {
            // Visible hints tell each page when to tint the status bar.
            super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
            this.imageNames = imageNames;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a FileImageFragment built by the factory from the onboarding layout and
            // the image name at that position.
            return StartupScreenFragmentFactory.newFragment(FileImageFragment.class, R.layout.onboarding_image, imageNames.get(position));
        }

        @Override
        public int getCount() {
            return imageNames.size();
        }
    }
}
