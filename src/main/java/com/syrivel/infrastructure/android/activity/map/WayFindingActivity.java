/*
 * Hosts the way-finding screen where the user picks an origin and a destination booth and the
 * choice is handed back to the calling screen. Launch extras fill both fields through
 * BoothSelectionDialogPresenter, and typing in either field filters the shared LocationListView.
 * Focus changes, list clicks, swaps and clears are passed to the presenter, which calls back
 * through the WayFindingUI methods to change the fields. Once both booths are chosen, the
 * presenter's callback writes them into an RESULT_OK intent using the same extra keys the screen
 * reads at launch. Event-bus location updates are kept only while the screen is resumed, so the
 * last position can be saved.
 */
package com.syrivel.infrastructure.android.activity.map;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.wayfinding.ui.BoothSelectionDialogPresenter;
import com.syrivel.domain.wayfinding.ui.WayFindingUI;
import com.syrivel.infrastructure.android.view.ClearableEditText;
import com.syrivel.infrastructure.android.view.LocationListView;
import com.syrivel.infrastructure.android.view.map.utils.BoothSelection;
import com.squareup.otto.Subscribe;

public class WayFindingActivity extends AppCompatActivity implements WayFindingUI {

    private LocationListView locationListView;

    /**
     * Created last in buildView, because its constructor needs locationListView; the view
     * listeners read this field only when they fire.
     */
    private BoothSelectionDialogPresenter presenter;

    private ClearableEditText originLocation;
    private ClearableEditText destinationLocation;

    private LinearLayout myCurrentPositionButton;
    private ObjectAnimator rotationAnimation;

    /**
     * Filled only by onLocationChanged and never cleared, so it keeps the last position seen
     * across pause and resume.
     */
    private GeolocationPosition lastUserPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(ResourceUtils.INSTANCE.getLocalizedString("search_title"));
        setContentView(R.layout.activity_location_search);

