/*
 * A LinearLayout that inflates a bar of menu items, lays them out vertically or horizontally
 * according to an XML attribute, and tints its own background with a themed colour whose leading
 * opacity digits are replaced. Each added MapMenuAction inflates its own view. That view is
 * remembered in a map keyed by the action, tagged with the action and given this object as its
 * click listener. Clicks therefore route back to the action's performAction, and enableAction or
 * disableAction can find the view again.
 */
package com.syrivel.infrastructure.android.view.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.data.local.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

public class MapMenuView extends LinearLayout implements View.OnClickListener {

    /**
     * Links each added action to the view it inflated; entries are written in inflateAction and
     * read by removeAction, enableAction and disableAction.
     */
    private Map<MapMenuAction, View> viewActionMap = new HashMap<>();
    private LayoutInflater inflater;
    private LinearLayout menuItemContainer;
    private Orientation currentOrientation;

    public MapMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MapMenuView);
        final String currentOrientation = a.getString(R.styleable.MapMenuView_orientation);
        // Any value other than exactly "vertical", including a missing attribute, gives
        // HORIZONTAL.
        this.currentOrientation = (currentOrientation != null && currentOrientation.equals("vertical")) ?
                Orientation.VERTICAL : Orientation.HORIZONTAL;
        a.recycle();
        // init reads currentOrientation, so the field must be set before this call.
        init();
    }

    private void init() {
        this.inflater = LayoutInflater.from(getContext());
        this.inflater.inflate(R.layout.map_menu_layout, this);
        menuItemContainer = (LinearLayout) findViewById(R.id.mapMenuItemContainer);

        // Update layout orientation
        menuItemContainer.setOrientation(
                currentOrientation.equals(Orientation.VERTICAL) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL
        );

        // Update background color and opacity
        menuItemContainer.setBackgroundResource(currentOrientation.equals(Orientation.VERTICAL)
                ? R.drawable.map_menu_background_vertical
                : R.drawable.map_menu_background_horizontal
        );
        final String color = ResourceUtils.INSTANCE.getColorAsString("ton3");
        final String opacityResource = getResources().getString(R.string.map_menu_alpha);
        final StringBuffer newColor = new StringBuffer(color);
        // Swaps the two characters after the first for the opacity string: for example "#FF336699"
        // with "80" becomes "#80336699".
        newColor.delete(1, 3);
        newColor.insert(1, opacityResource);
        setBackgroundColor(ColorParser.parseColor(newColor.toString()));
    }

    private void addAction(MapMenuAction action, int index) {
        menuItemContainer.addView(inflateAction(action));
    }

    public void addAction(MapMenuAction action) {
        addAction(action, menuItemContainer.getChildCount());
    }

    public void removeAction(MapMenuAction action) {
        menuItemContainer.removeView(viewActionMap.get(action));
    }

    private View inflateAction(MapMenuAction action) {
        View view = action.inflate(inflater,menuItemContainer);
        viewActionMap.put(action,view);
        view.setTag(action);
        view.setOnClickListener(this);
        return view;
    }

    public void removeAllActions() {
        menuItemContainer.removeAllViews();
    }

    @Override
    public void onClick(View view) {
        final Object tag = view.getTag();
        // Only views inflated through inflateAction carry an action tag; any other view passed
        // here is ignored.
        if(tag instanceof MapMenuAction) {
            ((MapMenuAction) tag).performAction(view);
        }
    }

    public void enableAction(MapMenuAction action) {
        // Actions that were never added are skipped rather than causing a null lookup.
        if (viewActionMap.containsKey(action)) {
            viewActionMap.get(action).setEnabled(true);
        }
    }

    public void disableAction(MapMenuAction action) {
        if (viewActionMap.containsKey(action)) {
            viewActionMap.get(action).setEnabled(false);
        }
    }

    private enum Orientation {
        VERTICAL,
        HORIZONTAL,
    };
}
