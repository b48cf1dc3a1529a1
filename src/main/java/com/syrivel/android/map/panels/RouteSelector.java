/*
 * Shows a from/to route picker with a swap button. Each side's entity id and booth id are kept in
 * two maps keyed by side, with INVALID_ID as the unset value. setLocation() refuses a location
 * that matches the other side and shows a toast. Tapping a field reports its side and current text
 * to the listener. Tapping swap flips originalOrder, moves the field holders with an animated
 * bounds change, rotates the button and reports the new order. Swapping only reorders views: ids
 * and texts stay with their FROM and TO sides.
 */
package com.syrivel.android.map.panels;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.transition.ChangeBounds;
import androidx.transition.TransitionManager;

import com.syrivel.android.R;
import com.syrivel.data.local.ResourceUtils;

import java.util.HashMap;

public class RouteSelector extends FrameLayout {

    /**
     * Only FROM and TO get entries in the id maps below; NONE has none.
     */
    public enum LocationSelectorType { NONE, FROM, TO }
    private static final String INVALID_ID = "";

    private ImageButton swapButton;
    private ImageView toButtonIcon;
    private TextView fromButton;
    private TextView toButton;
    private View toButtonHolder;
    private View fromButtonHolder;
    private ViewGroup locationGroup;

    /**
     * True means the to holder sits last in locationGroup; false means the from holder does.
     */
    private boolean originalOrder = true;

    /**
     * Seeding both sides means get() on FROM or TO always returns a string, which setLocation()
     * relies on when it calls equals.
     */
    private final HashMap<LocationSelectorType, String> boothIds = new HashMap<LocationSelectorType, String>() {{
        put(LocationSelectorType.FROM, INVALID_ID);
        put(LocationSelectorType.TO, INVALID_ID);
    }};

    private final HashMap<LocationSelectorType, String> entityIds = new HashMap<LocationSelectorType, String>() {{
        put(LocationSelectorType.FROM, INVALID_ID);
        put(LocationSelectorType.TO, INVALID_ID);
    }};

    private OnRouteSelectorListener listener;

    public interface OnRouteSelectorListener {
        void onRouteSelectorClicked(LocationSelectorType type, String objectValue);
        void onLocationsSwapped(boolean originalOrder);
    }

    public RouteSelector(@NonNull Context context, @Nullable AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        init();
    }

    public RouteSelector(@NonNull Context context) {
        this(context, null);
    }

    public RouteSelector(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet,0);
    }

    private void init() {
        inflate(getContext(), R.layout.route_selector, this);

        fromButton = findViewById(R.id.route_selector_from);
        fromButtonHolder = findViewById(R.id.route_selector_from_holder);
        toButton = findViewById(R.id.route_selector_to);
        toButtonIcon = findViewById(R.id.route_selector_to_icon);
        toButtonHolder = findViewById(R.id.route_selector_to_holder);
        locationGroup = findViewById(R.id.route_selector_from_to);
        swapButton = findViewById(R.id.route_selector_swap);

        fromButton.setHint(ResourceUtils.INSTANCE.getLocalizedString("search_view_to_choose_your_location"));
        fromButton.setOnClickListener(v -> locationClicked(LocationSelectorType.FROM, fromButton.getText().toString()));
        toButton.setHint(ResourceUtils.INSTANCE.getLocalizedString("search_view_to_choose_destination"));
        toButton.setOnClickListener(v -> locationClicked(LocationSelectorType.TO, toButton.getText().toString()));
        swapButton.setOnClickListener(v -> {
            originalOrder = !originalOrder;
            // The transition must begin before the views move so that ChangeBounds animates the
            // reorder.
            TransitionManager.beginDelayedTransition(locationGroup, new ChangeBounds());
            rearrangeFromToFields();
            swapButton.animate()
                    .rotationBy(originalOrder ? -180 : 180)
                    .setInterpolator(new AccelerateDecelerateInterpolator());
            locationsSwapped(originalOrder);
        });
    }

    /**
     * Removing a holder and adding it back at the end makes it the last child. The to field's icon
     * and hint follow its role: destination in the original order, starting point when swapped.
     */
    private void rearrangeFromToFields() {
        if (originalOrder) {
            locationGroup.removeView(toButtonHolder);
            toButtonIcon.setImageResource(R.drawable.ic_route_selector_choose_destination);
            toButton.setHint(ResourceUtils.INSTANCE.getLocalizedString("search_view_to_choose_destination"));
        } else {
            locationGroup.removeView(fromButtonHolder);
            toButtonIcon.setImageResource(R.drawable.ic_route_selector_choose_starting_point);
            toButton.setHint(ResourceUtils.INSTANCE.getLocalizedString("search_view_to_choose_starting_point"));
        }

        locationGroup.addView(originalOrder ? toButtonHolder : fromButtonHolder);
    }

    public boolean setLocation(LocationSelectorType locationSelector, String location, String entityId, String boothId) {

        // The side that is not being set; any value other than FROM, including NONE, maps to FROM.
        LocationSelectorType otherLocationSelector = locationSelector == LocationSelectorType.FROM ? LocationSelectorType.TO : LocationSelectorType.FROM;

        // The new location is rejected if its entity id equals the other side's, or if it has a
        // booth id equal to the other side's. For example, with FROM holding booth "b7", setting
        // TO to another entity in booth "b7" is refused. An empty booth id skips the booth check.
        if (!(entityIds.get(otherLocationSelector).equals(entityId) ||
                (!TextUtils.isEmpty(boothId) && boothIds.get(otherLocationSelector).equals(boothId)))) {

            entityIds.put(locationSelector, entityId);
            // An empty or null booth id is stored as INVALID_ID, so the map never holds null.
            boothIds.put(locationSelector, TextUtils.isEmpty(boothId) ? INVALID_ID : boothId);

            setLocationText(locationSelector, location);

            return true;
        }

        // A refused location leaves both maps and both field texts unchanged.
        Toast.makeText(getContext(), ResourceUtils.INSTANCE.getLocalizedString("search_view_start_and_destination_are_same"), Toast.LENGTH_SHORT).show();
        return false;

    }

    /**
     * Both ids of the side are reset, but the text is cleared only for FROM; a cleared TO keeps
     * showing its last text.
     */
    public void clearLocation(LocationSelectorType locationSelectorType) {
        entityIds.put(locationSelectorType, INVALID_ID);
        boothIds.put(locationSelectorType, INVALID_ID);
        if (locationSelectorType == LocationSelectorType.FROM) {
            setLocationText(locationSelectorType, "");
        }
    }

    protected void setLocationText(LocationSelectorType location, String value) {
        switch (location) {
            case FROM:
                fromButton.setText(value);
                break;

            case TO:
                toButton.setText(value);
                break;

            // NONE reaches this branch and changes nothing.
            default:
                break;
        }
    }

    public void setListener(OnRouteSelectorListener listener) {
        this.listener = listener;
    }

    protected void locationClicked(LocationSelectorType type, String objectValue) {
        // Taps are dropped while no listener is set.
        if (listener != null) {
            listener.onRouteSelectorClicked(type, objectValue);
        }
    }

    protected void locationsSwapped(boolean originalOrder) {
        if (listener != null) {
            listener.onLocationsSwapped(originalOrder);
        }
    }

    /**
     * Restores the original layout without animation and without notifying the listener. The swap
     * button's rotation is left as it is.
     */
    public void resetOriginalOrder() {
        if (!originalOrder) {
            originalOrder = true;
            rearrangeFromToFields();
        }
    }

}
