/*
 * Opens a dialog whose content is a LayersListView of the given layers, titled with a localized
 * caption. The listener passed in is called every time a row's checkbox changes a layer's
 * visibility.
 */
package com.syrivel.infrastructure.android.view.map.layer;

import android.app.Dialog;
import android.content.Context;

import com.syrivel.data.local.ResourceUtils;

import java.util.List;

public class LayersFilterDialog {

    public static void showDialog(Context context, List<Layer> layers, LayersListView.LayersChangedListener listener) {

        final Dialog dialog = new Dialog(context);
        LayersListView layersList = new LayersListView(context);
        layersList.setListener(listener);
        layersList.setLayers(layers);
        dialog.setContentView(layersList);
        dialog.setTitle(ResourceUtils.INSTANCE.getLocalizedString("layers_selection_dialog_caption"));
        dialog.show();
    }
}
