package com.syrivel.infrastructure.android.view.map;

import android.content.Context;
import android.widget.FrameLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.Attributes;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Area of a map page item that receives the floor plan map (R.id.mapViewContainer). It keeps the
 * item's floor plan id and the raw route of its list button.
 */
public class MapViewContainer extends FrameLayout {

    /**
     * Page item attribute holding the smart action route of the list (favourites) button.
     */
    public static final String LIST_BUTTON_ACTION = "listButtonAction";

    private final String floorplanID;
    private final String listButtonAction;

    public MapViewContainer(Context context, XMLNode node) {
        super(context);
        setId(R.id.mapViewContainer);
        this.floorplanID = node.getAttribute(Attributes.MAP_FOREIGN_ID);
        this.listButtonAction = node.getAttribute(LIST_BUTTON_ACTION);
    }

    /**
     * The item's mapForeignId; null when the page does not name a floor plan.
     */
    public String getFloorplanID() {
        return floorplanID;
    }

    /**
     * Null or empty when the page has no list button.
     */
    public String getListButtonAction() {
        return listButtonAction;
    }
}
