package com.syrivel.smartaction.qrcode;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.android.gui.qrcode.QRCodeState;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 *A SmartActionQRCodeStrategy is a strategy for reading SmartActionQRCode and generating associated broadcast.
 *
 */
class SmartActionQRCodeStrategy extends QrCodeResponseResolver {

    SmartActionQRCodeStrategy(Context context) {
        super(context);
    }

    private static final String SCHEME_NAME_PATTERN = "@SCHEME_NAME@";
    private static final String HOST_PATTERN = "@HOST@";

    /**
     * The scheme placeholder is replaced at validation time; letters-only host with an optional
     * path.
     */
    private static final String SMART_ACTION_QRCODE_PATTERN = SCHEME_NAME_PATTERN + "://[a-zA-Z]*(/.+)?";
    private static final String SMART_ACTION_LANDING_PATTERN = "http://" + HOST_PATTERN + "/landing/qr/[a-zA-Z]+(\\?[a-zA-Z]+=[a-zA-Z0-9]+)?";

    @Override
    public boolean validatesConditions(String url) {
        // The scheme name goes into the regex unquoted, and matches() requires the whole URL to
        // match.
        return url.matches(SMART_ACTION_QRCODE_PATTERN.replaceAll(SCHEME_NAME_PATTERN, context.getString(R.string.scheme_name)));
    }

    @Override
    public QRCodeState resolve(String qrCodeContent) {
        // The code's own scheme is dropped: the action is sent under the edition's scheme, whose
        // resolver strips one scheme only.
        String smartAction = qrCodeContent.substring(qrCodeContent.indexOf("://") + 3);
        Intent intent = NavigationIntentFactory.newSmartActionIntent(smartAction, context);
        context.sendBroadcast(intent);
        // Always reports ready, because the broadcast is sent asynchronously and its outcome is
        // not awaited.
        return QRCodeState.STATE_READY;
    }

}
