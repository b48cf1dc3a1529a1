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
 * from what build/edition.sh builds for each sample edition: target/assets/packages/&lt;code&gt;/&lt;branch&gt;/
 * (branch-packages.json and the package zip).
 */
final class ContainerService implements StandInServer.Service {

    private static final String BUILT_URL = "http://127.0.0.1:8765/";

    /** Editions by code, each with every branch found for it. */
    final Map<String, JsonObject> editions = new LinkedHashMap<>();
    /** Files by their path under /container/. */
    final Map<String, byte[]> files = new LinkedHashMap<>();
    private final StandInServer server;

    ContainerService(StandInServer server) {
        this.server = server;
        File packages = new File(server.root, "target/assets/packages");
        File[] codes = packages.listFiles(File::isDirectory);
        if (codes == null) {
            System.out.println("stand-in server: no " + packages + " (run mvn compile first); no editions served");
            return;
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

    /** Adds one built branch folder: its branch-packages.json and every file beside it. */
    void load(String code, File branchDir) throws IOException {
        for (File file : branchDir.listFiles(File::isFile)) {
            files.put("packages/" + code + "/" + branchDir.getName() + "/" + file.getName(), Files.readAllBytes(file.toPath()));
        }
        String text = new String(Files.readAllBytes(new File(branchDir, "branch-packages.json").toPath()), StandardCharsets.UTF_8);
        JsonObject edition = JsonParser.parseString(text.replace(BUILT_URL, server.url())).getAsJsonObject();
        JsonObject known = editions.get(code);
        if (known == null) {
            editions.put(code, edition);
        } else {
            known.getAsJsonArray("branches").addAll(edition.getAsJsonArray("branches"));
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
        if ("packages".equals(what)) {
            String path = String.join("/", request.path);
            byte[] bytes = files.get(path);
            return bytes == null ? null : StandInServer.Reply.file(bytes, path);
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
