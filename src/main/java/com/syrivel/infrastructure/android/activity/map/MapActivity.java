/*
 * Runs the interactive map screen. After the page XML loads, it waits for the first layout pass,
 * finds the map container and builds the browsing-mode views wired to a main-thread event bus.
 * Lifecycle callbacks such as create, pause, resume, save and retain become events on that bus, so
 * map components react without holding references to the activity. Intent extras can ask it to
 * focus a booth, route to a booth or route to a shared location, and each request becomes a bus
 * event once the map exists. Dialog results are stored in onActivityResult and dispatched on the
 * next resume.
 */
package com.syrivel.infrastructure.android.activity.map;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.syrivel.android.R;
import com.syrivel.android.common.json.JSONUtils;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationUtils;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnEditionResetEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnFloorChangedEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocateMeStatusChangedEvent;
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.common.event.Event;
import com.syrivel.common.event.EventBus;
import com.syrivel.common.util.HashUtil;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;
import com.syrivel.domain.Constants;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.OnRequestedActivityToBeCloseEvent;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.IObjectBundle;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.domain.proxy.AnnotationInvocationHandler;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.utils.AndroidEventBus;
import com.syrivel.infrastructure.android.utils.HandlerEventBus;
import com.syrivel.infrastructure.android.utils.MethodCommandResolverFactory;
import com.syrivel.infrastructure.android.utils.SerializerFactory;
import com.syrivel.infrastructure.android.utils.SimpleObjectBundle;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.infrastructure.android.view.map.AndroidMapUIService;
import com.syrivel.infrastructure.android.view.map.LocateMeButton;
import com.syrivel.infrastructure.android.view.map.MapViewBrowsingModeBuilder;
import com.syrivel.infrastructure.android.view.map.MapViewContainer;
import com.syrivel.infrastructure.android.view.map.SelectFloorButton;
import com.syrivel.infrastructure.android.view.map.component.SaveFindingComponent;
import com.syrivel.infrastructure.android.view.map.contextmenu.builder.ContextMenuBuilder;
import com.syrivel.infrastructure.android.view.map.event.OnShowContextMenuRequestedEvent;
import com.syrivel.infrastructure.android.view.map.event.OnShowDialogRequestedEvent;
import com.syrivel.infrastructure.android.view.map.event.OnSwitchActivityRequestedEvent;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;
import com.syrivel.infrastructure.android.view.map.geolocation.MapGLGeolocationComponent;
import com.syrivel.infrastructure.android.view.map.handler.IntentResultHandler;
import com.syrivel.infrastructure.android.view.map.handler.IntentResultHandlerResolver;
import com.syrivel.infrastructure.android.view.map.listener.ActivityChangeRequestedListener;
import com.syrivel.infrastructure.android.view.map.listener.ContextMenuRequestListener;
import com.syrivel.infrastructure.android.view.map.listener.CreateDialogRequestedListener;
import com.syrivel.infrastructure.android.view.utils.DialogResultHandler;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

public class MapActivity extends PageFragmentActivity implements ContextMenuRequestListener, CreateDialogRequestedListener, ActivityChangeRequestedListener {

    /**
     * Mode markers for the saved state. In this class only ROUTE_MODE is ever written, under
     * CURRENT_MODE_SAVE_KEY, and only when a browsing bundle was restored.
     */
    public static final int BROWSING_MODE = 1;
    public static final int ROUTE_MODE = 2;

    /**
     * Keys used inside the Android saved-instance Bundle.
     */
    public static final String CURRENT_MODE_SAVE_KEY = "current.mode.saved.key";
    public static final String BROWSING_SAVED_KEY = "browsing.mode.saved.key";
    public static final String ROUTE_MODE_SAVED_KEY = "route.mode.saved.key";

    /**
     * Field names read from the JSON payload of a shared location record when building a route to
     * it.
     */
    public static final String SHARER_PROFILE_URL = "sharer_profile_url";
    public static final String SHARER_PHOTO_URL = "sharer_photo_url";

    private MapViewContainer mapViewContainer;
    /**
     * Guards registerForContextMenu so the container is registered only once, on the first context
     * menu request.
     */
    private Boolean mapViewContainerRegisteredForContextMenu = false;

