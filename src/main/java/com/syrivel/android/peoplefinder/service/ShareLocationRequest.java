/*
 * Posts a location-share request to the share web service and records whether the server answered
 * with the LOCATION_SHARED status. Extra fields are collected with putArg before send. send then
 * builds a form-style body from the fixed fields plus those extras, and stores the outcome so
 * hasBeenSuccessfullySend can be read afterwards. Any failure during send leaves that flag false.
 */
package com.syrivel.android.peoplefinder.service;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.Pair;

import com.syrivel.android.R;
import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.ShareRequestAggregate;
import com.syrivel.infrastructure.android.service.UserLoginService;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ShareLocationRequest implements ShareRequestAggregate {

    private static final String EDITION = "edition";
    private static final String USER_ID = "user_id";
    private static final String TARGET_USER_ID = "target_user_id";
    private static final String UDID = "udid";
    private static final String GEOLOC = "geoloc";

    public static final String EQUALS = "=";
    public static final String AND = "&";
    public static final String LOCATION_SHARED_SUCCESS_STATUS = "LOCATION_SHARED";

    /**
     * User whose ID is sent as target_user_id.
     */
    private String targetID;
    /**
     * Starts false and becomes true only when a send gets the success status back. cancel resets
     * it.
     */
    private boolean successfullySend = false;
    private Context context;
    /**
     * Extra key/value fields, kept in insertion order and appended after the fixed fields.
     */
    private List<Pair<String, String>> requestArgs = new ArrayList<>();

    /**
     * Duplicate keys are kept, and each value is appended to the body as given. The method returns
     * this so calls can be chained before send.
     */
    @Override
    public ShareRequestAggregate putArg(String argType, String value) {
        this.requestArgs.add(new Pair<>(argType, value));
        return this;
    }

    /**
     * Package-private, so instances come from ShareServiceFactory.
     */
    ShareLocationRequest(Context context, String targetID) {
        this.context = context;
        this.targetID = targetID;
    }

    @Override
    public void send() {
        Resources resources = context.getResources();
        String url = resources.getString(R.string.sharelocation_webservice_url);

        UserLoginService userService = UserLoginService.fromContext(context);
        String loginUserID = "";
        try {
            loginUserID = userService.getUserId();
            // Body shape, for example: edition=CODE&user_id=42&udid=ID&target_user_id=7, followed
            // by any putArg pairs in order.
            String args = EDITION + EQUALS + resources.getString(R.string.show_code);
            args += AND + USER_ID + EQUALS + loginUserID;
            args += AND + UDID + EQUALS + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            args += AND + TARGET_USER_ID + EQUALS + targetID;

            for (Pair<String, String> requestArg : requestArgs) {
                args += AND + requestArg.first + EQUALS + requestArg.second;
            }

            String httpPostContent = HttpUtil.post(url, args);
            // An empty reply is turned into an exception so it takes the same cancel path as
            // network errors.
            if (httpPostContent.isEmpty()) {
                throw new Exception();
            }
            // A reply that is not a JSON object causes a ClassCastException. A missing status
            // causes a NullPointerException. Both are caught below and leave the flag false.
            Object jsonParse = JSONValue.parse(httpPostContent);
            JSONObject object = (JSONObject) jsonParse;
            String status = (String) object.get("status");
            this.successfullySend = status.equals(LOCATION_SHARED_SUCCESS_STATUS);

        } catch (Exception e) {
            e.printStackTrace();
            this.cancel();
        }
    }

    /**
     * Only clears the success flag. It does not abort an HTTP call already in flight.
     */
    @Override
    public void cancel() {
        this.successfullySend = false;
    }

    public boolean hasBeenSuccessfullySend() {
        return this.successfullySend;
    }
}
