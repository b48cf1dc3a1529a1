/*
 * Runs the panel for in-building navigation to a booth. It shows the destination and booth titles,
 * turns each location event into a distance counter, and brings up a "reached destination" view
 * once enough close readings arrive. show() stores the destination booth, entity and reached view
 * that the other methods read, so it must run first, and a listener must be set for any exit path.
 * Each exit ends in onExitNavigation: true from the Done button or the "visited" option, false
 * from the "leave" option.
 */
package com.syrivel.android.map.panels;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.syrivel.android.R;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.renderer.providers.UnitTypeProvider;
import com.syrivel.android.uicomponents.searchView.listview.SearchEntity;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;

public class NavigationPanel extends FrameLayout {

    /**
     * Readings whose whole-meter distance is below this value count toward reaching the
     * destination.
     */
    private static final int MIN_DISTANCE_TO_DESTINATION_IN_METERS = 3;
    /**
     * The counter must exceed this value, so the fourth close reading marks arrival. Far readings
     * do not reset the counter, so the close readings need not come in a row.
     */
    private static final int REACHED_DESTINATION_EVENT_COUNT = 3;

    private FloorElement destinationBooth;

    private TextView destinationTitle;
    private TextView boothTitle;
    private TextView counter;
    private View reachedDestinationView;
    private OnNavigationPanelListener listener;
    private int reachedDestinationCounter = 0;
    private boolean reachedDestination;
    private String boothId;
    private SearchEntity entity;
    private String destination;
    /**
     * True while the exit prompt is open; while it is set, close readings are not counted.
     */
    private boolean displayAlertDialog;
    private View counterContainer;

    public NavigationPanel(@NonNull Context context) {
        this(context, null);
    }

