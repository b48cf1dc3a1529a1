/*
 * A location picker view. It inflates a layout holding a search box and a location list, forwards
 * list clicks to the listener given by the caller, and refilters the list whenever the search text
 * changes.
 */
package com.syrivel.atouch.domain.geolocalization;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.view.ClearableEditText;
import com.syrivel.infrastructure.android.view.LocationListView;

public class CurrentUserPositionSelectorView extends LinearLayout {

    private final LocationListView.onItemClickListener onItemClickListener;

    private LocationListView locationListView;

    public CurrentUserPositionSelectorView(Context context, LocationListView.onItemClickListener onItemClickListener) {
        super(context);
        this.onItemClickListener = onItemClickListener;
        buildView(context);
    }

    /**
     * Must run after onItemClickListener is assigned, because it passes that field to the list.
     * The constructor keeps this order.
     */
    private void buildView(Context context) {
        inflate(context, R.layout.location_selector_item_layout, this);

        locationListView = (LocationListView) findViewById(R.id.exhibitor_list_view);
        locationListView.setOnLocationClickListener(onItemClickListener);

        ClearableEditText searchBox = (ClearableEditText) findViewById(R.id.booth_search_box);
        searchBox.setHint(ResourceUtils.INSTANCE.getLocalizedString("search_booth_hint"));
        searchBox.addTextChangedListener(filterTextWatcher);

    }

    /**
     * Instance initializers run before the constructor body. The watcher is therefore already set
     * when buildView registers it with the search box.
     */
    private TextWatcher filterTextWatcher = new TextWatcher() {

        // Filters with the full current text on every change; the other two callbacks are left
        // empty.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            locationListView.filter(s);
        }

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

}