    /**
     * Object the framework retained across a configuration change. It is held until loadMap hands
     * it to switchMode, then cleared so its restore event fires only once.
     */
    private Object lastNonConfigurationInstance;

    private ViewEventFactory eventFactory;
    /**
     * Starts as an AndroidEventBus, which switchMode replaces with a HandlerEventBus. Anything
     * pushed before loadMap runs, such as an early pause or resume, goes to this first bus
     * instead.
     */
    private EventBus eventBus = new AndroidEventBus();

    /**
     * Restored from saved state in onCreate and written back unchanged in onSaveInstanceState;
     * nothing else in this class assigns it.
     */
    private Bundle savedBrowsingBundle;
    /**
     * Saved state wrapped as an IBundle, or an empty one on first launch. loadMap adds the
     * container's floorplan under the default floorplan key before passing it to switchMode and
     * the load event.
     */
    private IBundle activitySavedInstance;
    /**
     * Map UI operations reached through a proxy around AndroidMapUIService, so each call goes
     * through the stat-sender command resolver.
     */
    private MapUIService services;

    private MapViewBrowsingModeBuilder mapViewBrowsingModeBuilder;
    /**
     * The NULL sentinel means no dialog result is pending. onActivityResult sets it, and onResume
     * runs it once and resets it.
     */
    private IntentResultHandler resultHandler = IntentResultHandler.NULL;
    private MapGLGeolocationComponent mapGLGeolocationComponent;
    /**
     * Set just before openContextMenu so that onCreateContextMenu knows which builder fills the
     * menu.
     */
    private ContextMenuBuilder currentContextMenuBuilder;

    private LocateMeButton locateMeToggleButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here because the map, and with it the new event bus, is built only later, after
        // layout.
        lastNonConfigurationInstance = getLastCustomNonConfigurationInstance();

        activitySavedInstance =
                savedInstanceState == null ? SerializerFactory.createEmptyBundle() : SerializerFactory.createFromBundle(savedInstanceState);
        if (savedInstanceState != null) {
            savedBrowsingBundle = savedInstanceState.getBundle(BROWSING_SAVED_KEY);
        }

        // Wraps the UI service in an annotation-driven proxy; the stat-sender resolver decides
        // what extra command runs for annotated methods.
        services = AnnotationInvocationHandler.createProxy(new AndroidMapUIService(this), MapUIService.class,
                MethodCommandResolverFactory.createStatSenderCommandResolver(this));
        eventFactory = new ViewEventFactory();
        mapGLGeolocationComponent = new MapGLGeolocationComponent(this, eventFactory);
        initActionBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The builder stays null if loadMap never ran or the container was missing, so there is
        // nothing to unregister.
        if (mapViewBrowsingModeBuilder != null) {
            mapViewBrowsingModeBuilder.getBrowsingModePresenter().unregisterEventBus();
            mapViewBrowsingModeBuilder.getBrowsingModeContextMenuComponent().unregisterEventBus();
        }

        if (locateMeToggleButton != null) {
            BaseEventBus.unregister(locateMeToggleButton);
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return createConfigInstanceObject();
    }

    /**
     * Pushes a retain event so listening components can put their costly objects into the bundle.
     * The filled bundle goes to the framework and comes back through
     * getLastCustomNonConfigurationInstance in the next onCreate.
     */
    private Object createConfigInstanceObject() {
        SimpleObjectBundle bundle = new SimpleObjectBundle();
        Event event = eventFactory.createOnRetainExpensiveObjectEvent(bundle);
        eventBus.push(event);
        return bundle;
    }

