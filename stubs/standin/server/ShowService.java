// Stand-in for the show's servers: the show web services (sign-in, user data, scans, votes, forms, statistics...).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The show's web services, each under its first path segment. What the app posts is kept in memory (per service,
 * edition and user) and served, counted and ranked from there.
 */
final class ShowService implements StandInServer.Service {

    private final String name;
    private final StandInServer server;
    private final ShowData data;

    ShowService(String name, StandInServer server) {
        this.name = name;
        this.server = server;
        this.data = server.data;
    }

    @Override
    public StandInServer.Reply handle(StandInServer.Request r) throws IOException {
        switch (name) {
            case "oauth": return oauth(r);
            case "oauth-register": return autoLoginRegister(r);
            case "user-data": return userDataSync(r);
            case "data-aggregate": return dataAggregate(r);
            case "my-score": return userRank(r);
            case "booth-distances": return boothDistances(r);
            case "vote": return vote(r);
            case "share-location": return shareLocation(r);
            case "campaign-scan": return campaignScan(r);
            case "scan": return scan(r);
            case "contact-data": return contactData(r);
            case "stats-report": return stored(r, "received");
            case "feeds": return feed(r);
            case "badge-count": return badgeCount(r);
            case "register": return register(r);
            case "portal": return form(r);
            default: return null;
        }
    }

    // --- sign-in ----------------------------------------------------------------------------------------------

