/*
 * Lets the user pick a location from a list that filters as they type, and returns the choice to
 * the caller as an activity result. buildView stacks a search bar and a LocationListView in one
 * container; each text change filters the list at once, while a search statistic is sent only
 * after one second without typing. Picking an entry sets RESULT_OK with the geozone name and
 * foreign id, sends a click statistic and finishes. A way-finding button opens WayFindingActivity,
 * prefilled from saved finding and position storage when the saved finding type is location
 * search.
 */
package com.syrivel.infrastructure.android.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.ClearableEditText;
import com.syrivel.infrastructure.android.view.LocationListView;
import com.syrivel.infrastructure.android.view.map.component.SaveFindingComponent;

public class LocationSearchActivity extends AppCompatActivity {

    /**
     * Created in initLocationListView; the text watcher calls filter on it, so it must exist
     * before any text change arrives.
     */
    private LocationListView locationListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceUtils.INSTANCE.getLocalizedString("search_title"));

        setContentView(R.layout.activity_location_search);
        // getSupportActionBar can return null here, so the up arrow is set only when a bar exists.
        if(getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        buildView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void buildView() {
        LinearLayout container = findViewById(R.id.location_search_view_container);
        // The search bar is added before the list, so the LinearLayout container shows it above
        // the list.
        initSearchbar(container);
        initLocationListView(container);
        initWayFindingButton();
    }

    private void initSearchbar(LinearLayout container) {
        LinearLayout searchBar = (LinearLayout) getLayoutInflater().inflate(R.layout.location_selection_layout, container, false);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins and setPadding take raw pixels, so these spacings do not scale with screen
        // density.
        params.setMargins(10, 10, 10, 0);

        searchBar.setPadding(0, 10, 0, 20);
        container.addView(searchBar, params);
    }

    private void initLocationListView(LinearLayout container) {
        locationListView = new LocationListView(this,
                (savedPosition, name, id, photo, profileUrl) -> {
                    setResult(RESULT_OK, newLocationIntent(name, id));
                    sendSubmitSearchStats(savedPosition.geoZoneType, savedPosition.geoZoneID);
                    finish();
                },
                (savedPosition, name, id, photo, profileUrl) -> {
                    setResult(RESULT_OK, newLocationIntent(name, id)
                            .putExtra("SHARED_LOCATION_PHOTO", photo)
                            .putExtra("SHARED_PROFILE_URL", profileUrl));
                    sendSubmitSearchStats(savedPosition.geoZoneType, savedPosition.geoZoneID);
                    finish();
                },
                false,
                false
        );

        container.addView(locationListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Runs after locationListView is assigned, because the listener registered here filters
        // that list.
        initLocationEditText();
    }

    private void initWayFindingButton() {
        ImageView wayFindingButton = findViewById(R.id.way_finding_button);
        wayFindingButton.setOnClickListener((view) -> {
            Intent intent = new Intent(LocationSearchActivity.this, WayFindingActivity.class);
            // The stored finding type is compared with the ordinal of LOCATION_SEARCH_TYPE; for
            // any other type, way finding starts without extras.
            if (SaveFindingComponent.getType(this) == ResultCodeType.LOCATION_SEARCH_TYPE.ordinal()) {
                MapPosition destination = SaveFindingComponent.loadStartLocation(this, ResultCodeType.LOCATION_SEARCH_TYPE);
                Bundle extras = new Bundle();
                extras.putString("DESTINATION_NAME", destination.getPositionName());
                extras.putString("DESTINATION_FOREIGN_ID", destination.getForeignID());
                GeolocationConstants.PositionType positionType = MapPositionPersistentStorage.INSTANCE.getType();
                // The origin depends on the saved position type: I_AM_HERE passes the saved name
                // and foreign id, any other type except NONE passes only a localized my-position
                // label, and NONE passes no origin.
                if (positionType == GeolocationConstants.PositionType.I_AM_HERE) {
                    GeolocationPosition position = MapPositionPersistentStorage.INSTANCE.load();
                    extras.putString("ORIGIN_NAME", position.getPositionName());
                    extras.putString("ORIGIN_FOREIGN_ID", position.getForeignID());
                } else {
                    if (positionType != GeolocationConstants.PositionType.NONE) {
                        extras.putString("ORIGIN_NAME", ResourceUtils.INSTANCE.getLocalizedString("map_wayfinding_my_position_button"));
                    }
                }
                intent.putExtras(extras);
                startActivity(intent);
            } else {
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the result Intent, which carries the choice under GEOZONE_NAME and
     * GEOZONE_FOREIGN_ID.
     */
    private Intent newLocationIntent(String name, String foreignId) {
        Intent intent = new Intent();
        intent.putExtra("GEOZONE_NAME", name);
        intent.putExtra("GEOZONE_FOREIGN_ID", foreignId);
        return intent;
    }

    private void initLocationEditText() {
        final ClearableEditText locationEditText = findViewById(R.id.location_selection_box);
        locationEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        locationEditText.setHint(ResourceUtils.INSTANCE.getLocalizedString("location_search_hint"));
        locationEditText.addTextChangedListener(new TextWatcher() {

            private static final int TYPING_STATS_INACTIVITY_TIMEOUT_MS = 1000;

            // Holds the last scheduled statistics task, so the next text change can cancel it.
            private Runnable statsRunnable = null;

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels the pending task and schedules a new one 1000 ms later, so
                // quickly typing "hall" sends one statistic for "hall". The task reads the
                // editable when it runs, so it sends the text current at that moment.
                locationEditText.removeCallbacks(statsRunnable); // removes a possibly scheduled task
                statsRunnable = () -> {
                    LocationSearchActivity.this.sendTypingSearchTermStats(s.toString());
                };
                locationEditText.postDelayed(statsRunnable, TYPING_STATS_INACTIVITY_TIMEOUT_MS);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering happens on every change, with no delay, unlike the statistics.
                locationListView.filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Empty
            }
        });
    }

    private void sendTypingSearchTermStats(String searchTerm) {
        // An empty term, for example after the field is cleared, sends no statistic.
        if (!TextUtils.isEmpty(searchTerm)) {
            StatisticSender.send(this, EventStatType.DO_BOOTH_SEARCH, ATouchApplication.getStatisticCurrentPageId(), searchTerm);
        }
    }

    private void sendSubmitSearchStats(String geozoneType, String geozoneId) {
        // The click statistic carries the geozone type and id of the chosen entry, taken from its
        // saved position.
        StatisticSender.send(this, EventStatType.DO_BOOTH_SEARCH_CLICKED, ATouchApplication.getStatisticCurrentPageId(), geozoneType, geozoneId);
    }

}
