/*
 * Rows edit the Layer objects directly. Changing a row's checkbox sets that layer's visible flag
 * and then notifies the listener held by the enclosing view. The listener field is read when a
 * checkbox changes, not when rows are built, so setListener and setLayers work in either order.
 */
package com.syrivel.infrastructure.android.view.map.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.android.R;

import java.util.EventListener;
import java.util.List;

/**
 * Displays a list view containing the list of available layers for the current map.
 * Each item contains an icon, a caption and a checkbox (checked if the layer is visible).
 * Selecting one item toggles the visibility of the given layer.
 */
public class LayersListView extends ListView {

    public interface LayersChangedListener extends EventListener {
        void onLayerChange(Layer layer);
    }

    /**
     * May be null. In that case a checkbox change only updates the layer's visibility.
     */
    private LayersChangedListener listener;

    public LayersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayersListView(Context context) {
        super(context);
    }

    public void setLayers(List<Layer> layers) {
        setAdapter(new LayersListViewAdapter(getContext(), layers));
    }

    public void setListener(LayersChangedListener listener) {
        this.listener = listener;
    }

    public class LayersListViewAdapter extends ArrayAdapter<Layer> {

        private final Context       context;
        private final List<Layer> layers;

        public LayersListViewAdapter(Context context, List<Layer> layers) {
            // The resource id 0 is never inflated because getView is overridden and builds each
            // row itself.
            super(context, 0, layers);
            this.context = context;
            this.layers = layers;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so no row reuses
            // the listeners of another layer's row.
            final Layer currentLayer = layers.get(position);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.map_layers_filter_row_layout, parent, false);
            final CheckBox checkBoxViewVisibleLayer = ((CheckBox) view.findViewById(R.id.checkBox));
            // The state is set before the listener is attached, so showing the row does not fire
            // onLayerChange.
            checkBoxViewVisibleLayer.setChecked(currentLayer.isVisible());
            checkBoxViewVisibleLayer.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // This changes the shared Layer instance from the list passed to setLayers.
                currentLayer.setVisible(isChecked);
                if (listener != null) {
                    listener.onLayerChange(currentLayer);
                }
            });
            final TextView textViewCaption = (TextView) view.findViewById(R.id.textViewCaption);
            textViewCaption.setText(currentLayer.getCaption());
            // Tapping the caption, the icon or the row flips the checkbox, and that change goes
            // through the same checked-change listener.
            textViewCaption.setOnClickListener(v -> checkBoxViewVisibleLayer.setChecked(!checkBoxViewVisibleLayer.isChecked()));
            final ImageView imageViewLayerIcon = (ImageView) view.findViewById(R.id.imageViewLayerIcon);
            imageViewLayerIcon.setImageResource(currentLayer.getImageRessourceID());
            imageViewLayerIcon.setOnClickListener(v -> checkBoxViewVisibleLayer.setChecked(!checkBoxViewVisibleLayer.isChecked()));
            view.setOnClickListener(v -> checkBoxViewVisibleLayer.setChecked(!checkBoxViewVisibleLayer.isChecked()));

            return view;
        }
    }
}
