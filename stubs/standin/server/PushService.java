// Stand-in for the show's servers: the push server (device registrations and messages) of the stand-in server.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths under /push/: devices register (the AeroGear stand-in), a message is sent to the registered devices that match
 * its alias, category and edition, and each device fetches the messages sent to it. Also push/&lt;edition&gt;/user-data.
 */
final class PushService implements StandInServer.Service {

    /** Registrations by device token: deviceToken, alias, categories, edition, variantId. */
    final Map<String, JsonObject> devices = new LinkedHashMap<>();
    /** Every message sent, with the device tokens it went to. */
    final List<JsonObject> messages = new ArrayList<>();
    private final StandInServer server;

    PushService(StandInServer server) {
        this.server = server;
    }

    @Override
    public synchronized StandInServer.Reply handle(StandInServer.Request r) {
        String what = r.segment(0);
        if ("registrations".equals(what) && "POST".equals(r.method)) {
            // POST push/registrations {deviceToken, alias, categories[], edition, variantId}
            JsonObject device = r.json().getAsJsonObject();
            devices.put(device.get("deviceToken").getAsString(), device);
            JsonObject reply = new JsonObject();
            reply.addProperty("registered", devices.size());
            return StandInServer.Reply.json(reply);
        }
        if ("registrations".equals(what)) {
            return StandInServer.Reply.json(devices.values());
        }
        if ("send".equals(what) && "POST".equals(r.method)) {
            return StandInServer.Reply.json(send(r.params.isEmpty() ? r.json().getAsJsonObject() : form(r.params)));
        }
        if ("messages".equals(what)) {
            // GET push/messages?deviceToken=&after=<last id seen>
            int after = r.param("after") == null ? 0 : Integer.parseInt(r.param("after"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject message : messagesFor(r.param("deviceToken"), null)) {
                if (message.get("id").getAsInt() > after) {
                    list.add(message);
                }
            }
            return StandInServer.Reply.json(list);
        }
        if ("metrics".equals(what)) {
            // POST push/metrics {messageId} records an opened message; GET lists them.
            List<Object> opened = server.list("push-metrics", "all", "all");
            if ("POST".equals(r.method)) {
                opened.add(r.json());
                return StandInServer.Reply.json(new JsonObject());
            }
            return StandInServer.Reply.json(opened);
        }
        if ("user-data".equals(r.segment(1))) {
            // POST push/<edition>/user-data keeps what is sent; GET lists it.
            List<Object> kept = server.list("push-user-data", what, "all");
            if ("POST".equals(r.method)) {
                kept.add(r.params.isEmpty() ? r.text() : new LinkedHashMap<>(r.params));
                JsonObject reply = new JsonObject();
                reply.addProperty("result", "success");
                reply.addProperty("received", kept.size());
                return StandInServer.Reply.json(reply);
            }
            return StandInServer.Reply.json(kept);
        }
        return null;
    }

    /**
     * Sends a message (alert, and optionally smartAction, smartActionTitle, alias, category, edition) to every
     * registered device that matches; the message's "devices" lists them.
     */
    synchronized JsonObject send(JsonObject message) {
        message.addProperty("id", messages.size() + 1);
        message.addProperty("aerogear-push-id", "push-" + (messages.size() + 1));
        com.google.gson.JsonArray to = new com.google.gson.JsonArray();
        for (JsonObject device : devices.values()) {
            if (matches(message, "alias", device.get("alias")) && matches(message, "edition", device.get("edition"))
                    && (!message.has("category") || device.get("categories").toString().contains("\"" + message.get("category").getAsString() + "\""))) {
                to.add(device.get("deviceToken"));
            }
        }
        message.add("devices", to);
        messages.add(message);
        // A message is also an entry of the show's feed, from the edition it was sent to.
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("text", message.has("alert") ? message.get("alert").getAsString() : "");
        if (message.has("edition")) {
            entry.put("from_user", message.get("edition").getAsString());
        }
        entry.put("created_at", new java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", java.util.Locale.ENGLISH).format(new java.util.Date()));
        server.list("feeds", "all", "all").add(entry);
        return message;
    }

    /** The messages sent to that device token, or to the devices of that user id (alias). */
    synchronized List<JsonObject> messagesFor(String deviceToken, String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject message : messages) {
            for (JsonElement token : message.getAsJsonArray("devices")) {
                JsonObject device = devices.get(token.getAsString());
                if (token.getAsString().equals(deviceToken) || (userId != null && device != null && userId.equals(string(device, "alias")))) {
                    list.add(message);
                    break;
                }
            }
        }
        return list;
    }

    private static boolean matches(JsonObject message, String key, JsonElement deviceValue) {
        return !message.has(key) || (deviceValue != null && message.get(key).getAsString().equals(deviceValue.getAsString()));
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject form(Map<String, String> params) {
        JsonObject message = new JsonObject();
        params.forEach(message::addProperty);
        return message;
    }
}
