/*
 * Bridge handler that asks CurrentUserPositionProvider for the user's position and answers through
 * a listener. onResult turns the GeolocationPosition into a JSON object for the page, and onCancel
 * answers with an error instead.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers with the user's position {x, y, floorplan, name, foreignId}: the live one, or else the
 * booth the user picks in the "I am here" dialog. Cancelling the dialog gives a USER_ERROR.
 */
class GetUserPositionAction extends JSActionHandler {

    GetUserPositionAction(final Context context) {
        super(context);
    }

    @Override
    public void handle(Object data, final WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        // The reply is sent from the listener rather than from handle, so the page waits until a
        // position is resolved or the dialog is cancelled.
        CurrentUserPositionProvider.resolve(getContext(), new CurrentUserPositionProvider.MapPositionListener() {
            @Override
            public void onResult(GeolocationPosition position) {
                try {
                    final JSONObject result = new JSONObject();
                    result.put("x", position.getX());
                    result.put("y", position.getY());
                    result.put("floorplan", position.getFloorplan());
                    result.put("name", position.getPositionName());
                    result.put("foreignId", position.getForeignID());
                    jsCallback.callback(result);
                } catch (JSONException exception) {
                    // A JSONException from put, such as one raised by a non-finite coordinate, is
                    // answered with an INTERNAL_ERROR carrying its message.
                    jsCallback.callback(WebViewJavascriptBridge.createErrorData(WebViewJavascriptBridge.ErrorCode.INTERNAL_ERROR, exception.getMessage()));
                }
            }

            @Override
            public void onCancel() {
                // Cancelling is reported as USER_ERROR, which lets the page tell it apart from the
                // INTERNAL_ERROR of a position that cannot be encoded.
                jsCallback.callback(WebViewJavascriptBridge.createErrorData(WebViewJavascriptBridge.ErrorCode.USER_ERROR,
                        "No position selected"));
            }
        });
    }
}
