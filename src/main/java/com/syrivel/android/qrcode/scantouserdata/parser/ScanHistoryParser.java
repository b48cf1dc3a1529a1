/*
 * Turns the scan web service's JSON reply into a ScanHistory stamped with the current time. The
 * reply must carry result "ok", in any letter case; otherwise its error text becomes the exception
 * message.
 */
package com.syrivel.android.qrcode.scantouserdata.parser;

import com.syrivel.domain.entity.userdata.ScanHistory;

import java.util.Date;

import org.json.JSONObject;

public class ScanHistoryParser {

    public static final String OK = "ok";
    public static final String INT_1 = "plInt1";
    public static final String STRING_1 = "plStr1";
    public static final String STRING_2 = "plStr2";
    public static final String STRING_3 = "plStr3";
    public static final String RESULT = "result";
    public static final String ERROR = "error";

    public static ScanHistory parse(String jsonString) throws Exception {

        JSONObject json = new JSONObject(jsonString);

        // A missing key also makes JSONObject throw, so callers catch one Exception type for both
        // server errors and malformed replies.
        if (!json.getString(RESULT).equalsIgnoreCase(OK))
            throw new Exception(json.getString(ERROR));
        String info = json.getString(STRING_1);
        String info2 = json.getString(STRING_2);
        String info3 = json.getString(STRING_3);
        // targetId and plInt1 must be numbers or numeric strings, which getInt converts.
        Integer targetId = json.getInt("targetId");
        String targetType = json.getString("targetType");
        int type = json.getInt(INT_1);
        return new ScanHistory(info, info2, info3, new Date(), type, targetType, targetId);
    }
}
