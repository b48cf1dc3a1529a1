package com.syrivel.infrastructure.android.view.map;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnFloorChangedEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocateMeStatusChangedEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationLost;
import com.syrivel.atouch.infrastructure.android.application.event.OnMapDraggedEvent;
import com.syrivel.domain.map.presenter.MapViewBrowsingModePresenter;
import com.syrivel.infrastructure.android.activity.permission.LocationPermissionActivity;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.view.utils.FragmentUtils;
import com.squareup.otto.Subscribe;

public class LocateMeButton extends ImageButton {

    /**
     * Static, so every button shares it and it outlives any one view; the constructor copies it as
     * the remembered state.
     */
    public static LocateMeButtonState LOCATE_ME_STATE = LocateMeButtonState.TRACKING;
    public enum LocateMeButtonState {TRACKING, STOP_TRACKING, GEO_LOCATION_OFF, LOCATION_LOST}

    private static final int ENABLE_GEOLOC_DEV_MODE_DEFAULT_LONG_PRESS_DURATION_SECONDS = 5;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 200;

    private final Context context;
    private PermissionManager permissionManager = null;
    private String floorplanName;
    private boolean followMapMarker;
    private boolean followMapMarkerPaused;
    private String floorplanNameToFollowMarker;
    /**
     * Holds the ACTION_DOWN time in milliseconds; Long.MAX_VALUE before any press.
     */
    private long longPressDuration = Long.MAX_VALUE;
    private boolean waitForGeolocatedCoordinates = true;
    private LocateMeButtonState locateMeButtonStateBeforeLocationLostORChangeFloorPlan;


    public  LocateMeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        floorplanName = ""; //pragma block MAGIC.STRING
        this.followMapMarker = true;
        this.followMapMarkerPaused = false;
        this.context = context;
        this.floorplanNameToFollowMarker = "";
        this.locateMeButtonStateBeforeLocationLostORChangeFloorPlan = LOCATE_ME_STATE;

        // Shows the idle icon: searching when location is enabled, disabled in red otherwise.
        setTrackingIconActive(false);
        // Starts a toast and blinking when location is on, as feedback until the first location
        // fix arrives.
        waitForGeolocatedCoordinates(true);

