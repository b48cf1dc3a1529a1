// Stand-in for the show's servers: what the stand-in server knows of users and of each edition's show database.
package standin.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The users of stubs/standin/server/users.txt (and those registered since) and the rows of each edition's show
 * database, read from the INSERT lines of its sqlite/&lt;locale&gt;/show.sql source.
 */
final class ShowData {

    /** One user: login, password and the card the services hand out. */
    static final class User {
        String login;
        String password;
        String id;
        String firstName;
        String lastName;
        String email;
        String company;
        String type;

        String fullName() {
            return firstName + " " + lastName;
        }
    }

    final Map<String, User> usersByLogin = new LinkedHashMap<>();
    /** Rows by edition code, then by table. */
    private final Map<String, Map<String, List<List<String>>>> tables = new LinkedHashMap<>();

    ShowData(File root) throws IOException {
        File users = new File(root, "stubs/standin/server/users.txt");
        for (String line : users.exists() ? Files.readAllLines(users.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>()) {
            String[] f = line.split(";");
            if (!line.startsWith("#") && f.length >= 8) {
                addUser(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7]);
            }
        }
    }

    User addUser(String login, String password, String id, String firstName, String lastName, String email,
                 String company, String type) {
        User user = new User();
        user.login = login;
        user.password = password;
        user.id = id;
        user.firstName = firstName;
        user.lastName = lastName;
        user.email = email;
        user.company = company;
        user.type = type;
        usersByLogin.put(login, user);
        return user;
    }

    /** The user with that id or login, or null. */
    User user(String idOrLogin) {
        for (User user : usersByLogin.values()) {
            if (user.id.equals(idOrLogin) || user.login.equals(idOrLogin)) {
                return user;
            }
        }
        return null;
    }

    /** Reads the rows of one show.sql into the edition's tables. */
    void loadShowSql(String edition, File showSql) throws IOException {
        Map<String, List<List<String>>> rows = tables.computeIfAbsent(edition, code -> new LinkedHashMap<>());
        for (String line : Files.readAllLines(showSql.toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("INSERT INTO ") && line.contains(" VALUES (")) {
                String table = line.substring("INSERT INTO ".length(), line.indexOf(' ', "INSERT INTO ".length()));
                rows.computeIfAbsent(table, name -> new ArrayList<>()).add(values(line.substring(line.indexOf(" VALUES (") + 9)));
            }
        }
    }

    /** The codes of the editions whose rows are held. */
    java.util.Set<String> editions() {
        return tables.keySet();
    }

    /** The rows of a table of an edition (empty when unknown). */
    List<List<String>> rows(String edition, String table) {
        return tables.getOrDefault(edition, new LinkedHashMap<>()).getOrDefault(table, new ArrayList<>());
    }

    /** The values of "v1, 'text', NULL);" as text, NULL as null. */
    static List<String> values(String text) {
        List<String> values = new ArrayList<>();
        StringBuilder value = new StringBuilder();
        boolean quoted = false;
        boolean wasQuoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quoted) {
                if (c == '\'' && i + 1 < text.length() && text.charAt(i + 1) == '\'') {
                    value.append(c);
                    i++;
                } else if (c == '\'') {
                    quoted = false;
                } else {
                    value.append(c);
                }
            } else if (c == '\'') {
                quoted = true;
                wasQuoted = true;
                value.setLength(0);
            } else if (c == ',' || c == ')') {
                String v = value.toString().trim();
                values.add(!wasQuoted && v.equalsIgnoreCase("NULL") ? null : wasQuoted ? value.toString() : v);
                value.setLength(0);
                wasQuoted = false;
                if (c == ')') {
                    break;
                }
            } else if (!(wasQuoted && c == ' ')) {
                value.append(c);
            }
        }
        return values;
    }

    /** A value written as an SQL literal. */
    static String literal(Object value) {
        if (value == null) {
            return "NULL";
        }
        if (value instanceof Number || value instanceof Boolean) {
            return value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString();
        }
        return "'" + value.toString().replace("'", "''") + "'";
    }
}