    /** POST oauth/check (token, providerId, editionCode); GET oauth/login shows the form, POST oauth/login signs in. */
    private StandInServer.Reply oauth(StandInServer.Request r) {
        String edition = r.param("editionCode");
        String provider = r.param("providerId");
        if ("check".equals(r.segment(0))) {
            ShowData.User user = server.tokens.get(r.param("token"));
            JsonObject reply = new JsonObject();
            reply.addProperty("credentialState", user != null ? "VALID_CREDENTIAL" : "INVALID_CREDENTIAL");
            reply.addProperty("authUrl", server.url() + "oauth/login?providerId=" + enc(provider) + "&editionCode=" + enc(edition));
            if (user != null) {
                JsonObject card = new JsonObject();
                card.addProperty("id", user.id);
                card.addProperty("firstName", user.firstName);
                card.addProperty("lastName", user.lastName);
                card.addProperty("nickname", user.login);
                card.addProperty("backingType", user.type);
                reply.add("user", card);
            }
            return StandInServer.Reply.json(reply);
        }
        if (!"login".equals(r.segment(0))) {
            return null;
        }
        ShowData.User user = data.usersByLogin.get(r.param("login"));
        if ("POST".equals(r.method) && user != null && user.password.equals(r.param("password"))) {
            // The end of the flow is the app's own smart action, with a new token of this user.
            return redirect(edition + "://endoauthflow?token=" + enc(newToken(user)) + "&login_provider_id=" + enc(provider));
        }
        String error = "POST".equals(r.method) ? "<p>Wrong login or password.</p>" : "";
        String page = "<html><body><form method=\"post\" action=\"login\">" + error
                + "<input type=\"hidden\" name=\"providerId\" value=\"" + html(provider) + "\">"
                + "<input type=\"hidden\" name=\"editionCode\" value=\"" + html(edition) + "\">"
                + "<input name=\"login\"><input name=\"password\" type=\"password\"><button>Sign in</button></form></body></html>";
        return new StandInServer.Reply("POST".equals(r.method) ? 401 : 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** POST oauth-register/register (editionCode, sessionKey, installationId): the session key is a token of a signed-in user. */
    private StandInServer.Reply autoLoginRegister(StandInServer.Request r) {
        ShowData.User user = server.tokens.get(r.param("sessionKey"));
        JsonObject reply = new JsonObject();
        reply.addProperty("success", String.valueOf(user != null));
        if (user != null) {
            server.list("installations", r.param("editionCode"), user.id).add(r.params.get("installationId"));
            reply.addProperty("endFlowUrl", r.param("editionCode") + "://endoauthflow?token=" + enc(newToken(user)));
        }
        return StandInServer.Reply.json(reply);
    }

    private String newToken(ShowData.User user) {
        String token = UUID.randomUUID().toString();
        server.tokens.put(token, user);
        return token;
    }

    /** POST register/&lt;edition&gt; (username, password, locale): a new user; a login that exists is refused. */
    private StandInServer.Reply register(StandInServer.Request r) {
        JsonObject reply = new JsonObject();
        String login = r.param("username");
        if (login == null || login.isEmpty() || data.usersByLogin.containsKey(login)) {
            reply.addProperty("registerError", "The login " + login + " is taken");
        } else {
            ShowData.User user = data.addUser(login, r.param("password"), String.valueOf(2000 + data.usersByLogin.size()),
                    login, "", login.contains("@") ? login : "", "", "visitor");
            reply.addProperty("id", user.id);
        }
        return StandInServer.Reply.json(reply);
    }

    // --- user data ----------------------------------------------------------------------------------------------

    /**
     * POST user-data/&lt;edition&gt;/full-sync|partial-sync?jwt= with data=[user_data rows]: the rows are merged by
     * sherpa_key into the user's rows; the reply's SQL writes the user and, for a full sync, every row the server holds
     * (for a partial one the rows sent), marked synced; rows deleted on the device are dropped on both sides.
     */
    private StandInServer.Reply userDataSync(StandInServer.Request r) {
        ShowData.User user = server.tokens.get(r.param("jwt"));
        if (user == null) {
            JsonObject reply = new JsonObject();
            reply.addProperty("result", "failure");
            reply.addProperty("credentialState", "INVALID_CREDENTIAL");
            reply.addProperty("error", "Your session has ended: please sign in again.");
            return StandInServer.Reply.json(reply);
        }
        Map<String, JsonObject> rows = server.userRows(r.segment(0), user.id);
        List<String> sql = new ArrayList<>();
        sql.add("INSERT OR REPLACE INTO users (id, login, firstname, lastname, email, company, profile) VALUES ("
                + ShowData.literal(user.id) + ", " + ShowData.literal(user.login) + ", " + ShowData.literal(user.firstName) + ", "
                + ShowData.literal(user.lastName) + ", " + ShowData.literal(user.email) + ", " + ShowData.literal(user.company) + ", "
                + ShowData.literal(user.type) + ")");
        JsonElement sent = r.param("data") == null || r.param("data").isEmpty() ? new JsonArray() : JsonParser.parseString(r.param("data"));
        List<JsonObject> answer = new ArrayList<>();
        for (JsonElement element : sent.getAsJsonArray()) {
            JsonObject row = element.getAsJsonObject();
            String key = row.get("sherpa_key").getAsString();
            if (row.has("deleted") && row.get("deleted").getAsInt() == 1) {
                rows.remove(key);
                sql.add("DELETE FROM user_data WHERE sherpa_key = " + ShowData.literal(key));
            } else {
                row.addProperty("user_id", user.id);
                rows.put(key, row);
                answer.add(row);
            }
        }
        if (r.segment(1) != null && r.segment(1).startsWith("full")) {
            answer = new ArrayList<>(rows.values());
        }
        for (JsonObject row : answer) {
            sql.add(upsert(row));
        }
        JsonArray transaction = new JsonArray();
        sql.forEach(transaction::add);
        JsonArray transactions = new JsonArray();
        transactions.add(transaction);
        JsonObject reply = new JsonObject();
        reply.addProperty("result", "success");
        reply.add("transactions", transactions);
        return StandInServer.Reply.json(reply);
    }

    /** Inserts the row when the device lacks it, then writes its values, marked synced. */
    private static String upsert(JsonObject row) {
        StringBuilder columns = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            columns.append(columns.length() == 0 ? "" : ", ").append(e.getKey());
            values.append(values.length() == 0 ? "" : ", ").append(ShowData.literal(value(e.getValue())));
        }
        return "INSERT OR REPLACE INTO user_data (id, " + columns + ", synced) VALUES ((SELECT id FROM user_data WHERE sherpa_key = "
                + ShowData.literal(row.get("sherpa_key").getAsString()) + "), " + values + ", 1)";
    }

    private static Object value(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.getAsJsonPrimitive().isNumber() ? element.getAsNumber() : element.getAsString();
    }

    /** Users with their count of code scans (user_data "scan"/"qr_scan" rows), highest first. */
    private List<Map.Entry<String, Integer>> ranking(String edition, boolean onlyToday) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        Map<String, Integer> scores = new LinkedHashMap<>();
        server.userData.forEach((key, rows) -> {
            if (edition == null || key.startsWith(edition + "/")) {
                String userId = key.substring(key.indexOf('/') + 1);
                for (JsonObject row : rows.values()) {
                    boolean scan = "qr_scan".equals(string(row, "group_name"));
                    String date = string(row, "pl_date1");
                    if (scan && (!onlyToday || (date != null && date.startsWith(today)))) {
                        scores.merge(userId, 1, Integer::sum);
                    }
                }
            }
        });
        List<Map.Entry<String, Integer>> ranking = new ArrayList<>(scores.entrySet());
        ranking.sort((a, b) -> b.getValue() - a.getValue());
        return ranking;
    }

