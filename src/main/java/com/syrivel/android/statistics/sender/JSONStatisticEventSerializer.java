/*
 * Turns a list of statistic events into one JSON object whose "stat_events" array holds one object
 * per event, and writes its text to a stream. Each event object merges the event's own fields with
 * device family, name, screen size and UUID, read from container preferences while serializing. It
 * also adds the push alias, read once in the constructor. Optional keys are added only when they
 * carry a value.
 */
package com.syrivel.android.statistics.sender;

import android.content.Context;
import android.text.TextUtils;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.statistics.StatisticEvent;

import java.io.OutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONStatisticEventSerializer {

    private static final String STAT_EVENTS = "stat_events";
    private static final String JSON_ACTION = "action";
    private static final String JSON_ACTION_PARAM_1 = "action_parameter1";
    private static final String JSON_ACTION_PARAM_2 = "action_parameter2";
    private static final String JSON_ACTION_FROM = "action_from";
    private static final String JSON_EVENT_TIME = "event_time";
    private static final String JSON_CREATION_TIME = "creation_time";
    private static final String JSON_DEVICE_FAMILY = "device_family";
    private static final String JSON_DEVICE_NAME = "device_name";
    private static final String JSON_DEVICE_OS_VERSION = "device_os_version";
    private static final String JSON_DEVICE_SCREEN_SIZE = "device_screen_size";
    private static final String JSON_APPLICATION_VERSION = "application_version";
    private static final String JSON_APPLICATION_VERSION_NUMBER = "application_version_number";
    private static final String JSON_LOCALE = "locale";
    private static final String JSON_SESSION_ID = "session_id";
    private static final String JSON_USER_ID = "user_id";
    private static final String JSON_UUID = "udid";
    private static final String JSON_INTERNET_ACCESS_TYPE = "internet_access_type";
    private static final String JSON_PUSH_ALIAS = "push_alias";

    /**
     * Read once per serializer, so every event of a batch gets the same alias.
     */
    private final String push_alias;

    private final Context context;

    public JSONStatisticEventSerializer(Context ctx) {
        this.context = ctx;
        push_alias = ContainerPreferencesKt.getPushAlias(context);
    }

    /**
     * Android's JSONObject.put removes the key when the value is null, so null event fields are
     * left out instead of written as null.
     */
    private JSONObject toJSON(StatisticEvent event) throws JSONException {
        // The device values come from preferences at serialization time, not from the event, so
        // they reflect the device state when the batch is built.
        JSONObject json = new JSONObject()
                .put(JSON_ACTION, event.getAction())
                .put(JSON_ACTION_PARAM_1, event.getActionParameter1())
                .put(JSON_ACTION_PARAM_2, event.getActionParameter2())
                .put(JSON_ACTION_FROM, event.getActionFrom())
                .put(JSON_EVENT_TIME, event.getEventTime())
                .put(JSON_CREATION_TIME, event.getEventTime())
                .put(JSON_DEVICE_FAMILY, ContainerPreferencesKt.getDeviceFamily(context))
                .put(JSON_DEVICE_NAME, ContainerPreferencesKt.getDeviceName(context))
                .put(JSON_DEVICE_OS_VERSION, event.getDeviceOsVersion())
                .put(JSON_DEVICE_SCREEN_SIZE, ContainerPreferencesKt.getDeviceScreenSize(context))
                .put(JSON_APPLICATION_VERSION, event.getApplicationVersion())
                .put(JSON_APPLICATION_VERSION_NUMBER, event.getApplicationVersionNumber())
                .put(JSON_INTERNET_ACCESS_TYPE, event.getInternetAccessType())
                .put(JSON_LOCALE, event.getLocale())
                .put(JSON_SESSION_ID, event.getSessionId())
                .put(JSON_UUID, ContainerPreferencesKt.getDeviceUuid(context));

        if (event.getUserId() != null) {
            json.put(JSON_USER_ID, event.getUserId());
        }
        // TextUtils.isEmpty is true for null and for "", so neither adds a push_alias key.
        if(!TextUtils.isEmpty(push_alias)){
            json.put(JSON_PUSH_ALIAS, push_alias);
        }

        return json;
    }

    public void serialize(List<StatisticEvent> events, OutputStream os) throws Exception {
        // The array is attached before it is filled; the object keeps a reference, so the events
        // added below still appear in the output. An empty list gives {"stat_events":[]}.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        jsonObject.put(STAT_EVENTS, jsonArray);
        // A JSONException from any event aborts the whole batch and reaches the caller.
        for (StatisticEvent event : events) {
            jsonArray.put(toJSON(event));
        }

        // getBytes uses the platform default charset, which is UTF-8 on Android, matching the
        // UTF-8 decoding in the sender.
        os.write(jsonObject.toString().getBytes());
    }
}
