/*
 * Assembles the browsing-mode map screen inside a given container. It inflates the map layout,
 * adds the layer-filter action to the map menu, and sets up the search bar component and the map
 * view with its presenter and shape factories. It then plugs the way-finding, save-finding and
 * context-menu components into the event bus. The objects built in buildInto are kept so the
 * getters can hand the presenter, context menu component and map view to callers; before buildInto
 * runs they return null. Calling buildInto again clears the container and builds a fresh set.
 */
package com.syrivel.infrastructure.android.view.map;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.syrivel.android.R;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.builder.MapDialogBuilder;
import com.syrivel.domain.map.builder.MapNotificationBuilder;
import com.syrivel.domain.map.factory.MarkerShapeFactory;
import com.syrivel.domain.map.presenter.MapViewBrowsingModePresenter;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.proxy.AnnotationInvocationHandler;
import com.syrivel.infrastructure.android.floorplan.shapeprovider.CompiledShapeProviderFactory;
import com.syrivel.infrastructure.android.utils.MethodCommandResolverFactory;
import com.syrivel.infrastructure.android.view.map.builder.AndroidMapDialogBuilder;
import com.syrivel.infrastructure.android.view.map.builder.AndroidMapNotificationBuilder;
import com.syrivel.infrastructure.android.view.map.component.BrowsingModeContextMenuComponent;
import com.syrivel.infrastructure.android.view.map.component.SaveFindingComponent;
import com.syrivel.infrastructure.android.view.map.component.WayFindingComponent;
import com.syrivel.infrastructure.android.view.map.factory.AndroidBrowsingModeShapeFactory;
import com.syrivel.infrastructure.android.view.map.factory.AndroidMapViewContextMenuFactory;
import com.syrivel.infrastructure.android.view.map.factory.MarkerFactory;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;
import com.syrivel.infrastructure.android.view.map.utils.MetaPointService;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

public class MapViewBrowsingModeBuilder {

	private EventBus eventBus;
	private ViewEventFactory viewEventFactory;
	private MapUIService mapService;
    private MapViewLayout mapView;
	private MapViewBrowsingModePresenter browsingModePresenter;
	private BrowsingModeContextMenuComponent contextMenuComponent;
	/**
	 * Created first in buildInto because both the way-finding component and the browsing presenter
	 * in initMapView receive it.
	 */
	private MapNotificationBuilder notificationBuilder;

	public MapViewBrowsingModeBuilder(ViewEventFactory viewEventFactory, EventBus eventBus, MapUIService mapService) {
        this.viewEventFactory = viewEventFactory;
        this.eventBus = eventBus;
        this.mapService = mapService;
    }

	public MapViewBrowsingModeBuilder buildInto(ViewGroup wrapper) {
		// Clears whatever the container held, so the inflated map layout is its only content.
		wrapper.removeAllViews();
		notificationBuilder = new AndroidMapNotificationBuilder(wrapper.getContext());
		final AndroidMapDialogBuilder androidMapDialogBuilder = new AndroidMapDialogBuilder(wrapper.getContext(), new MetaPointService(wrapper.getContext()), viewEventFactory, eventBus);
		// The dialog builder is used through a proxy built by AnnotationInvocationHandler with a
		// stat-sender command resolver from the wrapper's context, so calls such as
		// createLayerSelectionDialog go through that proxy rather than the Android builder
		// directly.
		final MapDialogBuilder mapDialogBuilder = AnnotationInvocationHandler.createProxy(androidMapDialogBuilder, MapDialogBuilder.class,
				MethodCommandResolverFactory.createStatSenderCommandResolver(wrapper.getContext()));
		LayoutInflater.from(wrapper.getContext()).inflate(R.layout.map_layout, wrapper);
        // The map menu's layers button opens the filter of the meta point layers (icons) on the map.
        ((MapMenuView) wrapper.findViewById(R.id.map_menu)).addAction(new MapImageAction(R.drawable.ic_filter_black_on) {
            @Override
            public void performAction(View v) {
                mapDialogBuilder.createLayerSelectionDialog().show();
            }
        });
        // Both init steps look up views by id (search_layout, map_control and others), so they
        // must follow the inflate above.
        initMapSearchComponent(wrapper);
		initMapView(wrapper);
		
		final WayFindingComponent wayFindingComponent = new WayFindingComponent(wrapper.getContext(), mapService, notificationBuilder, viewEventFactory, eventBus);
		eventBus.plug(wayFindingComponent);

        SaveFindingComponent saveFindingComponent = new SaveFindingComponent(wrapper.getContext());
        eventBus.plug(saveFindingComponent);

		// Read from a boolean resource and handed to the context menu component.
		final boolean wayFindingActivated = wrapper.getResources().getBoolean(R.bool.feature_way_finding_activated);
		final AndroidMapViewContextMenuFactory viewMenuContextFactory = new AndroidMapViewContextMenuFactory(wrapper, eventBus, viewEventFactory);
		contextMenuComponent = new BrowsingModeContextMenuComponent(wrapper.getContext(), viewMenuContextFactory, mapDialogBuilder, mapService, wayFindingActivated, viewEventFactory);
		eventBus.plug(contextMenuComponent);

		return this;
	}

    private void initMapSearchComponent(ViewGroup wrapper) {
        final MapSearchComponent mapSearchComponent = new MapSearchComponent(wrapper, viewEventFactory, eventBus);
        mapSearchComponent.buildView();
    }

    private void initMapView(ViewGroup wrapper){
        ViewGroup mapLayout = (ViewGroup) wrapper.findViewById(R.id.map_control);
        // Empties map_control before adding the single MapViewLayout.
        mapLayout.removeAllViews();
        // One ShapeFactory instance is shared by the browsing shape factory, the marker factory
        // and the map view.
        final ShapeFactory shapeFactory = new ShapeFactory(wrapper.getContext());
        int pathColor = ContextCompat.getColor(wrapper.getContext(), R.color.map_way_finding_path_color);
        AndroidBrowsingModeShapeFactory androidBrowsingModeShapeFactory = new AndroidBrowsingModeShapeFactory(shapeFactory, pathColor);
        MarkerShapeFactory markerShapeFactory = new MarkerFactory(shapeFactory);
        browsingModePresenter = new MapViewBrowsingModePresenter(wrapper.getContext(), mapService, androidBrowsingModeShapeFactory, notificationBuilder, markerShapeFactory, viewEventFactory, eventBus);
        mapView = new MapViewLayout(wrapper.getContext(), CompiledShapeProviderFactory.newBuilder(wrapper.getContext()), shapeFactory, browsingModePresenter, viewEventFactory, eventBus);
        mapLayout.addView(mapView);
        // The shape factories are built before the map view exists, because the presenter that the
        // map view needs takes them; they receive their map view reference here, once it is
        // created.
        androidBrowsingModeShapeFactory.setMapView(mapView);
        markerShapeFactory.setMapView(mapView);
        // The map view and presenter are plugged only after the factories point at the map view.
        eventBus.plug(mapView);
        eventBus.plug(browsingModePresenter);
    }

	public MapViewBrowsingModePresenter getBrowsingModePresenter() {
		return browsingModePresenter;
	}

	public BrowsingModeContextMenuComponent getBrowsingModeContextMenuComponent() {
		return contextMenuComponent;
	}

	public MapViewLayout getMapView() {
		return mapView;
	}
}
