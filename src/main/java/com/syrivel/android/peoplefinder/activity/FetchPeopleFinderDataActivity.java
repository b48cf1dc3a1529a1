/*
 * Shows a cancellable progress dialog while it makes sure the shared-location data for an ID is
 * available, then runs the wrapped intent it was started with and closes. It first asks
 * UserDataReader for the data. If that succeeds, it proceeds at once. If not, it starts
 * FetchUserDataAsyncTask to download the data, and the download result decides between proceeding
 * and showing a failure toast. finish is overridden so that every exit also dismisses the dialog.
 */
package com.syrivel.android.peoplefinder.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.syrivel.android.peoplefinder.dataprovider.UserDataReader;
import com.syrivel.android.peoplefinder.task.DownloadResultStrategy;
import com.syrivel.android.peoplefinder.task.FetchUserDataAsyncTask;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.view.Toaster;

public class FetchPeopleFinderDataActivity extends Activity implements DialogInterface.OnCancelListener {

    /**
     * Extra holding the shared location ID; ShareLocationFetchDataIntentDecorator sets it
     * alongside the wrapped intent.
     */
    public static final String SHARE_LOCATION_ID_INTENT_KEY = "SHARE_LOCATION_ID";

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown before the lookup starts so the user can cancel while waiting.
        displayProcessDialog();

        // Null if the extra is absent; it is passed on unchanged.
        String shareLocationId = getIntent().getStringExtra(SHARE_LOCATION_ID_INTENT_KEY);
        UserDataReader userDataReader = new UserDataReader(this);
        userDataReader.onLoadSharedLocation(shareLocationId, createOnLoadSharedLocationResultStrategy(shareLocationId));
    }

    private void displayProcessDialog() {
        progressDialog = ProgressDialogUtil.create(
                this,
                ResourceUtils.INSTANCE.getLocalizedString("sharelocation_lookup_dialog_title"),
                ResourceUtils.INSTANCE.getLocalizedString("sharelocation_lookup_dialog_content"));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(this);
        progressDialog.show();
    }

    /**
     * Captures the ID so a failed local lookup can fall back to downloading the same location.
     */
    private UserDataProvider.ResultStrategy<SharedLocationData> createOnLoadSharedLocationResultStrategy(final String sharedLocationID) {
        return new UserDataProvider.ResultStrategy<SharedLocationData>() {
            @Override
            public void onSuccess(SharedLocationData data) {
                processNextIntent();
            }

            @Override
            public void onFail() {
                fetchUserData(sharedLocationID, createDownloadResultStrategy());
            }
        };
    }

    private void fetchUserData(String sharedLocationId, DownloadResultStrategy resultStrategy) {
        // A fresh task is built for each fetch.
        FetchUserDataAsyncTask fetchUserDataAsync = new FetchUserDataAsyncTask(this, resultStrategy);
        fetchUserDataAsync.execute(sharedLocationId);
    }

    private DownloadResultStrategy createDownloadResultStrategy() {
        return result -> {
            // On success the wrapped intent runs; on failure a toast is shown and the activity
            // closes without running it. Once the user has cancelled, neither happens.
            if (isFinishing()) {
                return;
            }
            if (result) {
                processNextIntent();
            } else {
                Toaster.newFailedMessage(FetchPeopleFinderDataActivity.this,
                        ResourceUtils.INSTANCE.getLocalizedString("cannot_display_sharedLocation")).show();
                finish();
            }
        };
    }

    /**
     * "DECORATE_INTENT_KEY" carries the DecoratedIntent that ShareLocationFetchDataIntentDecorator
     * put there; it is processed with this activity as context, and the activity then closes.
     */
    private void processNextIntent() {
        ((DecoratedIntent) getIntent().getParcelableExtra("DECORATE_INTENT_KEY")).processIntent(FetchPeopleFinderDataActivity.this);
        FetchPeopleFinderDataActivity.this.finish();
    }

    @Override
    public void finish() {
        // The field takes whatever ProgressDialogUtil.delete returns, and this runs on every exit,
        // including cancel.
        progressDialog = ProgressDialogUtil.delete(progressDialog);
        super.finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog closes the activity straight away; a download still running then
        // finds it finishing and drops its result.
        finish();
    }
}
