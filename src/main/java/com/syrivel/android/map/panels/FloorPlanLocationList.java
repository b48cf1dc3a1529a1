/*
 * Shows the exhibitors and sessions found at one booth in a bottom sheet. show() makes the adapter
 * given to setAdapter() reload its rows for the booth, then branches on how many rows came back.
 * With zero or one row it only reports a single entity to the listener. With more rows it fills
 * the header and collapses the sheet at a taller first-peek height. After that, the sheet callback
 * and header taps move the sheet between collapsed and expanded and keep the header text in step.
 * setAdapter() has to run before show(), because show() reads the adapter's item count directly.
 */
package com.syrivel.android.map.panels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.syrivel.android.R;
import com.syrivel.android.uicomponents.searchView.SearchSelectorOptions;
import com.syrivel.android.uicomponents.searchView.listview.SearchEntity;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.Constants;

import java.util.EnumSet;

public class FloorPlanLocationList extends FrameLayout {

    private TextView headerView;
    private RecyclerView recyclerView;
    private ImageView headerIcon;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Set only on the multi-row path of show(); boothName is the header text whenever the sheet
     * reaches the expanded state.
     */
    private String boothId;
    private String boothName;
    /**
     * Receives a single result from show() in every branch, provided a listener has been set.
     */
    private OnFloorPlanLocationListListener listener;

    public FloorPlanLocationList(@NonNull Context context) {
        this(context, null);
    }

    public FloorPlanLocationList(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloorPlanLocationList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout is inflated first because both helper methods below look up its child views
        // by id.
        inflate(getContext(), R.layout.floor_plan_location_list, this);
        findViewById(R.id.floor_plan_location_list_header_background).setBackgroundColor(EditionPackageResources.Companion.getInstance().getTone5());
        initRecyclerView();
        initBottomSheet();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.floor_plan_location_list_popup_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setVerticalScrollBarEnabled(true);
    }

    protected void initBottomSheet() {
        headerIcon = findViewById(R.id.floor_plan_location_list_popup_header_icon);
        bottomSheetBehavior = (BottomSheetBehavior) BottomSheetBehavior.from(findViewById(R.id.floor_plan_location_list_popup));
        bottomSheetBehavior.setHideable(false);
        // headerView is assigned further down in this method, and the callback reads it only when
        // a later state change is dispatched.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                // Each state change resets the peek height to the header height. This replaces the
                // first-peek height set in show(), so after the first transition a collapsed sheet
                // shows only its header.
                bottomSheetBehavior.setPeekHeight(getResources().getDimensionPixelSize(R.dimen.bottom_sheet_header_height));
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        headerView.setText(ResourceUtils.INSTANCE.getLocalizedString("floor_plan_location_list_show_list"));
                        headerIcon.setVisibility(GONE);
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        headerView.setText(boothName);
                        headerIcon.setVisibility(VISIBLE);
                        break;
                    // The sheet is made non-hideable above; if it still reaches the hidden state,
                    // it is pushed straight back to collapsed.
                    case BottomSheetBehavior.STATE_HIDDEN:
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {
            }
        });

        headerView = findViewById(R.id.floor_plan_location_list_popup_header);
        // Tapping the header toggles between expanded and collapsed. Any other state, such as
        // dragging or settling, is ignored, so a tap during an animation does nothing.
        headerView.setOnClickListener(v -> {
            int state = bottomSheetBehavior.getState();
            switch (state) {
                case BottomSheetBehavior.STATE_EXPANDED:
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    break;
                case BottomSheetBehavior.STATE_COLLAPSED:
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * The sheet itself is touched only when two or more rows are found. Otherwise control goes
     * straight back through the listener.
     */
    public void show(final String boothId, final String boothName) {

        loadDataRows(boothId);

        // getAdapter() is not null-checked here, so a missing adapter fails at this call.
        int size = recyclerView.getAdapter().getItemCount();
        switch (size) {
            case 0:
                if (listener != null) {
                    // No rows found: a booth entity is built from the given id and name, with the
                    // id prefixed by "boothId" (booth "B12" gives "boothIdB12"). It is reported
                    // with size 1, so the listener handles it like a single result.
                    SearchEntity entity = new SearchEntity(boothId, boothName, "boothId" + boothId, SearchSelectorOptions.SearchObjectOfInterest.BOOTH);
                    listener.onBoothDataLoaded(1, entity, boothId);
                }
                break;

            case 1:
                if (listener != null) {
                    // Exactly one row: that row is reported, and the sheet's state and header are
                    // left unchanged.
                    listener.onBoothDataLoaded(1, ((FloorPlanLocationListAdapter) recyclerView.getAdapter()).getDataRowsItem(0), boothId);
                }
                break;

            default:
                this.boothId = boothId;
                this.boothName = boothName;
                headerIcon.setVisibility(VISIBLE);
                headerView.setText(boothName);
                // Setting the peek height after the collapse request makes the collapsed sheet
                // open at the first-peek height. The state callback later swaps in the header
                // height.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                bottomSheetBehavior.setPeekHeight(getResources().getDimensionPixelSize(R.dimen.bottom_sheet_first_peek_height));

                if (listener != null) {
                    // The real row count and the first row are reported, so the listener can tell
                    // the list case apart from the single-result cases.
                    listener.onBoothDataLoaded(size, ((FloorPlanLocationListAdapter) recyclerView.getAdapter()).getDataRowsItem(0), boothId);
                }
                break;
        }
    }

    private void loadDataRows(String booth) {
        FloorPlanLocationListAdapter adapter = (FloorPlanLocationListAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            // Only exhibitor and session rows are requested for the booth, and no category narrows
            // them.
            adapter.loadDataRows(
                    booth,
                    Constants.EMPTY_STRING, //no need filter on floor plan
                    EnumSet.of(SearchSelectorOptions.SearchObjectOfInterest.EXHIBITOR, SearchSelectorOptions.SearchObjectOfInterest.SESSION)
            );
        }
    }

    public void setAdapter(FloorPlanLocationListAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setListener(OnFloorPlanLocationListListener listener) {
        this.listener = listener;
    }

    public void setLayoutMarginTop(int marginTop) {
        // The parent must give this view CoordinatorLayout params, or the cast fails. setMargins
        // replaces every margin, so left, right and bottom end up 0.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) getLayoutParams();
        layoutParams.setMargins(0, marginTop, 0, 0);
        setLayoutParams(layoutParams);
    }

    public interface OnFloorPlanLocationListListener {
        void onBoothDataLoaded(int size, SearchEntity searchEntity, String boothId);
    }

}
