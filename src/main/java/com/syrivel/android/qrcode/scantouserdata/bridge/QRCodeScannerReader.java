/*
 * Handles one scanned code in the user-data flow. It checks whether the logged-in user may scan,
 * sends the code through the request service and stores the returned scan history locally. On a
 * response it looks for an earlier record with the same field values. A match gets a new date and
 * is updated; otherwise the scan is inserted as a new record. Both paths then broadcast a
 * smart-action intent built from the after-scan action and the record's id. Service errors show a
 * toast.
 */
package com.syrivel.android.qrcode.scantouserdata.bridge;

import android.content.Context;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.qrcode.scantouserdata.service.ScanInfoDataRequest;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;
import com.syrivel.domain.entity.userdata.ScanHistory;
import com.syrivel.domain.entity.userdata.UserDataFactory;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

import java.util.Date;

class QRCodeScannerReader implements ScanInfoDataRequest.ScanUserDataRequestListener {

    private final Context context;
    private final ScanInfoDataRequest service;

    public QRCodeScannerReader(Context context, ScanInfoDataRequest service) {
        this.context = context;
        this.service = service;
    }

    public void onQRCodeScanned(String qrCodeText) {
        // Exhibitors are blocked only when the allowRepScanning resource is false; every other
        // user reaches the service.
        boolean shouldPreventScanning = !context.getResources().getBoolean(R.bool.allowRepScanning);
        if(LoginDataProvider.INSTANCE.isLoggedUserAnExhibitor() && shouldPreventScanning)
            Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("scan_not_permitted_message"), Toast.LENGTH_LONG).show();
        else
            service.request(qrCodeText, this);
    }

    @Override
    public void onResponse(ScanHistory newData) {
        // Every scan field plus the target type and id is used as a filter, so only an exactly
        // matching earlier scan counts as existing. The result strategy then chooses between
        // update and insert.
        UserDataQuery.newQuery(context)
                .forClass(newData.getClassType())
                .andGroupName(newData.getGroupType())
                .filter(DataField.ColumnType.PARAM_INT, newData.getType())

                .filter(DataField.ColumnType.PARAM_STRING_1, newData.getInfo())
                .filter(DataField.ColumnType.PARAM_STRING_2, newData.getOtherInfo())
                .filter(DataField.ColumnType.PARAM_STRING_3, newData.getRawScan())

                .filter(DataField.ColumnType.TARGET_TYPE, newData.getTargetType().getValue())
                .filter(DataField.ColumnType.TARGET_ID, newData.getTargetId())
                .execute(createUserDataResultStrategy(newData), createUserDataFactory());
    }

    void executeSmartActionForUserDataID(String dataID) {
        // The stored id is mapped through dataIDFromSherpaKey and turned into a string. It is then
        // appended after a slash to the configured after-scan action, giving "<action>/<id>".
        String readableDataID = UserDataProvider.dataIDFromSherpaKey(context, dataID).toString();
        String smartActionUri = EditionPackageResources.Companion.getInstance().getAfterScanSmartAction().concat("/" + readableDataID);
        context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(smartActionUri, context));
    }

    /**
     * newData is captured so that onFail can insert it as a new record. onSuccess works on the
     * record the query returned.
     */
    private UserDataProvider.ResultStrategy<ScanHistory> createUserDataResultStrategy(final ScanHistory newData) {
        return new UserDataProvider.ResultStrategy<ScanHistory>() {
            @Override
            public void onSuccess(ScanHistory data) {
                // Only the date is refreshed on an existing record, so scanning the same code
                // again updates it instead of adding a second row.
                data.setDate(new Date());
                UserDataProvider.update(context, data);
                executeSmartActionForUserDataID(data.getId());
            }

            @Override
            public void onFail() {
                String dataID = UserDataProvider.insert(context, newData);
                executeSmartActionForUserDataID(dataID);
            }
        };
    }

    private static UserDataFactory createUserDataFactory() {
        // Lets the query build ScanHistory instances for the rows it reads.
        return ScanHistory::new;
    }

    @Override
    public void onError() {
        Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("error_scan_cannot_be_completed"), Toast.LENGTH_LONG).show();
    }
}
