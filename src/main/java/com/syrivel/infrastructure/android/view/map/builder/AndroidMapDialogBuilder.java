/*
 * Supplies the map screen's dialogs and one-shot actions for the domain MapDialogBuilder
 * interface. Info, layer selection, loading and OK/cancel dialogs are concrete dialog classes.
 * Switching maps and viewing an exhibitor are lambdas: one pushes a switch-activity event, the
 * other sends a statistic and navigates. Layer selection reads the stored layer-filter IDs to mark
 * which meta-point layers start visible. onLayerClicked pushes a visibility event and writes the
 * updated ID list back, so that stored list is the state the two share.
 */
package com.syrivel.infrastructure.android.view.map.builder;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.gui.LocationSelectionActivity;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.common.event.Event;
import com.syrivel.common.event.EventBus;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.map.builder.MapDialogBuilder;
import com.syrivel.domain.map.dialog.Dialog;
import com.syrivel.domain.map.dialog.ProgressDialog;
import com.syrivel.domain.map.dialog.result.DismissDialogHandler;
import com.syrivel.domain.map.dialog.result.OkCancelDialogHandler;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.service.NavigationService;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.map.dialog.LayerSelectionDialog;
import com.syrivel.infrastructure.android.view.map.dialog.LoadingDialog;
import com.syrivel.infrastructure.android.view.map.dialog.OkCancelDialog;
import com.syrivel.infrastructure.android.view.map.dialog.ShowMapInfoDialog;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;
import com.syrivel.infrastructure.android.view.map.layer.Layer;
import com.syrivel.infrastructure.android.view.map.utils.MetaPointService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

public class AndroidMapDialogBuilder implements MapDialogBuilder {

    private Context context;
    private ViewEventFactory eventFactory;
    private EventBus eventBus;
    private MetaPointService metaPointService;

    public AndroidMapDialogBuilder(Context context, MetaPointService metaPointService, ViewEventFactory eventFactory, EventBus eventBus) {
        this.context = context;
        this.eventFactory = eventFactory;
        this.eventBus = eventBus;
        this.metaPointService = metaPointService;
    }

    @Override
    public Dialog createShowMapInfoDialog() {
        return new ShowMapInfoDialog(context);
    }

    @Override
    public Dialog createLayerSelectionDialog() {
        List<Layer> listAllAvailableMetaPoints = metaPointService.buildMetaPointsLayersList();
        // Stored IDs of layers the user has enabled; a layer is shown only if its type ID is in
        // this array.
        Short[] shortArray = EditionPreferences.INSTANCE.getStoreLayersFilterID();
        for (Layer layer : listAllAvailableMetaPoints) {
            layer.setVisible(ArrayUtils.contains(shortArray, Short.valueOf(layer.getTypeID())));
        }
        return new LayerSelectionDialog(eventBus, eventFactory, context, listAllAvailableMetaPoints, this::onLayerClicked);
    }

    private void onLayerClicked(final Layer layer) {
        // Chooses the event from the layer's visibility at callback time, and the same value
        // decides below whether its ID is added or removed.
        final Event event = layer.isVisible() ?
                eventFactory.createOnMetapointBecameVisibleEvent(layer.getTypeID()) :
                eventFactory.createOnMetapointBecameInvisibleEvent(layer.getTypeID());

        eventBus.push(event);

        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and would
        // throw on add or remove.
        List<Short> filtersList = new ArrayList<>(Arrays.asList(EditionPreferences.INSTANCE.getStoreLayersFilterID()));
        if (!layer.isVisible()) {
            // Boxing selects List.remove(Object); a primitive argument would be taken as an index.
            filtersList.remove(Short.valueOf(layer.getTypeID()));
        } else if (!filtersList.contains(layer.getTypeID())) {
            filtersList.add(layer.getTypeID());
        }

        EditionPreferences.INSTANCE.storeLayersFilterID(filtersList.toArray(new Short[]{}));
    }

    @Override
    public Dialog createSwitchMapDialog() {
        // Nothing runs when the dialog is created; the event is built and pushed only when the
        // returned action is invoked.
        return () -> {
            final Event event = eventFactory.createSwitchActivityEvent(MapIntentFactory.buildGoToMapListBroadcastIntent(context));
            eventBus.push(event);
        };
    }

    @Override
    public Dialog createViewExhibitorDialog(final int exhibitorID) {
        // The statistic is sent before navigation, tagged with the map as source and the exhibitor
        // ID as text.
        return () -> {
            StatisticSender.send(context, EventStatType.VIEW_EXHIBITOR_FROM_MAP, "Map", String.valueOf(exhibitorID));
            NavigationService.gotoExhibitor(context, exhibitorID);
        };
    }

    @Override
    public ProgressDialog createRetrieveLocationProgressDialog(DismissDialogHandler dialogHandler) {
        return new LoadingDialog(context, ResourceUtils.INSTANCE.getLocalizedString("geolocation_lookup_dialog_content"), dialogHandler);
    }

    @Override
    public Dialog createSmartRouteInstructionAlert(OkCancelDialogHandler dialogHandler) {
        return new OkCancelDialog(context,
                ResourceUtils.INSTANCE.getLocalizedString("map_smart_route_instruction_message_title"),
                ResourceUtils.INSTANCE.getLocalizedString("map_smart_route_instruction_message"),
                dialogHandler);
    }

    /**
     * Extras are added only for non-empty values, so the activity sees an absent key rather than
     * an empty string.
     */
    private Intent createSearchBoothDialogIntent(String hintMessage, String defaultSearchChar) {
        Intent intent = new Intent(context, LocationSelectionActivity.class);
        if (StringUtils.isNotNullAndNotEmpty(hintMessage)) {
            intent.putExtra("INTENT_KEY_CUSTOM_HINT_TEXT", hintMessage);
        }
        if (StringUtils.isAllStringNotNullAndNotEmpty(defaultSearchChar)) {
            intent.putExtra("INTENT_KEY_DEFAULT_SEARCH", defaultSearchChar);
        }
        return intent;
    }
}