    /** The edition's exhibitors or products (table "exhibitor" or "product") by the count of scans of their codes, highest first. */
    private List<Map.Entry<String, Integer>> scanned(String edition, String entity) {
        Map<String, Integer> scores = new LinkedHashMap<>();
        server.posted.forEach((key, codes) -> {
            if (key.startsWith("scan/" + edition + "/") || key.startsWith("campaign-scan/" + edition + "/")) {
                for (Object code : codes.toArray()) {
                    for (List<String> row : data.rows(edition, entity)) {
                        if (row.get(1).equals(code) || String.valueOf(code).contains("/landing/qr/" + row.get(1) + "/")) {
                            scores.merge(row.get(0), 1, Integer::sum);
                        }
                    }
                }
            }
        });
        List<Map.Entry<String, Integer>> ranking = new ArrayList<>(scores.entrySet());
        ranking.sort((a, b) -> b.getValue() - a.getValue());
        return ranking;
    }

    /**
     * GET data-aggregate/&lt;edition&gt;?maxRecords=&amp;table=&amp;onlyToday=: the leaderboard of code scans as SQL that
     * refills the table: users (rank, user_id, name, score), or for a table named after exhibitors or products the
     * scanned ones (rank, exhibitor_id | product_id, score, campaign; scans are not dated, so all count).
     */
    private StandInServer.Reply dataAggregate(StandInServer.Request r) {
        String table = r.param("table");
        if (table == null || !table.matches("\\w+")) {
            return StandInServer.Reply.status(400, "table must be a table name");
        }
        int max = r.param("maxRecords") == null || r.param("maxRecords").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(r.param("maxRecords"));
        JsonArray transaction = new JsonArray();
        transaction.add("DELETE FROM " + table);
        String entity = table.contains("exhibitor") ? "exhibitor" : table.contains("product") ? "product" : null;
        List<Map.Entry<String, Integer>> ranking = entity != null ? scanned(r.segment(0), entity)
                : ranking(r.segment(0), Boolean.parseBoolean(r.param("onlyToday")));
        for (int i = 0; i < ranking.size() && i < max; i++) {
            if (entity != null) {
                transaction.add("INSERT INTO " + table + " (rank, " + entity + "_id, score, campaign) VALUES (" + (i + 1) + ", "
                        + ranking.get(i).getKey() + ", " + ranking.get(i).getValue() + ", NULL)");
                continue;
            }
            ShowData.User user = data.user(ranking.get(i).getKey());
            transaction.add("INSERT INTO " + table + " (rank, user_id, name, score) VALUES (" + (i + 1) + ", "
                    + ShowData.literal(ranking.get(i).getKey()) + ", " + ShowData.literal(user == null ? "" : user.fullName()) + ", "
                    + ranking.get(i).getValue() + ")");
        }
        JsonArray transactions = new JsonArray();
        transactions.add(transaction);
        JsonObject reply = new JsonObject();
        reply.addProperty("result", "success");
        reply.add("transactions", transactions);
        return StandInServer.Reply.json(reply);
    }

