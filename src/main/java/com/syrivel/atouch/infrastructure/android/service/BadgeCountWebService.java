/*
 * Fetches a badge count over HTTP from a URL built from a base and the login token, and returns 0
 * on any failure.
 */
package com.syrivel.atouch.infrastructure.android.service;

import android.content.Context;
import android.text.TextUtils;

import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.common.json.JSONUtils;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.infrastructure.android.util.URLUtil;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.math.NumberUtils;

import timber.log.Timber;

public class BadgeCountWebService {

    private final static String NOTIFICATION_COUNT = "notificationCount";

    private final Context context;

    public BadgeCountWebService(Context context) {
        this.context = context;
    }

    /**
     * Returns 0 when the call throws, when "success" is not true, or when the count text does not
     * parse as an int; nothing is rethrown.
     */
    public int getCount(String urlBase) {
        int count = 0;

        try {
            String url = URLUtil.composeURL(urlBase, LoginService.getToken());
            String result = HttpUtil.get(url);

            boolean isSuccess = BooleanUtils.toBoolean(JSONUtils.getFieldFromJSON(result, "success"));

            if (isSuccess) {
                String data = JSONUtils.getFieldFromJSON(result, "data");
                // A non-empty data field wins over the top-level field. For example, success true
                // with data {"count":3} gives 3, while success true with no data and
                // notificationCount 5 gives 5.
                String countField = !TextUtils.isEmpty(data) ? JSONUtils.getFieldFromJSON(data, "count") : JSONUtils.getFieldFromJSON(result, NOTIFICATION_COUNT);
                count = NumberUtils.toInt(countField, 0);
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        return count;
    }

}
