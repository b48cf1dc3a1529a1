/*
 * Handles a scanned leaderboard code by checking the exhibitor permission and looking the code up
 * in the local database. For a matched code it records a scan history entry for the row's target
 * and then broadcasts the smart action stored on that row. A scan history user-data query runs
 * first, and its result strategy inserts the new entry whether the lookup succeeds or fails.
 * Problems reach the user only as long toasts.
 */
package com.syrivel.android.qrcode.scantouserdata.leaderboard

import android.content.Context
import android.widget.Toast

import com.syrivel.android.R
import com.syrivel.data.local.ResourceUtils
import com.syrivel.data.local.sharedpreferences.LoginDataProvider
import com.syrivel.domain.entity.userdata.QrScanHistory
import com.syrivel.domain.entity.userdata.UserDataFactory
import com.syrivel.domain.entity.userdata.annotation.DataField
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory

import java.util.Date

class QRCodeScannerLeaderBoardReader(private val context: Context) {
    fun onQRCodeScanned(qrCode: String) {
        val allowRepScanning = context.resources.getBoolean(R.bool.allowRepScanning)
        // Exhibitors stop here unless the allowRepScanning resource flag is true; other users
        // always continue.
        if ((LoginDataProvider.isLoggedUserAnExhibitor && !allowRepScanning)) {
            Toast.makeText(context, ResourceUtils.getLocalizedString("scan_not_permitted_message"), Toast.LENGTH_LONG).show()
            return
        }
        val smartActionSelect = SQLiteQueryFactory
                .buildShowDataQuery(context, R.string.scan_qr_code_select)
        val cursor = smartActionSelect
                .addStringParam(":qrc_data", qrCode)
                .execForCursor()
        // Only the first matching row is read, and the cursor is closed on both branches before
        // any further work.
        if (cursor.moveToFirst()) {
            val targetid = cursor.getString(cursor.getColumnIndex("targetid"))
            val smartActionAfterScan = cursor.getString(cursor.getColumnIndex("smartaction_after_scan"))
            cursor.close()
            // The targetid column must hold a numeric string, because toInt parses it into the
            // history entry's target id.
            val qrScanHistory = QrScanHistory(Date(), "qr_code", targetid.toInt())
            onResponse(qrScanHistory)
            val smartIntent = NavigationIntentFactory.newSmartActionIntent(smartActionAfterScan, context)
            context.sendBroadcast(smartIntent)
        } else {
            cursor.close()
            onError()
        }
    }

    private fun onResponse(data: QrScanHistory) {
        val queryBuilder = UserDataQuery.newQuery(context)
                .forClass(data.classType)
                .andGroupName(data.groupType)
                .filter(DataField.ColumnType.TARGET_TYPE, data.targetType.value)
                .filter(DataField.ColumnType.TARGET_ID, data.targetId!!)

        queryBuilder.execute(createUserDataResultStrategy(data), createUserDataFactory())
    }

    /**
     * Both callbacks insert the same new entry and ignore any entity found, so every resolved scan
     * is recorded once more.
     */
    private fun createUserDataResultStrategy(newData: QrScanHistory): UserDataProvider.ResultStrategy<QrScanHistory> {
        return object : UserDataProvider.ResultStrategy<QrScanHistory> {
            override fun onSuccess(entity: QrScanHistory) {
                UserDataProvider.insert(context, newData)
            }

            override fun onFail() {
                UserDataProvider.insert(context, newData)
            }
        }
    }

    private fun onError() {
        Toast.makeText(context, ResourceUtils.getLocalizedString("error_scan_cannot_be_completed"), Toast.LENGTH_LONG)
                .show()
    }

    /**
     * Supplies empty QrScanHistory instances for the query to fill.
     */
    private fun createUserDataFactory(): UserDataFactory<QrScanHistory> {
        return UserDataFactory { QrScanHistory() }
    }
}