    /** GET my-score/user-rank?show=&amp;user_id=: the user's place in the scan ranking of every edition. */
    private StandInServer.Reply userRank(StandInServer.Request r) {
        List<Map.Entry<String, Integer>> ranking = ranking(null, false);
        JsonObject reply = new JsonObject();
        for (int i = 0; i < ranking.size(); i++) {
            if (ranking.get(i).getKey().equals(r.param("user_id"))) {
                reply.addProperty("result", "success");
                reply.addProperty("userRank", String.valueOf(i + 1));
                return StandInServer.Reply.json(reply);
            }
        }
        reply.addProperty("result", "failure");
        reply.addProperty("failureReason", "No scans of user " + r.param("user_id") + " yet");
        return StandInServer.Reply.json(reply);
    }

    // --- places ------------------------------------------------------------------------------------------------

    /**
     * GET booth-distances?edition=&amp;user_position_hall_id=&amp;user_position_x=&amp;user_position_y=&amp;booth_ids=:
     * straight-line distance from the position to each booth's geozone centre (map pixels over the pixels_per_meter
     * of the booth's floor plan in polestar_config, walking at 1.2 m/s); booths of another hall are left out.
     */
    private StandInServer.Reply boothDistances(StandInServer.Request r) {
        long start = System.currentTimeMillis();
        String edition = r.param("edition");
        Map<String, List<String>> zones = new LinkedHashMap<>();
        for (List<String> zone : data.rows(edition, "geozone")) {
            zones.put(zone.get(0), zone);
        }
        Map<String, Double> pixelsPerMeter = new LinkedHashMap<>();
        for (List<String> floor : data.rows(edition, "polestar_config")) {
            pixelsPerMeter.put(floor.get(0), Double.parseDouble(floor.get(10)));
        }
        List<String> wanted = r.param("booth_ids") == null || r.param("booth_ids").isEmpty() ? null
                : java.util.Arrays.asList(r.param("booth_ids").split(","));
        double x = Double.parseDouble(r.param("user_position_x"));
        double y = Double.parseDouble(r.param("user_position_y"));
        JsonArray booths = new JsonArray();
        for (List<String> booth : data.rows(edition, "booth")) {
            List<String> zone = zones.get(booth.get(5));
            if ((wanted != null && !wanted.contains(booth.get(0))) || zone == null
                    || (r.param("user_position_hall_id") != null && !r.param("user_position_hall_id").isEmpty()
                    && !r.param("user_position_hall_id").equals(booth.get(4)) && !r.param("user_position_hall_id").equals(booth.get(3)))) {
                continue;
            }
            double meters = Math.hypot(Double.parseDouble(zone.get(5)) - x, Double.parseDouble(zone.get(6)) - y)
                    / pixelsPerMeter.getOrDefault(zone.get(3), 10d);
            JsonObject d = new JsonObject();
            d.addProperty("boothId", Integer.parseInt(booth.get(0)));
            d.addProperty("boothNumber", booth.get(1));
            d.addProperty("distanceInMeter", meters);
            d.addProperty("walkTimeInSec", meters / 1.2);
            d.addProperty("roundedDistanceInMeter", Math.round(meters));
            d.addProperty("roundedDistanceInFeet", Math.round(meters * 3.28084));
            d.addProperty("roundedWalkTimeInMn", Math.round(meters / 1.2 / 60));
            booths.add(d);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("succes", true);
        reply.addProperty("timeMs", System.currentTimeMillis() - start);
        reply.add("booths", booths);
        return StandInServer.Reply.json(reply);
    }

    /**
     * POST share-location (edition, user_id, udid, target_user_id, geoloc...): kept under a new id,
     * {"status":"LOCATION_SHARED","id":..}, and pushed (routeToSharedLocation/&lt;id&gt;) to the devices whose push
     * token the other user's synced user data holds; GET share-location/&lt;id&gt; gives it back to the other user.
     */
    private StandInServer.Reply shareLocation(StandInServer.Request r) {
        List<Object> shares = server.list("share-location", "all", "all");
        if ("POST".equals(r.method)) {
            shares.add(new LinkedHashMap<>(r.params));
            ShowData.User sharer = data.user(r.param("user_id"));
            server.userData.forEach((key, rows) -> {
                for (JsonObject row : key.endsWith("/" + r.param("target_user_id")) ? rows.values() : new ArrayList<JsonObject>()) {
                    if ("push_token".equals(string(row, "class"))) {
                        JsonObject message = new JsonObject();
                        message.addProperty("alert", (sharer == null ? r.param("user_id") : sharer.fullName()) + " shares a location with you");
                        message.addProperty("alias", string(row, "plstr1"));
                        message.addProperty("isModal", "no");
                        message.addProperty("smartAction", "routeToSharedLocation/" + shares.size());
                        server.push.send(message);
                    }
                }
            });
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "LOCATION_SHARED");
            reply.addProperty("id", String.valueOf(shares.size()));
            return StandInServer.Reply.json(reply);
        }
        int id = r.segment(0) == null ? 0 : Integer.parseInt(r.segment(0));
        if (id < 1 || id > shares.size()) {
            return StandInServer.Reply.status(404, "no shared location " + r.segment(0));
        }
        @SuppressWarnings("unchecked")
        Map<String, String> share = (Map<String, String>) shares.get(id - 1);
        ShowData.User sharer = data.user(share.get("user_id"));
        JsonObject reply = new JsonObject();
        reply.addProperty("full_name", sharer == null ? share.get("user_id") : sharer.fullName());
        JsonObject userData = new JsonObject();
        userData.addProperty("sharer_photo_url", "");
        userData.addProperty("sharer_profile_url", "");
        reply.add("user_data", userData);
        String geoloc = share.get("geoloc");
        reply.add("geoloc", geoloc == null || geoloc.isEmpty() ? new JsonObject() : JsonParser.parseString(geoloc));
        return StandInServer.Reply.json(reply);
    }

