/*
 * A floor plan screen that adds slide transitions and a banner header built from a page's XML.
 * After the base onCreate, initView reads the page id from the intent parser. It skips the banner
 * when there is no parser or no page id. If loading fails, it hides the header and logs the error.
 * Resume and focus events are forwarded to the banner wrapper only when it exists. Gaining focus
 * also moves the location list below the action bar and the banner.
 */
package com.syrivel.android.map;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.map.panels.FloorPlanViewWrapper;
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.infrastructure.plist.XMLNode;

import timber.log.Timber;

public class SmartMapActivity extends FloorPlanActivity {

    private FloorPlanViewWrapper floorPlanViewWrapper;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

        initView();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit animation replaces the default one.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * Init Smart map views
     */
    private void initView() {
        FloorPlanActivityIntentParser intentParser = getIntentParser();
        // Without a page id there is no banner, and the wrapper stays null, so later lifecycle
        // calls skip it.
        if (intentParser == null || TextUtils.isEmpty(intentParser.getPageId())) {
            return;
        }

        LinearLayout floorPlanViewHeader = findViewById(R.id.floor_plan_activity_bannerView);

        PageLoaderFacade pageLoaderFacade = new PageLoaderFacade(SmartMapActivity.this);
        try {
            XMLNode xmlNode = pageLoaderFacade.loadPageXml(intentParser.getPageId());
            floorPlanViewWrapper = new FloorPlanViewWrapper(this, floorPlanViewHeader);
            floorPlanViewWrapper.onPageLoaded(xmlNode);
        } catch (Exception e) {
            // Setting the wrapper to null on failure makes onResume and onWindowFocusChanged skip
            // it.
            floorPlanViewHeader.setVisibility(View.GONE);
            floorPlanViewWrapper = null;
            Timber.e(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (floorPlanViewWrapper != null) {
            floorPlanViewWrapper.onResume();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (floorPlanViewWrapper != null) {
            floorPlanViewWrapper.onWindowFocusChanged(hasFocus);
            if (hasFocus) {
                // The top margin is the action bar height plus the banner height. For example, 56
                // px plus 120 px gives 176 px. It is recomputed each time focus is gained.
                floorPlanLocationList.setLayoutMarginTop((int) getResources().getDimension(R.dimen.action_bar_height) + floorPlanViewWrapper.getGetBannerViewHeight());
            }
        }
    }
}
