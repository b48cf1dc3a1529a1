/*
 * Decides whether a scanned code belongs to the leaderboard flow by matching it against a
 * configured pattern, then hands accepted codes to QRCodeScannerLeaderBoardReader and reports the
 * ready state whatever the reader's outcome.
 */
package com.syrivel.android.qrcode.scantouserdata.leaderboard

import android.content.Context

import com.syrivel.android.gui.qrcode.QRCodeState
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver
import com.syrivel.data.local.EditionPackageResources

class QRCodeScannerLeaderBoard(context: Context) : QrCodeResponseResolver(true, true, context) {
    private val resources: EditionPackageResources
        private get() = EditionPackageResources.getInstance()

    override fun validatesConditions(qrCode: String): Boolean {
        val regex = resources.qrCodeLeaderBoardValidationRegex
        // An empty configured pattern rejects every code, and a non-empty one must match the whole
        // code.
        return if (regex.isNotEmpty()) {
            Regex(regex).matches(qrCode)
        } else {
            false
        }
    }

    override fun resolve(qrCode: String): QRCodeState {
        val reader = QRCodeScannerLeaderBoardReader(context)
        reader.onQRCodeScanned(qrCode)
        return QRCodeState.STATE_READY
    }
}
