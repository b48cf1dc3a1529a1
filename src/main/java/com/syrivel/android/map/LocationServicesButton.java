/*
 * A floating button that shows the map's location state and starts location actions. start() first
 * checks that the location feature is included in the app. If it is, start builds a fading
 * animation, wires the click to the monitor, and creates the monitor. The monitor's callbacks
 * switch the icon and tint and update the map surface view. The other public methods pass through
 * to the monitor and do nothing until start has created it.
 */
package com.syrivel.android.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syrivel.android.R;
import com.syrivel.android.map.renderer.MapSurfaceView;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;

/**
 * Button that monitors the location state and displays specific UI.
 */
public class LocationServicesButton extends FloatingActionButton {

    /**
     * One fade from full to half opacity takes 500 ms, and REVERSE mode fades back, so a full
     * flash lasts 1000 ms.
     */
    private static final int ONE_FLASH_DURATION_MS = 500;
    /**
     * The animation is cleared after 5000 ms, which is about five full flashes.
     */
    private static final int ICON_FLASHING_INTERVAL_MS = 5000;

    private Animation animation;
    private LocationServicesMonitor locationServicesMonitor;

    public LocationServicesButton(Context context) {
        super(context);
    }

    public LocationServicesButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationServicesButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Check if location is included in the app. If it is, create an animation and set the on click listener.
     *
     * @param surfaceView the map surface view
     * @return true if location was included and started, false if it was hidden
     */
    public boolean start(MapSurfaceView surfaceView) {

        // only display location services buttons if location is included
        if (PermissionManager.checkFeatureIncluded(getContext(), PermissionManager.IncludedFeatures.LOCATION)) {

            // icon animation
            animation = new AlphaAnimation(1.0f, 0.5f);
            animation.setDuration(ONE_FLASH_DURATION_MS);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);

            // The lambda reads the field when clicked, so it uses the monitor assigned just below.
            setOnClickListener(v -> locationServicesMonitor.enableLocationServicesOrAutoFollow());

            EditionPackageResources customResources = EditionPackageResources.Companion.getInstance();
            // The monitor's constructor may already report LOST or DISABLED before this field is
            // assigned. Those branches don't touch locationServicesMonitor; only LOCATION_ON reads
            // it.
            locationServicesMonitor = new LocationServicesMonitor(getContext(), new LocationServicesMonitor.OnLocationServicesMonitorListener() {
                @Override public void onLocationStateChanged(LocationServicesMonitor.LocationState locationState) {

                    switch (locationState) {
                        case LOCATION_ON:
                            setImageResource(R.drawable.ic_location_on);
                            // While following, the button uses the edition's auto-follow tint and
                            // stops flashing. Otherwise it turns grey and the surface view is told
                            // to stop following.
                            if (locationServicesMonitor.isAutoFollow()) {
                                setColorFilter(customResources.getMapNavigationAutofollow());
                                clearAnimation();
                            } else {
                                setColorFilter(ContextCompat.getColor(getContext(), R.color.grey_ton10));
                                surfaceView.stopAutoFollow();
                            }
                            break;

                        case LOCATION_LOST:
                            surfaceView.setLocationLost();
                            setImageResource(R.drawable.ic_location_searching);
                            setColorFilter(ContextCompat.getColor(getContext(), R.color.grey_ton10));
                            // Flashes the searching icon for a limited time, as set in
                            // animateLocationRequest.
                            animateLocationRequest();
                            break;

                        case LOCATION_DISABLED:
                            surfaceView.setLocationLost();
                            clearAnimation();
                            setImageResource(R.drawable.ic_location_disabled);
                            setColorFilter(customResources.getMapNavigationDisabled());
                            break;
                    }
                }

                @Override public void onLocationChanged(GeolocationPosition geolocationPosition) {
                    surfaceView.setLocation(geolocationPosition, locationServicesMonitor.isAutoFollow());
                }
            });
        } else {
            // Without the location feature, the button is hidden and no monitor is created. The
            // delegating methods below then stay no-ops.
            hide();
            return false;
        }
        // When location is included, reports the current visibility.
        return getVisibility() != GONE;
    }

    /**
     * Passes through only when the monitor exists. The monitor ignores the change unless the
     * location state is ON.
     */
    public void disableAutoFollow() {
        if (locationServicesMonitor != null) {
            locationServicesMonitor.setAutoFollow(false);
        }
    }

    public void enableAutoFollow() {
        if (locationServicesMonitor != null) {
            locationServicesMonitor.setAutoFollow(true);
        }
    }

    /**
     * Event-bus updates reach the monitor only while it is registered, so callers pair true and
     * false calls.
     */
    public void registerOnEventBus(boolean register) {
        if (locationServicesMonitor != null) {
            locationServicesMonitor.registerOnEventBus(register);
        }
    }

    private void animateLocationRequest() {
        // The delayed clear stops the flashing even if the state never changes again.
        startAnimation(animation);

        // Dismiss the location request icon animation after a certain amount of time
        postDelayed(this::clearAnimation, ICON_FLASHING_INTERVAL_MS);
    }
}
