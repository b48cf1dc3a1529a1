/*
 * Lists editions in two horizontal carousels, one for current editions and one for expired ones.
 * The data comes from a remote manifest fetched with Retrofit, or from the local tracking database
 * of downloaded editions when the call fails or returns no body. onCreate sizes margins from the
 * screen width in dp and resets ContainerCore. It then shows a progress dialog, starts the
 * manifest call and triggers a RemoteConfig fetch. Both loading paths append to the same two lists
 * and finish in loadRecyclerAdapter, which builds one EditionAdapter per carousel.
 */
package com.syrivel.infrastructure.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.uicomponents.entitylistview.fastscroll.Utils;
import com.syrivel.android.uicomponents.entitylistview.items.EditionAdapter;
import com.syrivel.data.remote.RemoteConfig;
import com.syrivel.infrastructure.android.container.retrofit.Branch;
import com.syrivel.infrastructure.android.container.retrofit.Edition;
import com.syrivel.infrastructure.android.container.retrofit.EditionTrackingProvider;
import com.syrivel.infrastructure.android.container.retrofit.Manifest;
import com.syrivel.infrastructure.android.service.container.ContainerAPI;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditionSelectionActivity extends AppCompatActivity {

    /**
     * Screen width in dp, set in onCreate and reused for the carousel item widths.
     */
    private float dpWidth;
    /**
     * Five percent of the screen width in dp, used for the title margins and passed to both
     * adapters.
     */
    private float margin;
    private RecyclerView recyclerViewCurrent;
    private RecyclerView recyclerViewPast;
    private List<Edition> editionListCurrent;
    private List<Edition> editionListPast;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edition_selection);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        // For example, a 411 dp wide screen gives a margin of about 20.6 dp, which DpToPx turns
        // into pixels below.
        margin = (float) (dpWidth * 0.05);
        LinearLayoutManager linearHorizontal = new LinearLayoutManager
                (EditionSelectionActivity.this, LinearLayoutManager.HORIZONTAL, false);

        //EditionManifest
        recyclerViewCurrent = findViewById(R.id.editionRecyclerViewCurrent);
        recyclerViewCurrent.setHasFixedSize(true);
        recyclerViewCurrent.setLayoutManager(linearHorizontal);
        SnapHelper snapHelper = new LinearSnapHelper();
        // Only the current-editions carousel snaps; the past carousel scrolls freely.
        snapHelper.attachToRecyclerView(recyclerViewCurrent);

        //Other Edition
        LinearLayoutManager linearHorizontalOther = new LinearLayoutManager
                (EditionSelectionActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewPast = findViewById(R.id.editionRecyclerViewPast);
        recyclerViewPast.setHasFixedSize(true);
        recyclerViewPast.setLayoutManager(linearHorizontalOther);

        TextView mTitleWidgetHappeningNow = findViewById(R.id.edition_selection_happening_now);
        LinearLayout.LayoutParams layoutParamsTitle = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        int sixDp = Utils.DpToPx(getResources(), margin);
        // setMargins takes pixels, so the left, top and bottom values go through DpToPx, while the
        // right values 6 and 12 are applied as raw pixels.
        layoutParamsTitle.setMargins(sixDp, Utils.DpToPx(getResources(), 12), 6, Utils.DpToPx(getResources(), 12));
        mTitleWidgetHappeningNow.setLayoutParams(layoutParamsTitle);

        TextView mTitleWidgetOtherEvents = findViewById(R.id.edition_selection_other_events);
        LinearLayout.LayoutParams layoutParamsTitleOther = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParamsTitleOther.setMargins(sixDp, Utils.DpToPx(getResources(), 12), 6, Utils.DpToPx(getResources(), 10));
        mTitleWidgetOtherEvents.setLayoutParams(layoutParamsTitleOther);


        TextView mTitleWidget = findViewById(R.id.edition_selection_title);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(sixDp, Utils.DpToPx(getResources(), 12), 12, Utils.DpToPx(getResources(), 12));
        mTitleWidget.setLayoutParams(layoutParams);

        // Resets ContainerCore before the list loads.
        ContainerCore.INSTANCE.reset(this);

        // Initialize and load data in below method
        loadDataTaskAsync();

        RemoteConfig.INSTANCE.fetch();
    }

    private void loadDataTaskAsync() {
        progressDialog = new ProgressDialog(EditionSelectionActivity.this);
        progressDialog.setMessage("Loading Data...");
        progressDialog.show();
        loadEditionData();
    }

    private void loadEditionData() {
        // Fresh lists on every load; the network callback and the database fallback both append to
        // these.
        editionListCurrent = new ArrayList<>();
        editionListPast = new ArrayList<>();
        Call<Manifest> manifestCall = ContainerAPI.getManifestAPICall(EditionSelectionActivity.this);
        manifestCall.enqueue(new Callback<Manifest>() {
            @Override
            public void onResponse(Call<Manifest> call, Response<Manifest> response) {
                // The dialog is dismissed before parsing, so it closes on the empty-body path as
                // well.
                progressDialog.dismiss();
                Manifest manifest = response.body();
                if (manifest == null) {
                    // Unsuccessful HTTP response: fall back to the downloaded editions
                    loadFromDB();
                    return;
                }
                List<Edition> editionsList = manifest.getEditions();

                // Splits manifest editions by their expired flag: expired ones go to the past
                // carousel, the rest to the current one.
                for (Edition e : editionsList) {
                    if (e.isExpired()) {
                        editionListPast.add(e);
                    } else {
                        editionListCurrent.add(e);
                    }
                }

                loadRecyclerAdapter();
            }

            @Override
            public void onFailure(Call<Manifest> call, Throwable t) {
                // On a network failure the list comes from the downloaded editions; the dialog is
                // dismissed after that synchronous database read.
                loadFromDB();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Rebuilds editions from the tracking database, one row per downloaded branch. Rows are
     * grouped by edition_code: the first row for a code supplies the edition fields, and later
     * rows only add their branch. The LinkedHashMap keeps editions in order of first appearance.
     */
    private void loadFromDB() {
        String query = getString(R.string.sql_req_all_downloaded_edition_tracking);
        EditionTrackingProvider dbTrackingProvider = EditionTrackingProvider.getInstance(this);
        Cursor cursor = dbTrackingProvider.rawQuery(query);

        // Key is the edition code, value is the edition
        LinkedHashMap<String, Edition> editionsOfflineMap = new LinkedHashMap<>();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Edition currentEdition = new Edition();

                String code = cursor.getString(cursor.getColumnIndex("edition_code"));
                // Only the pkg_type and githubBranch columns of the row fill the branch; its other
                // arguments are fixed.
                Branch branch = new Branch(
                    0,
                    cursor.getString(cursor.getColumnIndex("pkg_type")),
                        "",
                        cursor.getString(cursor.getColumnIndex("githubBranch")),
                        null
                );

                if (editionsOfflineMap.containsKey(code)) {
                    // This branch is not the main one, let's just add it to the branches list
                    editionsOfflineMap.get(code).getBranches().add(branch);
                } else {

                    currentEdition.setCode(code);
                    currentEdition.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    currentEdition.setType(cursor.getString(cursor.getColumnIndex("edition_type")));
                    currentEdition.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    currentEdition.setImages(StringUtils.singleStrToArrayStr(cursor.getString(cursor.getColumnIndex("images"))));
                    currentEdition.setStartDate(cursor.getString(cursor.getColumnIndex("startDate")));
                    currentEdition.setEndDate(cursor.getString(cursor.getColumnIndex("endDate")));
                    currentEdition.setVenueName(cursor.getString(cursor.getColumnIndex("venueName")));
                    currentEdition.setVenueCity(cursor.getString(cursor.getColumnIndex("venueCity")));
                    currentEdition.setVenueState(cursor.getString(cursor.getColumnIndex("venueState")));
                    currentEdition.setVenueCountry(cursor.getString(cursor.getColumnIndex("venueCountry")));
                    currentEdition.setEstimatedDownloadSize(cursor.getString(cursor.getColumnIndex("estimatedDownloadSize")));

                    // Offline editions are marked not expired before the dispatch below checks
                    // isExpired.
                    currentEdition.setExpired(false);
                    currentEdition.setExpirationAlert(cursor.getString(cursor.getColumnIndex("expirationAlert")));
                    currentEdition.setSupportedActivtouchVersions(cursor.getString(cursor.getColumnIndex("supportedActivtouchVersions")));
                    currentEdition.setMaximumBuildType(cursor.getString(cursor.getColumnIndex("maximumBuildType")));
                    List<Branch> branches = new ArrayList();
                    branches.add(branch);
                    currentEdition.setBranches(branches);

                    editionsOfflineMap.put(code, currentEdition);
                }

                cursor.moveToNext();
            }
        }
        cursor.close();

        // Dispatch the editions into the good RecyclerView
        for (Edition e : editionsOfflineMap.values()) {
            if (e.isExpired()) {
                editionListPast.add(e);
            } else {
                editionListCurrent.add(e);
            }
        }

        loadRecyclerAdapter();
    }

    private void loadRecyclerAdapter() {
        // Current-edition cards are 90% of the screen width and past-edition cards 55%, both in
        // dp.
        float widthAdapt = (float) (dpWidth * 0.9);

        EditionAdapter adaptCurrent = new EditionAdapter(getApplicationContext(),
                R.layout.edition_selection_item_now, editionListCurrent, widthAdapt, margin);
        recyclerViewCurrent.setAdapter(adaptCurrent);

        widthAdapt = (float) (dpWidth * 0.55);

        EditionAdapter adaptOther = new EditionAdapter(getApplicationContext(),
                R.layout.edition_selection_item_others, editionListPast, widthAdapt, margin);
        recyclerViewPast.setAdapter(adaptOther);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Results from launched activities are ignored, and super is not called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
