package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;

/**
 * Answers how the stored user position was obtained, as the GeolocationConstants.PositionType name:
 * NONE, I_AM_HERE, LAST_KNOWN or GEOLOCATED.
 */
class GetUserPositionStatusAction extends JSActionHandler {

    GetUserPositionStatusAction(final Context context) {
        super(context);
    }

    @Override
    public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        jsCallback.callback(MapPositionPersistentStorage.INSTANCE.getType().name());
    }
}