    // --- scans, votes, contacts ----------------------------------------------------------------------------------

    /**
     * POST campaign-scan/&lt;edition&gt; (qrCode, userId, locale), or GET with the same query: the code of an exhibitor
     * (its foreignid), alone or in a landing address, is kept; {"message":..,"smartActionToExecuteAfterScan":""}; an unknown code is a 404.
     */
    private StandInServer.Reply campaignScan(StandInServer.Request r) {
        String edition = r.segment(0);
        for (List<String> exhibitor : data.rows(edition, "exhibitor")) {
            // The code is the exhibitor's, alone or as the id of a landing address (<host>/landing/qr/<code>/<n>).
            if (exhibitor.get(1).equals(r.param("qrCode")) || String.valueOf(r.param("qrCode")).contains("/landing/qr/" + exhibitor.get(1) + "/")) {
                List<Object> scans = server.list("campaign-scan", edition, r.param("userId"));
                scans.add(r.param("qrCode"));
                JsonObject reply = new JsonObject();
                reply.addProperty("message", exhibitor.get(2) + ": " + Collections.frequency(scans, r.param("qrCode")) + " scan(s)");
                reply.addProperty("smartActionToExecuteAfterScan", "");
                return StandInServer.Reply.json(reply);
            }
        }
        return StandInServer.Reply.status(404, "no campaign for code " + r.param("qrCode"));
    }

    /**
     * GET scan/&lt;edition&gt;/&lt;user id&gt;/&lt;code&gt; (resources.json scan_webservice): a user's badge (id or login) or an
     * exhibitor's or product's code, answered as the scan history fields; the scan is kept.
     */
    private StandInServer.Reply scan(StandInServer.Request r) {
        String edition = r.segment(0);
        String code = r.segment(2);
        JsonObject reply = new JsonObject();
        ShowData.User user = code == null ? null : data.user(code);
        if (user != null) {
            reply.addProperty("plStr1", user.fullName());
            reply.addProperty("plStr2", user.company);
            reply.addProperty("plStr3", code);
            reply.addProperty("plInt1", 1);
            reply.addProperty("targetType", "userdata");
            reply.addProperty("targetId", Integer.parseInt(user.id));
        }
        String[] types = {"exhibitor", "product"};
        for (int type = 0; type < types.length; type++) {
            for (List<String> row : data.rows(edition, types[type])) {
                if (!reply.has("plStr1") && row.get(1).equals(code)) {
                    reply.addProperty("plStr1", row.get(2));
                    reply.addProperty("plStr2", row.get(3) == null ? "" : row.get(3));
                    reply.addProperty("plStr3", code);
                    reply.addProperty("plInt1", 2 + type);
                    reply.addProperty("targetType", types[type]);
                    reply.addProperty("targetId", Integer.parseInt(row.get(0)));
                }
            }
        }
        if (!reply.has("plStr1")) {
            reply.addProperty("result", "error");
            reply.addProperty("error", "Unknown code " + code);
            return StandInServer.Reply.json(reply);
        }
        server.list("scan", edition, r.segment(1)).add(code);
        reply.addProperty("result", "ok");
        return StandInServer.Reply.json(reply);
    }

