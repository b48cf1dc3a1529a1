/*
 * Image button that lets the user pick another floorplan for a MapViewLayout, shown only when more
 * than one floorplan exists.
 */
package com.syrivel.infrastructure.android.view.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.syrivel.android.map.FloorPlanSelector;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;

public class SelectFloorButton extends ImageButton {



    public SelectFloorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMapView(MapViewLayout mapViewLayout) {
        AndroidFloorplanProvider floorplanProvider = new AndroidFloorplanProvider(getContext());
        // The count is read once, when the map view is set; with one floorplan or none the button
        // is hidden.
        if (floorplanProvider.getFloorplanCount() > 1) {
            setOnClickListener(view -> {
                // The selector gets the current floorplan name and loadFloorplan as its callback
                // for the chosen file.
                new FloorPlanSelector(getContext(),
                        mapViewLayout.getCurrentFloorPlan(),
                        mapViewLayout::loadFloorplan);
            });
        } else {
            setVisibility(GONE);
        }
    }
}
