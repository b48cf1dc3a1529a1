/*
 * Chooses a resolver for a scanned QR code string and runs it after checking connectivity and
 * login. getQrCodeStrategies builds a default resolver plus an ordered list of plugin resolvers,
 * which the launching activity's VALID_RESPONSES extra can narrow. handleQrCode uses the first
 * listed resolver whose conditions accept the raw value, or else the default. A resolver that
 * needs network while offline gives STATE_READY after a toast; one that needs login while logged
 * out starts login and returns WAITING_LOGGING holding the raw value. Otherwise a scan statistic
 * is sent and the resolver's result is returned.
 */
package com.syrivel.android.gui.qrcode;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.syrivel.android.common.net.NetworkHelper;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolverFactory;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class QRCodeResponseHandler {
    public final static String VALID_RESPONSES = "com.syrivel.qr.valid_responses";

    private QrCodeResponseResolver defaultResponse;
    /**
     * Kept in factory load order, and that order sets priority when several resolvers accept the
     * same value.
     */
    private List<QrCodeResponseResolver> responseResolversStrategyList;

    /**
     * Must run before handleQrCode, or the resolver list is still null. A failure creating the
     * default resolver propagates. A failing plugin factory is only logged, and resolvers added
     * before it are kept. An activity started with VALID_RESPONSES keeps only the resolvers those
     * features name (a feature names a package of the resolver's factory, e.g. "campaign").
     */
    public void getQrCodeStrategies(Context context) {
        defaultResponse = PluginAbstractFactory.newQrCodeResponseResolverFactory().createQrCodeResponseStrategy(context);

        responseResolversStrategyList = new ArrayList<>();
        // For a context that is not an Activity this is null, which turns filtering off.
        String[] validResponses = context instanceof Activity
                ? ((Activity) context).getIntent().getStringArrayExtra(VALID_RESPONSES) : null;

        try {
            for (QrCodeResponseResolverFactory factory : PluginAbstractFactory.loadQrCodeResponseResolverFactory()) {
                if (isValidResponse(factory, validResponses)) {
                    responseResolversStrategyList.add(factory.createQrCodeResponseStrategy(context));
                }
            }
        } catch (Exception ignored) {
            Timber.e("Error while loading QR Code response handler.");
        }
    }

    private static boolean isValidResponse(QrCodeResponseResolverFactory factory, String[] validResponses) {
        // Null accepts every factory; an empty array accepts none.
        if (validResponses == null) {
            return true;
        }
        // Matches whole package segments: a factory in a.b.campaign.qr splits into [a, b,
        // campaign, qr], so "campaign" matches and "camp" does not.
        List<String> packages = Arrays.asList(factory.getClass().getPackage().getName().split("\\."));
        for (String feature : validResponses) {
            if (packages.contains(feature)) {
                return true;
            }
        }
        return false;
    }

    public QRCodeState handleQrCode(Context context, String rawValue) {
        QrCodeResponseResolver responseResolver = locatingMatchingStrategy(rawValue);

        if (responseResolver.requiresConnectivity() && !NetworkHelper.isNetworkAvailable(context)) {
            Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("no_internet_connection_try_again"), Toast.LENGTH_LONG).show();
            return QRCodeState.STATE_READY;
        }

        LoginProvider loginProvider = LoginService.createProvider(context);

        if (responseResolver.requiresAuthentication() && !loginProvider.isLogged()) {
            // Login starts with a no-op listener and is not awaited; the returned state carries
            // rawValue so the caller can handle the code again later.
            loginProvider.login(LoginListener.NULL);
            return new QRCodeState(QRCodeState.State.WAITING_LOGGING, rawValue);
        }

        StatisticSender.send(context, EventStatType.DO_QR_SCAN, ATouchApplication.getStatisticCurrentPageId(), rawValue);

        return responseResolver.resolve(rawValue);
    }

    private QrCodeResponseResolver locatingMatchingStrategy(String rawValue) {
        QrCodeResponseResolver qrCodeResponseResolver = defaultResponse;

        // The first matching resolver wins; with no match or an empty list, the default is
        // returned.
        for (QrCodeResponseResolver responseResolver : responseResolversStrategyList) {
            if (responseResolver.validatesConditions(rawValue)) {
                qrCodeResponseResolver = responseResolver;
                break;
            }
        }

        return qrCodeResponseResolver;
    }
}
