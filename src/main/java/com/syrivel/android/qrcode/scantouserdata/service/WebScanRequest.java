/*
 * Sends scanned text either to a local smart action or to the scan web service, and passes the
 * reply back to the listener. request stores the listener, then createUrlForQrCode decides the
 * route. Codes under the fixed https root become a smart-action broadcast and return an empty URL,
 * which ends the request without calling the listener. Other codes become a service URL built from
 * the edition code, the logged user id and the encoded text. The HTTP stream delivers the reply
 * body to onNext, which parses it.
 */
package com.syrivel.android.qrcode.scantouserdata.service;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.common.http.URLEncoder;
import com.syrivel.android.common.rx.AutoUnsubscribableSubscriber;
import com.syrivel.android.common.rx.SimpleSubscriber;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.qrcode.scantouserdata.parser.ScanHistoryParser;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.domain.entity.userdata.ScanHistory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

import timber.log.Timber;

class WebScanRequest extends SimpleSubscriber<String> implements ScanInfoDataRequest {
    private Context context;
    /**
     * Set in request before any HTTP call starts, so onNext reports to the listener of the latest
     * request.
     */
    private ScanInfoDataRequest.ScanUserDataRequestListener listener;

    public WebScanRequest(Context context) {
        this.context = context;
    }

    @Override
    public void onNext(String jsonString) {
        // A parse failure or a server error goes to onError and is logged; the listener never
        // receives a partial result.
        try {
            ScanHistory newData = ScanHistoryParser.parse(jsonString);
            listener.onResponse(newData);
        } catch (Exception e) {
            listener.onError();
            Timber.e(e);
        }
    }

    private String createUrlForQrCode(String qrCodeText) {
        if (qrCodeText.startsWith("https://qr-apps.example/")) {
            // 24 is the length of the root prefix checked above, so "<root>a/b/c/d" leaves
            // "a/b/c/d".
            String noRootSherpaUrl = qrCodeText.substring(24);
            String[] params = noRootSherpaUrl.split("/");
            StringBuilder builder = new StringBuilder();
            // The first two segments are dropped and the rest are rejoined, each followed by a
            // slash: "a/b/c/d" gives "c/d/".
            for (int i = 2; i < params.length; i++) {
                builder.append(params[i]);
                builder.append("/");
            }
            String path = builder.toString();
            // The last slash is removed, so "c/d/" becomes "c/d". With two segments or fewer the
            // path stays empty and an empty action is broadcast.
            Intent smartActionIntent = NavigationIntentFactory.newSmartActionIntent(path.isEmpty() ? path : path.substring(0, path.lastIndexOf("/")), context);
            context.sendBroadcast(smartActionIntent);
            // An empty result tells request that no web call is needed.
            return "";
        } else {
            String loggedUserId = LoginService.getLoggedUserId();
            String editionCode = ContainerCore.INSTANCE.getEditionCode();
            // The configured webservice string is a format pattern that takes the edition code,
            // the user id and the UTF-8 encoded text, in that order.
            return String.format(EditionPackageResources.Companion.getInstance().getScanWebservice(), editionCode, loggedUserId, URLEncoder.utf8Encode(qrCodeText));
        }
    }

    @Override
    public void request(String qrCodeText, ScanUserDataRequestListener listener) {
        this.listener = listener;
        String formattedUrl = createUrlForQrCode(qrCodeText);
        if (formattedUrl.isEmpty()) {
            return;
        }
        // This object is wrapped as the subscriber, so the response body arrives in onNext.
        HttpUtil.newAndroidAsyncHttpStream(formattedUrl).subscribe(new AutoUnsubscribableSubscriber<>(this));
    }
}