    public NavigationPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.floor_plan_navigation_panel, this);
        destinationTitle = findViewById(R.id.go_now_destination_title);
        boothTitle = findViewById(R.id.go_now_Booth_title);
        counter = findViewById(R.id.go_now_destination_counter);
        counterContainer = findViewById(R.id.go_now_destination_counter_container);
    }

    public void setListener(OnNavigationPanelListener listener) {
        this.listener = listener;
    }

    /**
     * entity and reachedDestinationView must be non-null. The reached flag and the counter are
     * reset through initReachedDestinationViews().
     */
    public void show(final FloorElement destinationBooth, SearchEntity entity, String toolBarTitle, String destination, View reachedDestinationView) {

        // Every field read by initReachedDestinationViews() is assigned before that call.
        this.destinationBooth = destinationBooth;
        this.entity = entity;
        this.boothId = entity.getBoothId();
        this.destination = destination;
        this.reachedDestinationView = reachedDestinationView;

        // A new show() clears the reached flag and the counter, so a new destination starts
        // counting from zero.
        initReachedDestinationViews();

        destinationTitle.setText(destination);
        boothTitle.setText(toolBarTitle);
    }

    private void initReachedDestinationViews() {
        reachedDestination = false;
        reachedDestinationCounter = 0;
        ((TextView) reachedDestinationView.findViewById(R.id.reached_destination_title_tv)).setText(destination);

        setDestinationImageLogo();

        Button button = reachedDestinationView.findViewById(R.id.reached_destination_done_btn);
        button.setText(ResourceUtils.INSTANCE.getLocalizedString("done"));
        // The Done button is rebound on every show(), replacing any earlier click listener on the
        // same view.
        button.setOnClickListener((v) -> doneClick());
    }

    private void setDestinationImageLogo() {
        ImageView image = reachedDestinationView.findViewById(R.id.reached_destination_logo_iv);

        // The logo URL is the show's resource base URL followed by logoPath. An empty path clears
        // the image, so an earlier destination's logo does not linger.
        final String logoPath = entity.getLogoPath();
        if (!TextUtils.isEmpty(logoPath)) {
            String logoUrl = ShowService.resolveShowParameters(getContext()).getResourceUrl() + logoPath;
            Glide.with(this).load(logoUrl).into(image);
        } else {
            image.setImageDrawable(null);
        }
    }

    private void doneClick() {
        // The listener must be set, because it is called without a null check. The reached view is
        // hidden after the listener is notified.
        listener.onExitNavigation(true);
        reachedDestinationView.setVisibility(GONE);
    }

    public void showExitNavigationPrompt() {

        // Once arrival has been detected, no prompt is shown and the exit behaves like Done.
        if (reachedDestination) {
            doneClick();
        } else {
            View customView = inflate(getContext(), R.layout.alert_exit_navigation_mode, null);
            View background = customView.findViewById(R.id.alert_exit_navigation_background);
            TextView exitNavigationTitle = customView.findViewById(R.id.exit_navigation_title);
            exitNavigationTitle.setText(ResourceUtils.INSTANCE.getLocalizedString("exit_navigation_title"));
            background.setBackgroundColor(EditionPackageResources.Companion.getInstance().getTone6());

            View yesLeaveOption = customView.findViewById(R.id.alert_exit_navigation_mode_yes);
            View yesVisitedAllOption = customView.findViewById(R.id.alert_exit_navigation_mode_yes_visited);
            TextView yesButton = customView.findViewById(R.id.alert_exit_navigation_mode_yes_visited_button_yes);
            TextView noButton = customView.findViewById(R.id.alert_exit_navigation_mode_yes_button_no);
            yesButton.setText(ResourceUtils.INSTANCE.getLocalizedString("yes"));
            noButton.setText(ResourceUtils.INSTANCE.getLocalizedString("no"));

            // The dialog is cancelable, so a back press or an outside tap closes it without
            // notifying the listener.
            AlertDialog dialog = DialogBuilderFactory.newAlertDialogBuilder(getContext())
                    .setView(customView)
                    .setCancelable(true).create();

            yesLeaveOption.setOnClickListener(v -> {
                listener.onExitNavigation(false);
                dialog.dismiss();
            });

            yesVisitedAllOption.setOnClickListener((v) -> {
                listener.onExitNavigation(true);
                dialog.dismiss();
            });

            dialog.show();

            // Set after show(); the dismiss listener clears it on every close path, including
            // cancel, so arrival counting resumes.
            displayAlertDialog = true;
            dialog.setOnDismissListener((d) -> displayAlertDialog = false);
        }
    }

    public void updateDistanceToDestination(GeolocationPosition event) {
        // With the fake geo setup, the event is ignored completely: neither the counter text nor
        // arrival detection changes.
        if (!destinationBooth.getFloorPlan().isFakeGeoConfiguration()) {
            // The distance is truncated to whole meters. A reading of 2.9 m becomes 2 and counts
            // as close; 3.2 m becomes 3 and does not.
            int distance = (int) getDistanceToDestination(event);
            String distanceText = UnitTypeProvider.getDistanceInUserUnitsAsString(getContext(), distance);
            counter.setText(distanceText);
            if (distance < MIN_DISTANCE_TO_DESTINATION_IN_METERS && !reachedDestination && !displayAlertDialog) {
                reachedDestinationCounter++;
                if (reachedDestinationCounter > REACHED_DESTINATION_EVENT_COUNT) {
                    reachedDestination = true;
                    reachedDestinationView.setVisibility(VISIBLE);
                    reachedDestinationCounter = 0;
                }
            }
        }
    }

    private double getDistanceToDestination(GeolocationPosition geoPosition) {
        // The event's floor-plan coordinates are converted to a LatLng by the plan's converter, so
        // they can be measured against the booth's LatLng points.
        LatLng geoPoint = destinationBooth.getFloorPlan().getConverter().fromWeirdUnits(geoPosition.getX(), geoPosition.getY());
        double distance = 0;
        // Keeps the smallest great-circle distance to any of the booth's points, with 0 standing
        // for "no value yet". With no points, the result stays 0.
        for (LatLng point : destinationBooth.getPoints()) {
            double distanceFromCurrentPoint = SphericalUtil.computeDistanceBetween(geoPoint, point);
            if (distanceFromCurrentPoint < distance || distance == 0) {
                distance = distanceFromCurrentPoint;
            }
        }
        return distance;
    }

    public interface OnNavigationPanelListener {
        void onExitNavigation(boolean endNavigation);
    }

}
