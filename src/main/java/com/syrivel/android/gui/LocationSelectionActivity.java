/*
 * Lets the user pick an exhibitor booth from a list filtered by what they type. A click copies the
 * chosen exhibitor's values into fields, returns them to the caller as result extras and finishes;
 * when the starting intent asks for it, the booth is also stored as the current map location and a
 * SET_LOCATION statistic is sent. Callers can preset the hint and search text through intent
 * extras, and rebuild a map location from the result with
 * buildLocationFromLocationSelectionResult.
 */
package com.syrivel.android.gui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.map.location.IMapLocation;
import com.syrivel.domain.map.location.MapLocation;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.utils.SerializerFactory;
import com.syrivel.infrastructure.android.view.ExhibitorListView;

public class LocationSelectionActivity extends AppCompatActivity {

    /**
     * Optional extras read from the starting intent: custom hint text, initial search text, and
     * whether to store the pick as the current location (default false).
     */
    public static final String INTENT_KEY_CUSTOM_HINT_TEXT = "INTENT_KEY_CUSTOM_HINT_TEXT";
    public static final String INTENT_KEY_DEFAULT_SEARCH = "INTENT_KEY_DEFAULT_SEARCH";
    public static final String SAVE_TO_CURRENT_LOCATION_KEY = "SAVE_TO_CURRENT_LOCATION_KEY";


    /**
     * Keys of the result extras; buildLocationFromLocationSelectionResult reads back only the
     * three location ids, and the exhibitor id is put as an int.
     */
    public static final String BOOTH_NUMBER = "boothNumber";
    public static final String EXHIBITOR_NAME = "exhibitorName";
    public static final String BOOTH_FOREIGN_OBJECT_ID = "foreignObjectId";
    public static final String BOOTH_GEO_ZONE_ID = "boothGeoZoneId";
    public static final String EXHIBITOR_FOREIGN_ID = "exhibitorForeignId";
    public static final String EXHIBITOR_ID = "exhibitorId";

    private ExhibitorListView exhibitorListView;
    /**
     * Selection state stays at these empty defaults until a list item is clicked.
     */
    private String boothNumber = "";
    private String exhibitorName = "";
    private String boothForeignObjectId = "";
    private String exhibitorForeignId = "";
    private String geozoneId = "";
    private int exhibitorID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_search);
        buildView();
    }

    private void buildView() {

        LinearLayout rootActivity = (LinearLayout) findViewById(R.id.location_search_view_container);
        LinearLayout.LayoutParams rootActivityParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // Inflated without a parent, so the layout parameters come from addView below; margins and
        // padding are raw pixels.
        LinearLayout searchLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.location_search_bar_layout, null);
        LinearLayout.LayoutParams searchLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        searchLayoutParams.setMargins(10, 20, 10, 0);
        searchLayout.setPadding(0, 10, 0, 20);
        rootActivity.addView(searchLayout, searchLayoutParams);

        exhibitorListView = new ExhibitorListView(
                this, new ExhibitorListView.ExhibitorListOnClickListener() {
            @Override
            public void onClick(String exhibitorName, String boothNumber, String stageForeignId, String geozoneId, int exhibitorID, String exhibitorForeignID) {
                LocationSelectionActivity.this.exhibitorName = exhibitorName;
                LocationSelectionActivity.this.boothNumber = boothNumber;
                LocationSelectionActivity.this.boothForeignObjectId = stageForeignId;
                LocationSelectionActivity.this.geozoneId = geozoneId;
                LocationSelectionActivity.this.exhibitorID = exhibitorID;
                LocationSelectionActivity.this.exhibitorForeignId = exhibitorForeignID;
                returnSelectedExhibitorToParentActivity();
                if(getIntent().getBooleanExtra(SAVE_TO_CURRENT_LOCATION_KEY, false)){
                    persistSelectedExhibitorBoothInSharedPreferences();
                    StatisticSender.send(LocationSelectionActivity.this, EventStatType.SET_LOCATION, "Map:FloorplanHelper", stageForeignId);
                }
            }
        });

        EditText editTextLocation = (EditText) findViewById(R.id.location_selection_search_editText);
        TextInputLayout textInputLayout = (TextInputLayout) findViewById(R.id.locationTextEditor_textInput);
        // The localized default hint is set first and replaced when a custom hint extra is
        // present.
        editTextLocation.setHint(ResourceUtils.INSTANCE.getLocalizedString("session_selection"));
        // The watcher is attached before the default search text is set, so that text filters the
        // list at once; exhibitorListView must already exist here because the watcher calls it.
        editTextLocation.addTextChangedListener(filterTextWatcher);

        Bundle bundleExtra = getIntent().getExtras();
        if (bundleExtra != null && bundleExtra.containsKey(INTENT_KEY_CUSTOM_HINT_TEXT))  {
            editTextLocation.setHint(bundleExtra.getString(INTENT_KEY_CUSTOM_HINT_TEXT));
        }
        if (bundleExtra != null && bundleExtra.containsKey(INTENT_KEY_DEFAULT_SEARCH) )  {
            editTextLocation.setText(bundleExtra.getString(INTENT_KEY_DEFAULT_SEARCH));
        }


        textInputLayout.setSelected(false);
        textInputLayout.setFocusable(true);
        textInputLayout.setFocusableInTouchMode(true);

        // Added after the search bar, so the list appears below it and fills the width.
        rootActivity.addView(exhibitorListView, rootActivityParams);
    }

    private void persistSelectedExhibitorBoothInSharedPreferences() {
        // Stores only the booth, geozone and exhibitor foreign ids, not the name or booth number.
        MapLocation
                .build(boothForeignObjectId, geozoneId, exhibitorForeignId)
                .storeIn(SerializerFactory.createLocationSerializer(this));
    }

    protected void returnSelectedExhibitorToParentActivity() {
        Intent moreDetailsActivity = new Intent();
        moreDetailsActivity.putExtra(BOOTH_NUMBER, boothNumber);
        moreDetailsActivity.putExtra(EXHIBITOR_NAME, exhibitorName);
        moreDetailsActivity.putExtra(BOOTH_FOREIGN_OBJECT_ID, boothForeignObjectId);
        moreDetailsActivity.putExtra(BOOTH_GEO_ZONE_ID, geozoneId);
        moreDetailsActivity.putExtra(EXHIBITOR_ID, exhibitorID);
        moreDetailsActivity.putExtra(EXHIBITOR_FOREIGN_ID, exhibitorForeignId);

        // The keyboard is hidden and the result set before finish, so the caller receives
        // RESULT_OK with these extras.
        hideKeyboard();
        setResult(RESULT_OK, moreDetailsActivity);
        finish();
    }

    /**
     * Only onTextChanged acts, passing the full current text to the list's filter on every edit.
     */
    private TextWatcher filterTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            exhibitorListView.filter(s);
        }
    };

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Any view in the window can supply the token; the list is used here.
        imm.hideSoftInputFromWindow(exhibitorListView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Missing extras arrive as null and are passed to MapLocation.build as they are.
     */
    public static IMapLocation buildLocationFromLocationSelectionResult(Intent intentResult) {

        return MapLocation.build(
                intentResult.getStringExtra(BOOTH_FOREIGN_OBJECT_ID),
                intentResult.getStringExtra(BOOTH_GEO_ZONE_ID),
                intentResult.getStringExtra(EXHIBITOR_FOREIGN_ID)
        );
    }
}
