/*
 * Shows one edition passed in the launching intent and lets the user download a chosen branch of
 * it, open it once downloaded, or delete it. onCreate reads the Edition extra and wires the
 * widgets. It shows the branch spinner only when the container config type is "develop", then
 * picks a branch and refreshes the download, open and delete buttons from the stored downloaded
 * flag. The download runs through ContainerAPI.AsyncDownload, and its completion callback either
 * finishes a pending back press or opens the edition through ContainerCore before launching
 * EditionLoaderActivity. While the progress bar is visible, branch changes and the delete dialog
 * are ignored.
 */
package com.syrivel.infrastructure.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.uicomponents.entitylistview.items.EditionImageAdapter;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.service.IForceUpdate;
import com.syrivel.atouch.infrastructure.android.task.EditionLoaderActivity;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.container.retrofit.Branch;
import com.syrivel.infrastructure.android.container.retrofit.Edition;
import com.syrivel.infrastructure.android.container.retrofit.EditionTrackingProvider;
import com.syrivel.infrastructure.android.service.container.ContainerAPI;
import com.syrivel.infrastructure.android.service.container.ContainerConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EditionDetailActivity extends AppCompatActivity {

    /**
     * Intent extra key under which the launcher must put a Serializable Edition; every method
     * below dereferences the edition read from it.
     */
    public static final String EDITION = "edition";
    private float dpWidth;
    private ProgressBar mProgressBar;
    private TextView mProgressTitle;
    private Edition selectedEdition;
    private Button openEditionButton;
    private ImageView downloadEdition;
    private Button openButton;
    /**
     * Set only when the user confirms stopping a running download; onDownloadComplete consumes it
     * to perform the real back navigation once the cancelled download reports back.
     */
    private boolean backRequested = false;
    private TextView deleteButton;
    private RecyclerView recyclerViewImage;
    /**
     * Non-null only between the download click and onDownloadComplete, so onBackPressed uses it to
     * decide whether to ask before leaving.
     */
    private ContainerAPI.AsyncDownload asyncDownload;
    /**
     * Static, so it is shared across instances; set to true on every resume, and nothing in this
     * class sets it back to false.
     */
    public static boolean isEditionDetailActivityFromBackground = false;
    private Spinner selectBranchSpinner;
    private RelativeLayout branchDropDown;
    /**
     * True when the container config type is "develop"; only then can the user pick a branch from
     * the spinner.
     */
    private boolean devMode = false;
    /**
     * Branch whose download state drives the buttons and whose name keys every download, open,
     * delete and preference call.
     */
    private Branch currentBranch;

    @Override
    protected void onCreate (Bundle b) {
        super.onCreate(b);

        selectedEdition = (Edition) getIntent().getSerializableExtra(EDITION);
        setContentView(R.layout.edition_detail_layout);
        openEditionButton = findViewById(R.id.btn_open_edition);
        downloadEdition = findViewById(R.id.btn_download);
        branchDropDown = findViewById(R.id.develop_spinner);
        mProgressBar = findViewById(R.id.edition_progress_bar);
        mProgressTitle = findViewById(R.id.progress_title);
        selectBranchSpinner = findViewById(R.id.select_branch);

        initWidgets();

        // devMode must be known before initBranchSelector, which installs the spinner adapter only
        // in develop mode.
        devMode = ContainerConfig.containerConfig(this).type.equals("develop");
        branchDropDown.setVisibility(devMode ? View.VISIBLE : View.GONE);

        initBranchSelector();

        // The config branch is the default; in develop mode a saved per-edition choice overrides
        // it only if the edition still lists that name. For example, a saved "feature" is ignored
        // when branchNames() holds only "main".
        var branchName = ContainerConfig.containerConfig(this).githubBranch;
        if(devMode) {
            var prefBranch = ContainerPreferencesKt.getSelectedBranch(this, selectedEdition.getCode());
            if (prefBranch != null && selectedEdition.branchNames().indexOf(prefBranch) != -1) {
                branchName = prefBranch;
            }
        }
        // Resolves the name to a Branch, falling back to the edition's first branch, before the
        // button state is computed from it.
        setCurrentBranch(branchName);
        loadImageRecyclerAdapter();
        isEditionBranchDownloaded();
    }

    protected void onResume(){
        super.onResume();
        isEditionDetailActivityFromBackground = true;
    }

    /**
     * Persists the chosen branch name per edition code, so the next onCreate in develop mode
     * restores it. Outside develop mode the spinner has no adapter, so the selection call has no
     * visible effect.
     */
    private void setCurrentBranch(String branch) {
        currentBranch = selectedEdition.branchByName(branch);
        if(currentBranch == null) {
            // The fallback keeps currentBranch non-null for the calls below; it relies on the
            // edition having at least one branch.
            currentBranch = selectedEdition.getBranches().get(0);
        }
        // Positions in the spinner match indexes in branchNames(), because the adapter is built
        // from that same list.
        var selectedIndex = selectedEdition.branchNames().indexOf(currentBranch.getGithubBranch());
        selectBranchSpinner.setSelection(selectedIndex);
        ContainerPreferencesKt.setSelectedBranch(this, selectedEdition.getCode(), currentBranch.getGithubBranch());
    }

    private void initBranchSelector() {
        if(devMode) {
            var namesList  = selectedEdition.branchNames();
            var arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, namesList);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            selectBranchSpinner.setAdapter(arrayAdapter);
            selectBranchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // A download is in progress, and its completion is tied to the branch it
                    // started with.
                    if (mProgressBar.getVisibility() == View.VISIBLE) {
                        // don't act on the selected item during download
                        return;
                    }
                    // Maps the spinner position back to a name through the same list the adapter
                    // was built from, then recomputes the buttons for that branch.
                    var selectedBranch = selectedEdition.branchNames().get(position);
                    setCurrentBranch(selectedBranch);
                    isEditionBranchDownloaded();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });
        }
    }

    /**
     * Sets one of three button states from the stored downloaded flag for this code and branch.
     * Downloaded: download hidden, open and delete shown. Not downloaded with no branches:
     * download shown but disabled and tinted grey. Otherwise: download shown, enabled and tinted
     * normally.
     */
    private void isEditionBranchDownloaded() {
        if (ContainerPreferencesKt.isEditionDownloaded(this, selectedEdition.getCode(), currentBranch.getGithubBranch())) {

            downloadEdition.setVisibility(View.GONE);
            isVisibleOpenDeleteButton(true);

        } else {
            // not downloaded

            if (selectedEdition.getBranches().isEmpty()) {
                downloadEdition.setVisibility(View.VISIBLE);
                downloadEdition.setEnabled(false);
                ImageViewCompat.setImageTintList(downloadEdition, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.container_btn_color_disabled)));
                isVisibleOpenDeleteButton(false);
            } else {
                downloadEdition.setVisibility(View.VISIBLE);
                downloadEdition.setEnabled(true);
                ImageViewCompat.setImageTintList(downloadEdition, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.container_btn_color)));
                isVisibleOpenDeleteButton(false);
            }

        }
    }

    /**
     * The progress bar shown here also blocks branch changes and deletion until the activity
     * finishes.
     */
    private void openEdition() {
        mProgressBar.setVisibility(View.VISIBLE);
        openEditionButton.setVisibility(View.GONE);

        // The Kotlin lambda has to return null to satisfy its Unit return type. The follow-up
        // action is handed to executeDownload, so the launch and finish happen only when that
        // action is run.
        ContainerCore.INSTANCE.initEdition(this, new ContainerEdition(selectedEdition.getCode(), currentBranch.getGithubBranch()), () -> {
            Runnable action = () -> {
                Intent intent = new Intent(this, EditionLoaderActivity.class);
                // NEW_TASK is added before this activity finishes, so the loader is started on its
                // own rather than returning here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                mProgressBar.setVisibility(View.GONE);
                openEditionButton.setVisibility(View.VISIBLE);
                mProgressTitle.setText("");
                finish();
            };
            PluginFactory.implementationsOf(IForceUpdate.class).each().executeDownload(this, action, false, true);
            return null;
        });
    }

    /**
     * Runs for both completed and cancelled downloads; clearing asyncDownload first stops later
     * back presses from offering to cancel.
     */
    private void onDownloadComplete(boolean success, boolean backPressed) {
        asyncDownload = null;
        mProgressBar.setVisibility(View.GONE);
        // After a cancel, no success or failure UI is applied. The back navigation happens only if
        // the user asked for it through the stop dialog, and the flag is reset either way.
        if (backPressed) {
            if (backRequested) {
                super.onBackPressed();
            }
            backRequested = false;
            return;
        }
        backRequested = false;
        if (success) {
            String installingTitleText = ResourceUtils.INSTANCE.getLocalizedString("container_download_install");
            String status;
            // getLocalizedString is treated as missing when it returns the key itself; then the
            // bundled string resource is used. The same fallback appears for every localized
            // status text here.
            if(installingTitleText.equals("container_download_install")) {
                status = getString(R.string.container_package_installing);
            } else {
                status = installingTitleText;
            }
            mProgressTitle.setText(status);
            downloadEdition.setVisibility(View.GONE);
            Handler handler = new Handler();
            ImageView background = findViewById(R.id.download_complete);
            background.setVisibility(View.VISIBLE);
            // The completion overlay stays up for 50 ms; after that the open and delete buttons
            // come back and the edition is opened straight away.
            handler.postDelayed(() -> {
                background.setVisibility(View.GONE);
                isVisibleOpenDeleteButton(true);
                openEdition();
            }, 50);
        } else {
            // A failed download restores the buttons for the current branch before the error
            // toast.
            isEditionBranchDownloaded();
            if (!backPressed) {
                Toast.makeText(this, ResourceUtils.INSTANCE.getLocalizedString("force_update_general_error"), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void showDialog(Context context) {
        // No deletion while a download or an open is in progress.
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        DialogBuilderFactory.newAlertDialogBuilder(context)
                .setMessage(getString(R.string.container_alert_dialog_prompt))
                .setCancelable(false)
                .setPositiveButton("Delete", (dialog, which) -> {
                    // Deletes only the current branch of this edition, then recomputes the buttons
                    // so the download icon returns.
                    ContainerCore.INSTANCE.deleteEdition(
                            EditionDetailActivity.this,
                            selectedEdition.getCode(),
                            currentBranch.getGithubBranch()
                    );
                    isEditionBranchDownloaded();
                    dialog.dismiss();
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.dismiss();
                })
                .create()
                .show();
    }

    @Override
    public void onBackPressed() {
        // While a download is running, leaving needs confirmation; "continue" just closes the
        // dialog.
        if (asyncDownload != null) {
            DialogBuilderFactory.newAlertDialogBuilder(this)
                    .setMessage(getString(R.string.container_stop_download))
                    .setPositiveButton(getString(R.string.container_stop_download_cancel), (dialog, which) -> {
                        dialog.dismiss();
                        // The download may have finished while the dialog was open, in which case
                        // the activity leaves at once. Otherwise it cancels, shows the cancelling
                        // text and waits for onDownloadComplete to do the back press.
                        if (asyncDownload != null) {
                            asyncDownload.cancel(false);
                            mProgressTitle.setText(getString(R.string.container_download_cancelling));
                            backRequested = true;
                        } else {
                            super.onBackPressed();
                        }
                    })
                    .setNegativeButton(getString(R.string.container_stop_download_continue),(dialog, which) -> {
                        dialog.dismiss();
                    }).setCancelable(false).create().show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads the tracking row for this edition code and branch. It returns true only when the first
     * row's pkg_type is "full"; with no row the type stays empty and the result is false.
     */
    private boolean isEditionLoadedLecacy() {
        String[] selectArgs = new String[]{selectedEdition.getCode(), currentBranch.getGithubBranch()};
        Cursor cursor = EditionTrackingProvider.getInstance(this).rawQuery
                (getResources().getString(R.string.sql_req_download_edition_tracking), selectArgs);
        String currentType = "";
        if (cursor.moveToFirst()) {
            currentType = cursor.getString(cursor.getColumnIndex("pkg_type"));
        }
        cursor.close();
        return currentType.equals("full");
    }

    private void initWidgets() {
        TextView mText = findViewById(R.id.edition_title);
        mText.setText(selectedEdition.getTitle());

        mText = findViewById(R.id.catchphrase);
        mText.setText(selectedEdition.getSubTitle());

        mText = findViewById(R.id.edition_description);
        mText.setText(selectedEdition.getDescription());

        mText = findViewById(R.id.edition_city);
        mText.setText(selectedEdition.getVenueCity() + ", " + selectedEdition.getVenueCountry());

        mText = findViewById(R.id.edition_show_date);
        // Dates arrive as yyyy-MM-dd and are shown as full month name, two-digit day and year in
        // the default locale. If either date fails to parse, the date view keeps its layout text.
        try {
            SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date startDate = sourceFormat.parse(selectedEdition.getStartDate());
            Date endDate = sourceFormat.parse(selectedEdition.getEndDate());
            SimpleDateFormat df = new SimpleDateFormat("MMMM dd, yyyy");
            String formattedStartDate = df.format(startDate);
            String formattedEndDate = df.format(endDate);
            mText.setText(formattedStartDate + " - " + formattedEndDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Disabling and hiding the button at once prevents a second download from starting for the
        // same click sequence.
        downloadEdition.setOnClickListener(view -> {
            downloadEdition.setEnabled(false);
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressTitle.setVisibility(View.VISIBLE);
            String startingTitleText = ResourceUtils.INSTANCE.getLocalizedString("container_download_start");
            String status;
            if(startingTitleText.equals("container_download_start")) {
                status = getString(R.string.container_download_starting);
            } else {
                status = startingTitleText;
            }
            mProgressTitle.setText(status);
            downloadEdition.setVisibility(View.GONE);

            // The download is keyed by edition code and current branch name; the first callback
            // goes to onDownloadComplete, the second reports progress.
            asyncDownload = new ContainerAPI.AsyncDownload(this, selectedEdition.getCode(), currentBranch.getGithubBranch(),
                    (success, backPressed) -> onDownloadComplete(success, backPressed),
                    (index, max, mode) -> {
                        // mode 0 reports download progress
                        if (mode == 0) {
                            String progressText = ResourceUtils.INSTANCE.getLocalizedString("container_download_progress");
                            String downloadStatus;
                            if(progressText.equals("container_download_progress")) {
                                downloadStatus = getString(R.string.container_download_status);
                            } else {
                                downloadStatus = progressText;
                            }
                            // index is zero-based, so with index 0 and max 5 the text is formatted
                            // with 1 and 5.
                            mProgressTitle.setText(String.format(downloadStatus, index + 1, max));
                        };

                        //TODO : handle unzip progressiv progression

                    });
            // asyncDownload stays non-null until onDownloadComplete clears it.
            asyncDownload.execute();
        });

        openEditionButton.setOnClickListener(view -> openEdition());

        mText = findViewById(R.id.btn_del_edition);
        // Delete only asks for confirmation; showDialog ignores taps while the progress bar is
        // visible.
        mText.setOnClickListener(view -> showDialog(this));
    }

    private void loadImageRecyclerAdapter() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Converts the screen width to dp. For example, 1080 px at density 2.625 gives about 411.4
        // dp, so each carousel image is about 370.3 dp wide (90%).
        dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        float imageWitdh = (float) (dpWidth * 0.9);

        LinearLayoutManager linearHorizontal = new LinearLayoutManager(EditionDetailActivity.this, LinearLayoutManager.HORIZONTAL, false);

        recyclerViewImage = findViewById(R.id.editionRecyclerViewImage);
        recyclerViewImage.setHasFixedSize(true);
        recyclerViewImage.setLayoutManager(linearHorizontal);
        recyclerViewImage.setFocusable(false);

        // Snaps the horizontal image carousel so one image settles in place after a fling.
        SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recyclerViewImage);

        EditionImageAdapter adapt = new EditionImageAdapter(
                getApplicationContext(),
                selectedEdition.getCode(),
                selectedEdition.getImages(),
                imageWitdh,
                R.layout.edition_selection_image_caroussel
        );
        recyclerViewImage.setAdapter(adapt);
    }

    /**
     * Looks up both views on each call. The open button is the same view as openEditionButton.
     */
    private void isVisibleOpenDeleteButton(boolean isVisible) {
        openButton = findViewById(R.id.btn_open_edition);
        deleteButton = findViewById(R.id.btn_del_edition);

        if (isVisible) {
            openButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            // When the buttons are hidden, the progress title falls back to the plain download
            // label.
            String downloadText = ResourceUtils.INSTANCE.getLocalizedString("container_download");
            String status;
            if(downloadText.equals("container_download")) {
                status = getString(R.string.container_download);
            } else {
                status = downloadText;
            }
            mProgressTitle.setText(status);
            openButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
    }
}