    /** POST vote/&lt;edition&gt;/&lt;entity type&gt; (id, locale, udid, userId): one vote per device and entity; the reply is text. */
    private StandInServer.Reply vote(StandInServer.Request r) {
        String id = r.param("id");
        if (id == null || id.isEmpty()) {
            return StandInServer.Reply.status(400, "no id");
        }
        List<Object> votes = server.list("vote", r.segment(0), r.segment(1));
        String vote = id + "/" + r.param("udid");
        if (!votes.contains(vote)) {
            votes.add(vote);
        }
        int count = 0;
        for (Object v : votes) {
            count += v.toString().startsWith(id + "/") ? 1 : 0;
        }
        return new StandInServer.Reply(200, "text/plain; charset=utf-8",
                ("Thank you for your vote (" + count + " vote" + (count == 1 ? "" : "s") + " for this " + r.segment(1) + ")")
                        .getBytes(StandardCharsets.UTF_8));
    }

    /** GET contact-data/&lt;edition&gt;?userId=&amp;badge=: the card of the user with that badge (id or login), or 404. */
    private StandInServer.Reply contactData(StandInServer.Request r) {
        ShowData.User user = data.user(r.param("badge"));
        if (user == null) {
            return StandInServer.Reply.status(404, "no badge " + r.param("badge"));
        }
        server.list("contact-data", r.segment(0), r.param("userId")).add(user.id);
        JsonObject card = new JsonObject();
        card.addProperty("email", user.email);
        card.addProperty("firstName", user.firstName);
        card.addProperty("lastName", user.lastName);
        card.addProperty("company", user.company);
        card.addProperty("title", user.type);
        return StandInServer.Reply.json(card);
    }

    // --- what is posted and served back -----------------------------------------------------------------------

    /** POST &lt;service&gt;/&lt;edition&gt;: keeps the fields sent; GET lists what was kept. */
    private StandInServer.Reply stored(StandInServer.Request r, String countName) {
        List<Object> kept = server.list(name, r.segment(0), "all");
        if ("POST".equals(r.method)) {
            kept.add(r.params.isEmpty() ? r.text() : new LinkedHashMap<>(r.params));
            JsonObject reply = new JsonObject();
            reply.addProperty("result", "success");
            reply.addProperty(countName, kept.size());
            return StandInServer.Reply.json(reply);
        }
        return StandInServer.Reply.json(kept);
    }

    /**
     * GET or POST portal/&lt;edition&gt;/&lt;form path&gt; (survey and alternate e-mail forms): keeps the fields sent under the
     * path; "authenticated" tells whether the jwt sent is a signed-in user's.
     */
    private StandInServer.Reply form(StandInServer.Request r) {
        String path = String.join("/", java.util.Arrays.copyOfRange(r.path, 1, r.path.length));
        List<Object> kept = server.list("portal", r.segment(0), path);
        ShowData.User user = r.param("jwt") == null ? null : server.tokens.get(r.param("jwt"));
        JsonObject reply = new JsonObject();
        if (r.params.isEmpty()) {
            reply.addProperty("success", false);
            JsonObject errors = new JsonObject();
            errors.addProperty("error", "empty_form");
            reply.add("errors", errors);
            return StandInServer.Reply.json(reply);
        }
        kept.add(new LinkedHashMap<>(r.params));
        reply.addProperty("success", true);
        reply.addProperty("authenticated", String.valueOf(user != null));
        reply.addProperty("savestatus", "success");
        reply.addProperty("message", "Thank you: " + kept.size() + " answer(s) to " + path);
        return StandInServer.Reply.json(reply);
    }