        // a long press toggles the geolocation dev mode, a short one acts as a click
        setOnTouchListener((v, event) -> {
            // Only down and up are consumed; other actions return false so other handling still
            // receives them.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    longPressDuration = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    int durationSeconds = getPermissionManager().getGeolocationDevModeLongPressDurationSeconds(ENABLE_GEOLOC_DEV_MODE_DEFAULT_LONG_PRESS_DURATION_SECONDS);
                    // Example: with a 5-second duration, a release 6000 ms after the press toggles
                    // dev mode, while one after 4000 ms counts as a click.
                    if (( System.currentTimeMillis() - longPressDuration)  > durationSeconds * 1000) {
                        getPermissionManager().enableGeolocationDevMode(!PermissionManager.isGeolocationDevMode(context));
                    } else {
                        performClick();
                    }
                    break;
                default:
                    return false;
            }
            return true;
        });
    }

    @Override
    public boolean performClick() {
        // With any service off, the state becomes GEO_LOCATION_OFF and the permission activity
        // opens; its callback retries the click only for this request code and only once no
        // service is still off.
        if (getPermissionManager().anyServiceDisabled()) {
            getPermissionManager().confirmDisplayedToday();
            LOCATE_ME_STATE = LocateMeButtonState.GEO_LOCATION_OFF;

            FragmentUtils.startActivityForResult(
                    (FragmentActivity) getContext(),
                    new Intent(getContext(), LocationPermissionActivity.class),
                    LOCATION_PERMISSION_REQUEST_CODE,
                    new FragmentUtils.ActivityResultCallback() {
                        @Override
                        public void onInit() {
                        }

                        @Override
                        public void onResult(int requestCode, int resultCode, Intent data) {
                            if (LOCATION_PERMISSION_REQUEST_CODE == requestCode && !getPermissionManager().anyServiceDisabled()) {
                                performClick();
                            }
                        }
                    });
            return false;
        }

        // Set first because setTrackingIconActive draws the active icon only in the TRACKING
        // state.
        LOCATE_ME_STATE = LocateMeButtonState.TRACKING;
        startTracking(floorplanName);
        return super.performClick();
    }


    /**
     * The parameter shadows the field of the same name and is copied into it.
     */
    private void startTracking(String floorplanNameToFollowMarker) {
        this.floorplanNameToFollowMarker = floorplanNameToFollowMarker;
        this.followMapMarker = true;
        this.followMapMarkerPaused = false;

        setTrackingIconActive(true);
        // notify tracking to the map view
        BaseEventBus.post(new OnLocateMeStatusChangedEvent(followMapMarker));
    }

    private void stopTracking() {
        this.followMapMarker = false;
        this.followMapMarkerPaused = true;

        setTrackingIconActive(false);
        // notify tracking has been cancelled to the map view
        BaseEventBus.post(new OnLocateMeStatusChangedEvent(followMapMarker));
    }

    /**
     * Each call either starts or clears the animation, so passing false is what stops the
     * blinking.
     */
    private void waitForGeolocatedCoordinates(boolean b) {
        waitForGeolocatedCoordinates = b;
        if (b && getPermissionManager().isLocationEnabled()) {
            Toast.makeText(context, "System is locating you.", Toast.LENGTH_SHORT).show();
            animateLocationRequest();
        } else {
            clearAnimation();
        }
    }

    private void animateLocationRequest() {
        Animation animation = new AlphaAnimation(1f, 0f);
        // A 500 ms fade from opaque to transparent, reversed and repeated forever, blinks until
        // clearAnimation.
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        startAnimation(animation);
    }

    @Subscribe
    public void onFloorChangedEvent(OnFloorChangedEvent event) {
        floorplanName = event.getFloorName();
        // The state is remembered before it may change; any floor other than the geolocated floor
        // plan stops tracking.
        locateMeButtonStateBeforeLocationLostORChangeFloorPlan = LOCATE_ME_STATE;
        if (!event.getFloorName().equals(MapViewBrowsingModePresenter.GEO_LOCATED_FLOOR_PLAN)) {
            LOCATE_ME_STATE = LocateMeButtonState.STOP_TRACKING;
            stopTracking();
        }
    }

    @Subscribe
    public void onLocationChangedEvent(OnLocationChanged event) {
        // Only the first fix after waiting stops the blinking; later fixes skip this.
        if (waitForGeolocatedCoordinates) {
            waitForGeolocatedCoordinates(false);
        }
        // Fixes never change the state: tracking resumes only while the state is still TRACKING,
        // and each fix posts a status event either way.
        if (LOCATE_ME_STATE == LocateMeButtonState.TRACKING) {
            startTracking(floorplanName);
        } else {
            stopTracking();
        }
        locateMeButtonStateBeforeLocationLostORChangeFloorPlan = LOCATE_ME_STATE;
    }

    @Subscribe
    public void onLocationLostEvent(OnLocationLost event) {
        locateMeButtonStateBeforeLocationLostORChangeFloorPlan = LOCATE_ME_STATE;
        // With location enabled the button returns to waiting and blinking; with it disabled the
        // state becomes GEO_LOCATION_OFF. Tracking stops in both cases.
        if (getPermissionManager().isLocationEnabled()) {
            LOCATE_ME_STATE = LocateMeButtonState.LOCATION_LOST;
            waitForGeolocatedCoordinates(true);
        } else {
            LOCATE_ME_STATE = LocateMeButtonState.GEO_LOCATION_OFF;
        }
        stopTracking();
    }

    @Subscribe
    public void onMapDraggedEvent(OnMapDraggedEvent e) {
        // A manual drag ends marker following; later location fixes keep it stopped until the
        // button is tapped again.
        LOCATE_ME_STATE = LocateMeButtonState.STOP_TRACKING;
        stopTracking();
    }

    private void setTrackingIconActive(boolean active) {

        if (active) {
            // In any other state an active request leaves the current icon unchanged.
            if (LOCATE_ME_STATE == LocateMeButtonState.TRACKING) {
                setImageResource(R.drawable.ic_location_on);
                setColorFilter(ContextCompat.getColor(getContext(), R.color.blue));
            }
        } else {
            boolean geolocated = getPermissionManager().isLocationEnabled();
            setImageResource(geolocated ? R.drawable.ic_location_searching : R.drawable.ic_location_disabled);
            setColorFilter(ContextCompat.getColor(getContext(), geolocated ? R.color.grey_ton10 : android.R.color.holo_red_dark));
        }
    }

    /**
     * Created lazily because the constructor's first calls already need it and the field
     * initializer has run by then.
     */
    private PermissionManager getPermissionManager() {
        if (permissionManager == null) {
            permissionManager = PermissionManager.newInstance(getContext());
        }
        return permissionManager;
    }
}
