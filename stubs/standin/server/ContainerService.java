// Stand-in for the show's servers: the container (edition) server's paths of the stand-in server.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Paths under /container/: the container's editions, each edition's branch packages and the files they name. Seeded
 * from what build/edition.sh builds: target/assets/packages/&lt;code&gt;/&lt;branch&gt;/ (the editions bundled with the app,
 * from src/main/edition/) and target/standin/packages/ (the editions only this server offers, from
 * stubs/standin/server/editions/), each branch-packages.json and package zip. Also the show-database updates
 * (stubs/standin/server/revisions/&lt;code&gt;/&lt;locale&gt;/&lt;revision&gt;.sql) and the package files as resources.
 */
final class ContainerService implements StandInServer.Service {

    private static final String BUILT_URL = "http://127.0.0.1:8765/";

    /** Editions by code, each with every branch found for it. */
    final Map<String, JsonObject> editions = new LinkedHashMap<>();
    /** Newer packages of a known branch by "code/folder": {the branch's packages, the newer ones}, until published. */
    final Map<String, JsonArray[]> held = new LinkedHashMap<>();
    /** Files by their path under /container/. */
    final Map<String, byte[]> files = new LinkedHashMap<>();
    private final StandInServer server;

    ContainerService(StandInServer server) {
        this.server = server;
        for (String built : new String[] {"target/assets/packages", "target/standin/packages"}) {
            File[] codes = new File(server.root, built).listFiles(File::isDirectory);
            if (codes == null) {
                System.out.println("stand-in server: no " + built + " (run mvn compile first)");
                continue;
            }
            for (File code : codes) {
                for (File branch : code.listFiles(File::isDirectory)) {
                    try {
                        load(code.getName(), branch);
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /** Adds one built branch folder: its branch-packages.json and every file beside it. */
    void load(String code, File branchDir) throws IOException {
        for (File file : branchDir.listFiles(File::isFile)) {
            files.put("packages/" + code + "/" + branchDir.getName() + "/" + file.getName(), Files.readAllBytes(file.toPath()));
        }
        String text = new String(Files.readAllBytes(new File(branchDir, "branch-packages.json").toPath()), StandardCharsets.UTF_8);
        JsonObject edition = JsonParser.parseString(text.replace(BUILT_URL, server.url())).getAsJsonObject();
        // A newer package of a known edition brings no other rows.
        for (String sources : server.data.editions().contains(code) ? new String[0] : new String[] {"src/main/edition/", "stubs/standin/server/editions/"}) {
            File dir = new File(server.root, sources + code + "/" + branchDir.getName());
            File base = new File(dir, "base");
            // An edition built on another one's sources has that one's rows, then its own.
            for (File from : base.exists() ? new File[] {new File(server.root, new String(Files.readAllBytes(base.toPath())).trim()), dir} : new File[] {dir}) {
                File[] locales = new File(from, "sqlite").listFiles(File::isDirectory);
                for (File locale : locales == null ? new File[0] : locales) {
                    server.data.loadShowSql(code, new File(locale, "show.sql"));
                }
            }
        }
        JsonObject known = editions.get(code);
        if (known == null) {
            editions.put(code, edition);
        } else {
            // A branch already known (a newer package of it, in a folder such as main-v2) gets its packages once published.
            for (JsonElement branch : edition.getAsJsonArray("branches")) {
                JsonObject same = null;
                for (JsonElement old : known.getAsJsonArray("branches")) {
                    if (old.getAsJsonObject().get("githubBranch").equals(branch.getAsJsonObject().get("githubBranch"))) {
                        same = old.getAsJsonObject();
                    }
                }
                if (same == null) {
                    known.getAsJsonArray("branches").add(branch);
                } else {
                    held.put(code + "/" + branchDir.getName(), new JsonArray[] {same.getAsJsonArray("packages"),
                            branch.getAsJsonObject().getAsJsonArray("packages")});
                }
            }
        }
    }

    @Override
    public StandInServer.Reply handle(StandInServer.Request request) {
        String what = request.segment(0);
        if ("manifest".equals(what)) {
            // The container's current and past (expired) editions.
            JsonArray list = new JsonArray();
            editions.values().forEach(list::add);
            JsonObject manifest = new JsonObject();
            manifest.add("editions", list);
            return StandInServer.Reply.json(manifest);
        }
        if ("branch-packages".equals(what)) {
            return branchPackages(request.param("edition"), request.param("branch"));
        }
        if ("publish".equals(what) && "POST".equals(request.method)) {
            // POST container/publish?edition=&package=<folder>: the show publishes a newer package of the branch.
            JsonArray[] newer = held.remove(request.param("edition") + "/" + request.param("package"));
            if (newer == null) {
                return StandInServer.Reply.status(404, "no package " + request.param("package") + " to publish");
            }
            newer[0].addAll(newer[1]);
            return StandInServer.Reply.json(newer[0]);
        }
        if ("packages".equals(what)) {
            String path = String.join("/", request.path);
            byte[] bytes = files.get(path);
            return bytes == null ? null : StandInServer.Reply.file(bytes, path);
        }
        return null;
    }

    /**
     * GET database-update/&lt;edition&gt;/&lt;locale&gt;?revision=&lt;last revision&gt;: the statements of every later revision,
     * one a line, oldest first (an empty body when there is none).
     */
    StandInServer.Reply databaseUpdate(StandInServer.Request request) throws IOException {
        int last = Integer.parseInt(request.param("revision"));
        File[] files = new File(server.root, "stubs/standin/server/revisions/" + request.segment(0) + "/" + request.segment(1))
                .listFiles((dir, name) -> name.matches("\\d+\\.sql"));
        StringBuilder script = new StringBuilder();
        if (files != null) {
            java.util.Arrays.sort(files, java.util.Comparator.comparingInt(ContainerService::revision));
            for (File file : files) {
                if (revision(file) > last) {
                    for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                        if (!line.trim().isEmpty() && !line.startsWith("--")) {
                            script.append(line).append('\n');
                        }
                    }
                }
            }
        }
        return StandInServer.Reply.file(script.toString().getBytes(StandardCharsets.UTF_8), "update.sql");
    }

    private static int revision(File file) {
        return Integer.parseInt(file.getName().replace(".sql", ""));
    }

    /**
     * GET resources/&lt;edition&gt;/.../&lt;file name&gt;: the file of that name in the edition's built package, else among
     * the images published with its later revisions (target/standin/resources/&lt;edition&gt;/).
     */
    StandInServer.Reply resource(StandInServer.Request request) throws IOException {
        String name = request.path[request.path.length - 1];
        for (String folder : new String[] {"target/edition/", "target/standin/resources/"}) {
            File stage = new File(server.root, folder + request.segment(0));
            try (java.util.stream.Stream<java.nio.file.Path> found = stage.exists() ? Files.walk(stage.toPath()) : java.util.stream.Stream.empty()) {
                java.util.Optional<java.nio.file.Path> file = found.filter(p -> p.getFileName().toString().equals(name)).findFirst();
                if (file.isPresent()) {
                    return StandInServer.Reply.file(Files.readAllBytes(file.get()), name);
                }
            }
        }
        return null;
    }

    /** The edition with only the named branch, whose packages point at this server. */
    private StandInServer.Reply branchPackages(String code, String branchName) {
        JsonObject edition = editions.get(code);
        if (edition == null) {
            return StandInServer.Reply.status(404, "no edition " + code);
        }
        JsonObject copy = edition.deepCopy();
        JsonArray branches = new JsonArray();
        for (JsonElement branch : edition.getAsJsonArray("branches")) {
            if (branch.getAsJsonObject().get("githubBranch").getAsString().equals(branchName)) {
                branches.add(branch);
            }
        }
        if (branches.size() == 0) {
            return StandInServer.Reply.status(404, "no branch " + branchName + " of " + code);
        }
        copy.add("branches", branches);
        return StandInServer.Reply.json(copy);
    }
}
