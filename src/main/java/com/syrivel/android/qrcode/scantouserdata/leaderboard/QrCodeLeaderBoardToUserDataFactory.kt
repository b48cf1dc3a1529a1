/*
 * Creates a new QRCodeScannerLeaderBoard resolver on each call, bound to the context passed in.
 */
package com.syrivel.android.qrcode.scantouserdata.leaderboard

import android.content.Context

import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolverFactory

class QrCodeLeaderBoardToUserDataFactory : QrCodeResponseResolverFactory {
    override fun createQrCodeResponseStrategy(context: Context): QrCodeResponseResolver {
        return QRCodeScannerLeaderBoard(context)
    }
}
