/*
 * Base activity for the app's screens. It tints the status bar and action bar with edition colours
 * and plays slide animations when a screen opens and closes. It also posts an event object to the
 * shared BaseEventBus at create, start, resume, pause and stop. The activity registers itself on
 * that bus in onStart and unregisters in onDestroy. Page and parameter ids are read from intent
 * extras and passed to the application's navigation history by storePageInHistory.
 */
package com.syrivel.atouch.infrastructure.android.activity;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.syrivel.android.R;
import com.syrivel.android.common.log.factory.LoggerFactory;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnCreateEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStartEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStopEvent;
import com.syrivel.common.log.Logger;
import com.syrivel.data.local.EditionPackageResources;

public abstract class AbstractFragmentActivity extends FragmentActivity {

    /**
     * Logging component.
     */
    private Logger logger = new LoggerFactory().createLoggerFor(this);

    /**
     * Get the component id of the page to display.
     *
     * @return the page id
     */
    protected String getPageId() {
        // Get the id in the intent.
        return getIntent().getStringExtra("PAGE_KEY");
    }

    /**
     * Returns null when the launching intent has no "targetParameterValue" extra, and
     * storePageInHistory passes that null on unchanged.
     */
    protected String getParameterId() {
        return getIntent().getStringExtra("targetParameterValue");
    }

    /**
     * The cast is unchecked, so running under any other Application class throws
     * ClassCastException.
     */
    protected ATouchApplication getATouchApplication() {
        return ((ATouchApplication) getApplication());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Apply the edition colors to the status bar and action bar
        final EditionPackageResources editionResources = EditionPackageResources.Companion.getInstance();

        Window window = this.getWindow();
        // setStatusBarColor only takes effect when the window draws system bar backgrounds, so
        // this flag is set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(editionResources.getTone8());

        ActionBar actionBar = this.getActionBar();

        // getActionBar returns null for themes without a framework action bar, and then the tint
        // is skipped.
        if(actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(editionResources.getTone6()));
        }

        // The event carries the concrete subclass, so listeners can tell which screen was created.
        postApplicationEvent(new OnCreateEvent(getClass()));

        // Slide-left pair for opening; finish plays the mirrored slide-right pair.
        this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

        logger.debug("onCreate called");

    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        // Runs after super.finish(), so every closing screen asks the application to pop one
        // previous page id.
        getATouchApplication().popPreviousPageId();
    }

    @Override
    protected void onPause() {
        // Each lifecycle event is posted before the framework callback runs.
        postApplicationEvent(new OnPauseEvent());
        logger.debug("onPause called");
        super.onPause();
    }


    @Override
    protected void onResume() {
        postApplicationEvent(new OnResumeEvent());
        logger.debug("onResume called");
        super.onResume();
    }

    @Override
    protected void onStart() {
        postApplicationEvent(new OnStartEvent());
        // Registration made here lasts until onDestroy unregisters it.
        BaseEventBus.register(this);
        logger.debug("onStart called");
        super.onStart();
    }

    @Override
    protected void onStop() {
        postApplicationEvent(new OnStopEvent());
        logger.debug("onStop called");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        BaseEventBus.unregister(this);
        logger.debug("onDestroy called");
        super.onDestroy();
    }

    private void postApplicationEvent(Object o) {
        BaseEventBus.post(o);
    }

    /**
     * Records the page under its PAGE_KEY extra together with the parameter extra; addToHistory is
     * forwarded as is.
     */
    public void storePageInHistory(boolean addToHistory) {
        getATouchApplication().addPageToNavigationHistory(getPageId(), addToHistory, this.getParameterId());
    }

}
