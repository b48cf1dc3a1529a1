package com.syrivel.infrastructure.android.view.map.dialog;

import android.content.Context;

import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.dialog.Dialog;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;
import com.syrivel.infrastructure.android.view.map.layer.Layer;
import com.syrivel.infrastructure.android.view.map.layer.LayersFilterDialog;
import com.syrivel.infrastructure.android.view.map.layer.LayersListView;

import java.util.List;

/**
 * Dialog listing the meta point layers with a check box each. Every toggle is reported at once to
 * the layer-clicked listener, which pushes the visibility change on the map bus.
 */
public class LayerSelectionDialog implements Dialog {

    private final Context context;
    private final List<Layer> layers;
    private final LayersListView.LayersChangedListener layerClickedListener;

    /**
     * The bus and event factory are the ones the listener pushes to; the dialog itself pushes
     * nothing.
     */
    public LayerSelectionDialog(EventBus eventBus, ViewEventFactory eventFactory, Context context, List<Layer> layers,
                                LayersListView.LayersChangedListener layerClickedListener) {
        this.context = context;
        this.layers = layers;
        this.layerClickedListener = layerClickedListener;
    }

    @Override
    public void show() {
        LayersFilterDialog.showDialog(context, layers, layerClickedListener);
    }
}