    @Override
    protected synchronized void loadPage(XMLNode xmlNode) {
        super.loadPage(xmlNode);
        final View rootLayout = getWindow().getDecorView();

        // The map needs measured views, so building it waits for the first global layout pass
        // after the page is inflated.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes the map load once per loadPage rather than
                    // on every later layout.
                    rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    loadMap();
                    // Calls onResume directly so that the new bus gets a resume event and any
                    // pending dialog result is dispatched. This re-runs the whole method,
                    // including super.onResume.
                    onResume();
                }
            }
        );
    }

    private void loadMap() {
        // Without the container the screen only shows a failure toast; the bus, builder and
        // buttons stay unset.
        mapViewContainer = findViewById(R.id.mapViewContainer);

        if (mapViewContainer == null) {
            Toaster.newFailedMessage(this, ResourceUtils.INSTANCE.getLocalizedString("map_error_msg_map_not_found")).show();
        } else {
            activitySavedInstance.putString(services.getDefaultFloorplanBundleKey(), mapViewContainer.getFloorplanID());
            // switchMode must run before the intent requests and the load event below, because it
            // creates the bus they are pushed on.
            switchMode(activitySavedInstance, lastNonConfigurationInstance);
            // Cleared so that a later loadMap call does not restore the same retained objects
            // again.
            lastNonConfigurationInstance = null;

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                processFocusOnBoothIntentRequest(bundle);
                processRouteToIntentRequest(bundle);
                processRouteToSharedLocationIntentRequest(bundle);
            }

            eventBus.push(eventFactory.newOnLoadEvent(this, activitySavedInstance));
            // The floor button needs the builder that switchMode just created.
            initFloorSelectButton(mapViewContainer);
            initLocationToggleButton(mapViewContainer);
        }
    }

    private void initLocationToggleButton(ViewGroup layout) {
        locateMeToggleButton = layout.findViewById(R.id.map_locate_me_button);
        if(locateMeToggleButton != null) {
            // The button listens on the global BaseEventBus only when the location feature is
            // included. Otherwise it is removed and the field nulled, so onDestroy skips
            // unregistering it.
            if(PermissionManager.checkFeatureIncluded(getApplicationContext(), PermissionManager.IncludedFeatures.LOCATION)) {
                BaseEventBus.register(locateMeToggleButton);
            } else {
                locateMeToggleButton.setVisibility(View.GONE);
                layout.removeView(locateMeToggleButton);
                locateMeToggleButton = null;
            }
        }
    }

    private void initFloorSelectButton(ViewGroup layout) {
        SelectFloorButton selectFloorButton = layout.findViewById(R.id.map_floor_select_button);

        if (selectFloorButton != null) {
            // The button controls the map view built by switchMode, so it must be initialized
            // after that call.
            selectFloorButton.setMapView(mapViewBrowsingModeBuilder.getMapView());
        }
    }

    private void processFocusOnBoothIntentRequest(Bundle bundle) {
        // The value is treated as a geozone. Its label is the localized "booth" pattern formatted
        // with that value, so "A12" becomes that pattern with "A12" substituted.
        String targetParameterValue = bundle.getString("targetParameterValue");
        if (!TextUtils.isEmpty(targetParameterValue)) {
            MapPosition pos = new MapPositionResolver(this).newPositionFromGeozone(targetParameterValue,
                    String.format(ResourceUtils.INSTANCE.getLocalizedString("booth"), targetParameterValue));
            eventBus.push(eventFactory.newSearchLocationSelectedEvent(pos, null, false));
        }
    }

    private void processRouteToIntentRequest(Bundle bundle) {
        String destinationBoothNumber = bundle.getString("ROUTE_TO_BOOTH");
        // Routes from the last persisted user position to the position the service resolves for
        // the booth number.
        if (!TextUtils.isEmpty(destinationBoothNumber)) {
            MapPosition startPos = getUserStartPosition();
            MapPosition endPos = services.resolveGeozonePosition(destinationBoothNumber);
            eventBus.push(eventFactory.newOnWayFindingSelected(startPos, endPos, null, false));
        }
    }

    private MapPosition getUserStartPosition() {
        // Uses the last stored geolocation, not a live fix, labeled with the localized my-position
        // text.
        GeolocationPosition saved = MapPositionPersistentStorage.INSTANCE.load();
        return MapPosition.newPosition(saved.getX(), saved.getY(), saved.getFloorplan(),
                ResourceUtils.INSTANCE.getLocalizedString("map_wayfinding_my_position_button"));
    }

    private void processRouteToSharedLocationIntentRequest(Bundle bundle) {
        String targetId = bundle.getString("ROUTE_TO_SHARED_LOCATION");
        if (!TextUtils.isEmpty(targetId)) {
            SharedLocationData userData = new SharedLocationData();
            // Looks up the stored user data of type shared location whose target id matches. The
            // result arrives through the strategy, which either builds the route or shows a toast.
            UserDataQuery.newQuery(getBaseContext())
                    .forClass(userData.getClassType())
                    .andGroupName(userData.getGroupType())
                    .filter(DataField.ColumnType.TARGET_TYPE, TargetType.SHARED_LOCATION.toString())
                    .filter(DataField.ColumnType.TARGET_ID, targetId)
                    .execute(createUserDataResultStrategy(userData), SharedLocationData.FACTORY);
        }
    }

    private void createRouteToSharedLocation(SharedLocationData sharedLocationData) {
        MapPosition mapPosition = SharedLocationUtils.newFactory().newConverter(this).fromData(sharedLocationData);
        // A record that converts to MapPosition.NULL produces no route and no message.
        if (mapPosition.notEquals(MapPosition.NULL)) {
            MapPosition startPosition = getUserStartPosition();

            String photoURL = Constants.EMPTY_STRING;
            // The photo path is the shared-location folder name joined with the MD5 hash of the
            // sharer's photo URL, and stays the empty constant when the JSON has no photo URL.
            String photoURLFromJSON = JSONUtils.getFieldFromJSON(sharedLocationData.getUserDataJSON(), SHARER_PHOTO_URL);
            if (!TextUtils.isEmpty(photoURLFromJSON)) {
                photoURL = FileUtil.concatFileName(getBaseContext().getString(R.string.shared_location_folder_name),
                                                   HashUtil.hashMD5(photoURLFromJSON));
            }

            // Unlike the photo, the profile URL is passed on as read from the JSON.
            String profileURL = JSONUtils.getFieldFromJSON(sharedLocationData.getUserDataJSON(), SHARER_PROFILE_URL);

            SharedLocation sharedLocation =
            new SharedLocation(mapPosition, sharedLocationData.getFullName(), photoURL, profileURL);

            eventBus.push(eventFactory.newOnWayFindingSelected(startPosition, mapPosition, sharedLocation, false));
        }
    }

    private UserDataProvider.ResultStrategy<SharedLocationData> createUserDataResultStrategy(SharedLocationData userData) {
        return new UserDataProvider.ResultStrategy<SharedLocationData>() {
            @Override
            public void onSuccess(SharedLocationData data) {
                createRouteToSharedLocation(data);
            }

            @Override
            public void onFail() {
                Toaster.newFailedMessage(getBaseContext(),
                    ResourceUtils.INSTANCE.getLocalizedString("cannot_display_sharedLocation")).show();
            }
        };
    }

    private void initActionBar() {
        // The action bar is hidden only in landscape; portrait leaves it as it is.
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape && getActionBar() != null) {
            getActionBar().hide();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A null outState still gets a null bundle, so the save event is always pushed.
        IBundle bundle =
                outState == null ? SerializerFactory.createNullBundle() : SerializerFactory.createFromBundle(outState);

        eventBus.push(eventFactory.newOnSaveEvent(bundle));

        // Keeps the restored browsing state across further restarts and marks route mode as
        // current.
        if (outState != null && savedBrowsingBundle != null) {
            outState.putBundle(BROWSING_SAVED_KEY, savedBrowsingBundle);
            outState.putInt(CURRENT_MODE_SAVE_KEY, ROUTE_MODE);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Depends on onContextMenuShowRequested having set the builder before it opened the menu.
        currentContextMenuBuilder.buildMenu(menu, getMenuInflater());
    }

    @Override
    protected void onPause() {
        super.onPause();
        eventBus.push(eventFactory.createOnPauseEvent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resultHandler != IntentResultHandler.NULL) {
            // Saved finding data is reset before the stored result handler runs against the bus.
            SaveFindingComponent.resetData(this);
            resultHandler.handle(eventBus, eventFactory);
            resultHandler = IntentResultHandler.NULL;
        }

        eventBus.push(eventFactory.createOnResumeEvent(this));
    }

    public void resolvePageTitleForFloorplan(String floor) {
        // The title is cleared first, so a floor with no page, no title or a load error ends with
        // an empty title.
        setPageTitle("");
        // The page name is derived from the floor, and its XML is loaded only to read the title
        // attribute.
        String tag = MapIntentFactory.buildMapPageName(this, floor);
        try {
            PageLoaderFacade facade = new PageLoaderFacade(this);
            XMLNode rootNode = facade.loadPageXml(tag);
            String title = rootNode.getAttribute("title");
            setPageTitle(title);
        } catch (Exception e) {
            setPageTitle("");
        }
    }

    @Override
    public void listenTo(EventBus eventBus) {
        // Registers this activity for the four request events it serves through its listener
        // interfaces.
        eventBus.register(OnShowContextMenuRequestedEvent.class, this);
        eventBus.register(OnShowDialogRequestedEvent.class, this);
        eventBus.register(OnSwitchActivityRequestedEvent.class, this);
        eventBus.register(OnRequestedActivityToBeCloseEvent.class, this);
    }

    @Override
    public void onDialogCreateRequested(Intent intent, DialogResultHandler handler) {
        // Every dialog starts with request code 0, which onActivityResult passes to
        // IntentResultHandlerResolver.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are kept. The handler is stored rather than run, and onResume runs it
        // once the activity is in front again.
        if (resultCode == Activity.RESULT_OK) {
            resultHandler = IntentResultHandlerResolver.resolve(requestCode, this, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSwitchActivityRequested(Intent intent) {
        // The switch request is delivered as a broadcast rather than by starting an activity.
        sendBroadcast(intent);
    }

    @Override
    public void onRequestedToClose() {
        finish();
    }

    @Override
    public void onContextMenuShowRequested(View anchorView, ContextMenuBuilder contextMenuBuilder) {
        // Any open menu is closed before the builder is swapped. The menu is always anchored on
        // the map container, not on the requesting view.
        closeContextMenu();
        currentContextMenuBuilder = contextMenuBuilder;
        if (!mapViewContainerRegisteredForContextMenu) {
            registerForContextMenu(mapViewContainer);
            mapViewContainerRegisteredForContextMenu = true;
        }
        openContextMenu(mapViewContainer);
    }

    private void switchMode(IBundle haveSavedInstanceState, Object lastNoConfigurationInstance) {
        // Rebuilds from scratch: the old views are cleared and a fresh bus posting on the main
        // thread replaces the previous one.
        mapViewContainer.removeAllViews();
        eventBus = new HandlerEventBus(new Handler(getMainLooper())).plug(this);
        // The activity and the geolocation component are plugged in before the builder, so both
        // are on the bus the browsing views are built with.
        eventBus.plug(mapGLGeolocationComponent);
        mapViewBrowsingModeBuilder = new MapViewBrowsingModeBuilder(eventFactory, eventBus, services)
                .buildInto(mapViewContainer);
        mapViewBrowsingModeBuilder.getBrowsingModePresenter().registerEventBus();
        mapViewBrowsingModeBuilder.getBrowsingModeContextMenuComponent().registerEventBus();

        // Retained objects from a configuration change are offered back to components through a
        // restore event, after they are registered.
        if (lastNoConfigurationInstance != null) {
            eventBus.push(eventFactory.newOnExpensiveObjectRestoredEvent((IObjectBundle) lastNoConfigurationInstance));
        }
    }

    @Subscribe
    public void onFloorChangedEvent(OnFloorChangedEvent onFloorChangedEvent) {
        // A floor change updates the page title to that floor's page title.
        resolvePageTitleForFloorplan(onFloorChangedEvent.getFloorName());
    }

    @Subscribe
    public void OnLocateMeStatusChangedEvent(OnLocateMeStatusChangedEvent onLocateMeStatusChangedEvent) {
        // Locate-me events can arrive before loadMap has built the map, so the builder is checked
        // first.
        if(mapViewBrowsingModeBuilder != null) {
            mapViewBrowsingModeBuilder.getBrowsingModePresenter().setFollowMapMarker(onLocateMeStatusChangedEvent.getEnabled());
        }
    }

    @Override
    @Subscribe
    public void onEditionResetEvent(OnEditionResetEvent onEditionResetEvent) {
        // Resetting the edition closes the map screen.
        finish();
    }
}