    /**
     * GET feeds/twitter/search.json?q=: the entries posted to feeds/twitter (from_user, text) and the shows' news
     * articles (article rows, from_user the edition code), newest first, those holding q or from that user; POST feeds/twitter adds one.
     */
    private StandInServer.Reply feed(StandInServer.Request r) {
        List<Object> entries = server.list("feeds", "all", "all");
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        if ("POST".equals(r.method)) {
            Map<String, String> entry = new LinkedHashMap<>(r.params);
            entry.put("created_at", format.format(new Date()));
            entries.add(entry);
            return StandInServer.Reply.json(entry);
        }
        String q = r.param("q") == null ? "" : r.param("q").replace("#", "").toLowerCase(Locale.ROOT);
        JsonArray results = new JsonArray();
        List<Object> all = new ArrayList<>();
        // The shows' news articles come first, what was posted after them; the newest is listed first.
        SimpleDateFormat pubdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        for (String edition : data.editions()) {
            for (List<String> article : data.rows(edition, "article")) {
                Map<String, String> entry = new LinkedHashMap<>();
                entry.put("text", article.get(1) + (article.get(2) == null ? "" : ": " + article.get(2)));
                entry.put("from_user", edition);
                entry.put("from_user_name", article.get(3) == null ? edition : article.get(3));
                entry.put("profile_image_url", server.url() + "resources/" + edition + "/tile_news.png");
                try {
                    entry.put("created_at", format.format(pubdate.parse(article.get(4))));
                } catch (java.text.ParseException e) {
                    entry.put("created_at", article.get(4));
                }
                all.add(entry);
            }
        }
        all.addAll(entries);
        for (int i = all.size() - 1; i >= 0; i--) {
            @SuppressWarnings("unchecked")
            Map<String, String> entry = (Map<String, String>) all.get(i);
            String text = entry.getOrDefault("text", "");
            if (text.toLowerCase(Locale.ROOT).contains(q) || q.equals(entry.get("from_user"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", String.valueOf(i + 1));
                item.addProperty("created_at", entry.get("created_at"));
                item.addProperty("from_user", entry.getOrDefault("from_user", "show"));
                item.addProperty("from_user_name", entry.getOrDefault("from_user_name", entry.getOrDefault("from_user", "show")));
                item.addProperty("profile_image_url", entry.getOrDefault("profile_image_url", ""));
                item.addProperty("text", text);
                results.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        return StandInServer.Reply.json(reply);
    }

    /**
     * GET badge-count/&lt;what&gt;?jwt=: {"success":true,"data":{"count":n},"notificationCount":"n"} (the drawer reads
     * data.count, the grid's badge icon notificationCount): for "messages" the push messages sent to the
     * device or user of the jwt, otherwise the items that user posted to the service named &lt;what&gt;.
     */
    private StandInServer.Reply badgeCount(StandInServer.Request r) {
        String jwt = r.param("jwt");
        ShowData.User user = server.tokens.get(jwt);
        int count = 0;
        if ("messages".equals(r.segment(0))) {
            count = server.push.messagesFor(jwt, user == null ? null : user.id).size();
        } else if (user != null) {
            for (Map.Entry<String, List<Object>> e : server.posted.entrySet()) {
                count += e.getKey().startsWith(r.segment(0) + "/") && e.getKey().endsWith("/" + user.id) ? e.getValue().size() : 0;
            }
        }
        JsonObject counted = new JsonObject();
        counted.addProperty("count", count);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.add("data", counted);
        reply.addProperty("notificationCount", String.valueOf(count));
        return StandInServer.Reply.json(reply);
    }

    // --- helpers --------------------------------------------------------------------------------------------

    private static StandInServer.Reply redirect(String location) {
        return new StandInServer.Reply(302, "text/plain; charset=utf-8", location.getBytes(StandardCharsets.UTF_8)).location(location);
    }

    private static String string(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : null;
    }

    static String enc(String value) {
        try {
            return java.net.URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String html(String value) {
        return value == null ? "" : value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