        // This title is the one shown, since it replaces the title set two lines above.
        setTitle(ResourceUtils.INSTANCE.getLocalizedString("map_wayfinding_dialog_title"));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        buildView();
    }

    /**
     * Location events reach onLocationChanged while the screen is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        BaseEventBus.register(this);
    }

    @Override
    protected void onPause() {
        // Unregistering here pairs with the registration in onResume, so the bus holds a reference
        // to the activity only between resume and pause.
        super.onPause();
        BaseEventBus.unregister(this);
    }

    /**
     * Shared by both fields, so the list always shows matches for whichever field the user is
     * typing in.
     */
    private TextWatcher filterTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            locationListView.filter(s);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private void buildView() {
        final LinearLayout locationSearchContainer = (LinearLayout) findViewById(R.id.location_search_view_container);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The inflated bar is added to the container before its children are looked up, because
        // the calls to findViewById below search the activity's view tree.
        final LinearLayout defaultView = (LinearLayout) getLayoutInflater().inflate(R.layout.wayfinding_bar_layout, null);
        locationSearchContainer.addView(defaultView, layoutParams);

        final ImageView switchDestinationButton = (ImageView) findViewById(R.id.switch_destination_button);
        // Given two values, the animator rotates from 0 to 180 degrees on every start.
        rotationAnimation = ObjectAnimator.ofFloat(switchDestinationButton, View.ROTATION, 0, 180);
        // No repeat count is set, so each start plays one half-turn; switchLocation starts it
        // again on every swap.
        rotationAnimation.setRepeatMode(ObjectAnimator.RESTART);
        // The click only asks the presenter to swap; the presenter is expected to call
        // switchLocation back to play the animation.
        switchDestinationButton.setOnClickListener(v -> presenter.switchLocation());

        originLocation = (ClearableEditText) findViewById(R.id.booth_origin_location);
        originLocation.setHint(ResourceUtils.INSTANCE.getLocalizedString("map_a_star_dialog_from"));
        originLocation.setEllipsize(TextUtils.TruncateAt.END);
        originLocation.setHintTextColor(getResources().getColor(R.color.transparent_white));
        originLocation.setTextColor(getResources().getColor(R.color.white));
        originLocation.addTextChangedListener(filterTextWatcher);
        // Clearing a field with its clear control resets only that side's selection in the
        // presenter, not the other side.
        originLocation.addTextClearedListener(editText -> presenter.resetStartData());

        destinationLocation = (ClearableEditText) findViewById(R.id.booth_destination_location);
        destinationLocation.setHint(ResourceUtils.INSTANCE.getLocalizedString("map_a_star_dialog_to"));
        destinationLocation.setEllipsize(TextUtils.TruncateAt.END);
        destinationLocation.setHintTextColor(getResources().getColor(R.color.transparent_white));
        destinationLocation.setTextColor(getResources().getColor(R.color.white));
        destinationLocation.addTextChangedListener(filterTextWatcher);
        destinationLocation.addTextClearedListener(editText -> presenter.resetDestinationData());

        // Must run before initPresenter, which passes locationListView to the presenter's
        // constructor.
        inflateLocationListView(locationSearchContainer);
        initPresenter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public interface WayFindingViewListener {
        void onWayFindingSelected(BoothSelection origin, BoothSelection destination);
    }

    private void initPresenter() {
        // The lambda runs when the presenter reports a completed selection; setResult only stores
        // the intent, which the caller receives when the activity finishes.
        presenter = new BoothSelectionDialogPresenter(this, locationListView, (origin, destination) -> {
            Intent data = new Intent();
            data.putExtra("ORIGIN_NAME", origin.getName());
            data.putExtra("ORIGIN_FOREIGN_ID", origin.getForeignId());
            data.putExtra("DESTINATION_NAME", destination.getName());
            data.putExtra("DESTINATION_FOREIGN_ID", destination.getForeignId());

            // The photo and profile URL extras travel with the names and ids, so a caller that
            // passes this intent back in gets all four fields restored by
            // updatePresenterFromIntent.
            data.putExtra("ORIGIN_SHARED_LOCATION_PHOTO", origin.getLocationPhoto());
            data.putExtra("ORIGIN_SHARED_PROFILE_URL", origin.getLocationProfileURL());
            data.putExtra("DESTINATION_SHARED_LOCATION_PHOTO", destination.getLocationPhoto());
            data.putExtra("DESTINATION_SHARED_PROFILE_URL", destination.getLocationProfileURL());

            setResult(Activity.RESULT_OK, data);
        });
        updatePresenterFromIntent();
    }

    private void updatePresenterFromIntent() {
        // With no extras the presenter keeps its initial state; with extras, any key that is
        // absent reaches the presenter as null.
        final Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            final String originName = bundle.getString("ORIGIN_NAME");
            final String originForeignId = bundle.getString("ORIGIN_FOREIGN_ID");

            final String originLocationPhoto = bundle.getString("ORIGIN_SHARED_LOCATION_PHOTO");
            final String originProfileURL = bundle.getString("ORIGIN_SHARED_PROFILE_URL");

            presenter.setStartData(originName, originForeignId, originLocationPhoto, originProfileURL);

            final String destinationName = bundle.getString("DESTINATION_NAME");
            final String destinationForeignId = bundle.getString("DESTINATION_FOREIGN_ID");

            final String destinationLocationPhoto = bundle.getString("DESTINATION_SHARED_LOCATION_PHOTO");
            final String destinationProfileURL = bundle.getString("DESTINATION_SHARED_PROFILE_URL");

            presenter.setDestinationData(destinationName, destinationForeignId, destinationLocationPhoto, destinationProfileURL);
        }
    }

    private void inflateLocationListView(LinearLayout searchViewContainer) {
        // Both item listeners forward the same values to the presenter and ignore titleResId, so
        // either kind of list row selects a booth in the same way.
        locationListView = new LocationListView(this, (titleResId, name, foreignId,
                                                       locationPhoto, locationProfileURL) -> {
            presenter.onBoothListItemClick(name, foreignId, locationPhoto, locationProfileURL);
        }, (titleResId, name, foreignId, locationPhoto, locationProfileURL) ->
                presenter.onBoothListItemClick(name, foreignId, locationPhoto, locationProfileURL),
                false, false);

        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        searchViewContainer.addView(locationListView, mainParams);

        myCurrentPositionButton = (LinearLayout) findViewById(R.id.my_position);
        // The layout may lack a view with this id, in which case findViewById returns null and no
        // listener is attached.
        if (myCurrentPositionButton != null) {
            setMyCurrentPositionListener();
        }

        setFieldListener();
    }

    private void setMyCurrentPositionListener() {
        myCurrentPositionButton.setOnClickListener(place -> {
        });
    }

    private void setFieldListener() {
        originLocation.addTextChangedListener(filterTextWatcher);
        // Gaining focus tells the presenter which field the next list click fills; losing focus is
        // ignored.
        originLocation.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                presenter.onStartBoothBoxClick();
            }
        });
        destinationLocation.addTextChangedListener(filterTextWatcher);
        destinationLocation.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                presenter.onEndBoothBoxClick();
            }
        });
    }

    /**
     * Called by the Otto bus only while the activity is registered between onResume and onPause.
     */
    @Subscribe
    public void onLocationChanged(OnLocationChanged event) {
            this.lastUserPosition = event.getPosition();

    }

    @Override
    public void filterList(String query) {
        locationListView.filter(query);
    }

    @Override
    public void selectEndBoothBox() {
        this.destinationLocation.requestFocus();
    }

    @Override
    public void selectStartBoothBox() {
        this.originLocation.requestFocus();
    }

    @Override
    public void setStartBoothBoxText(String boothName, String boothForeignId) {
        this.originLocation.setText(boothName);

        if (boothName != null) {
            // Places the cursor after the text; skipped for a null name, since length() would
            // throw.
            this.originLocation.setSelection(boothName.length());
        }
    }

    @Override
    public void setEndBoothBoxText(String boothName, String boothForeignId) {
        this.destinationLocation.setText(boothName);

        if (boothName != null) {
            this.destinationLocation.setSelection(boothName.length());
        }
    }

    @Override
    public String getEndBoothBoxText() {
        return destinationLocation.getText();
    }

    @Override
    public String getStartBoothBoxText() {
        return originLocation.getText();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void displayIdenticalBoothErrorMessage() {
        // Shown when the presenter rejects an origin and destination that are the same booth.
        Toast.makeText(this, ResourceUtils.INSTANCE.getLocalizedString("map_wayfinding_error_message_identical_booths"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void switchLocation() {
        rotationAnimation.start();
    }

    @Override
    public MapPosition getLastUserPosition() {
        return null;
    }

    @Override
    public boolean userPositionAvailable() {

        return false;
    }

    @Override
    public void saveLastUserLocation() {
        // Nothing is written if no location event has arrived while the screen was resumed.
        if (lastUserPosition != null) {
            MapPositionPersistentStorage.INSTANCE.saveIAmHere(lastUserPosition);
        }
    }

    @Override
    public String getMyPositionExpression() {
        return ResourceUtils.INSTANCE.getLocalizedString("map_wayfinding_my_position_button");
    }

    @Override
    public void onBackPressed() {
        // Runs before super.onBackPressed(), which finishes the activity, so any result the
        // presenter sets during applyDataChange is still delivered to the caller.
        this.presenter.applyDataChange();
        super.onBackPressed();
    }

}
