/*
 * STAND-IN for the creator API (GraphQL at /graphql) of the app's server: the novel operations
 * (native/editableNovel, saveNovelPages, deleteEpisodes, deleteNovelPages, publishPageBefore,
 * hidePageAfter, schedulePagePublishing), push-token register/unregister and the self user (the user
 * of the request's session, see SiteHandler; without one, LOGIN_REQUIRED with 401). Novels
 * and pages come from novels.json beside this file and each call changes them (in memory). A page
 * with a title starts an episode. Errors answer an HTTP status with {"type", "detail": {"code"}}.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

public final class NovelApiHandler implements HttpHandler {
    /** The handler the running server uses (tests read the server's state through it). */
    public static NovelApiHandler instance;
    private final JsonObject data;
    private final ServerData site;
    /** Push tokens registered now. */
    public final Set<String> tokens = new HashSet<>();
    private long lastTime;

    NovelApiHandler(ServerData site) throws IOException {
        this.site = site;
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/standin/server/novels.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        instance = this;
    }

    /** A novel as kept now (for tests), or null. */
    public synchronized JsonObject novel(String workId) {
        for (JsonElement n : data.getAsJsonArray("novels")) {
            if (n.getAsJsonObject().get("workId").getAsString().equals(workId)) return n.getAsJsonObject();
        }
        return null;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        String operation = request.get("operation").getAsString();
        JsonObject vars = request.getAsJsonObject("variables");
        JsonObject reply = new JsonObject();
        int status = 200;
        try {
            switch (operation) {
                case "native/selfUser":
                    // the user of the request's session (the login-complete page's cookie)
                    Map<String, String> user = site.userOfSession(exchange);
                    if (user == null) throw new IllegalArgumentException("LOGIN_REQUIRED");
                    JsonObject self = new JsonObject();
                    self.addProperty("userId", "user-" + user.get("user_id"));
                    reply.add("selfUser", self);
                    break;
                case "native/registerDeviceToken":
                case "native/unregisterDeviceToken":
                    String token = vars.get("token").getAsString();
                    boolean register = operation.equals("native/registerDeviceToken");
                    if (register) tokens.add(token); else tokens.remove(token);
                    reply.addProperty("token", token);
                    reply.addProperty("registered", register);
                    break;
                default:
                    reply = novelOperation(operation, vars);
            }
        } catch (IllegalArgumentException e) {
            status = e.getMessage().equals("NOT_PUBLISHED") ? 404 : e.getMessage().equals("LOGIN_REQUIRED") ? 401 : 400;
            reply = new JsonObject();
            reply.addProperty("type", e.getMessage());
            JsonObject detail = new JsonObject();
            detail.addProperty("code", status);
            reply.add("detail", detail);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject novelOperation(String operation, JsonObject vars) {
        JsonObject novel = novel(vars.get("workId").getAsString());
        if (novel == null) throw new IllegalArgumentException("NOT_PUBLISHED");
        JsonArray pages = novel.getAsJsonArray("pages");
        String now = now();
        JsonObject reply = new JsonObject();
        switch (operation) {
            case "native/editableNovel": {
                JsonObject copy = novel.deepCopy();
                Date since = vars.has("lastFetchedAt") ? date(vars.get("lastFetchedAt").getAsString()) : null;
                copy.add("pages", filter(pages, p -> since == null || date(p.get("updatedAt").getAsString()).after(since)));
                copy.addProperty("pageCount", pages.size());
                reply.add("novel", copy);
                reply.addProperty("timestamp", now);
                return reply;
            }
            case "native/saveNovelPages": {
                JsonArray saved = new JsonArray();
                for (JsonElement e : vars.getAsJsonArray("pages")) {
                    JsonObject in = e.getAsJsonObject();
                    JsonObject page = in.has("pageId") ? find(pages, in.get("pageId").getAsString()) : null;
                    if (page == null) {
                        page = new JsonObject();
                        page.addProperty("novelPageId", UUID.randomUUID().toString());
                        page.addProperty("status", in.get("status").getAsString());
                        page.addProperty("revision", 0);
                        page.addProperty("createdAt", now);
                    } else {
                        pages.remove(page);
                    }
                    page.add("title", in.get("title"));
                    page.addProperty("body", in.get("body").getAsString());
                    page.addProperty("revision", page.get("revision").getAsInt() + 1);
                    page.addProperty("updatedAt", now);
                    pages.add(page);
                    // move the page to its number
                    for (int i = pages.size() - 1; i > 0 && i >= in.get("pageNo").getAsInt(); i--) pages.set(i, pages.set(i - 1, pages.get(i)));
                    renumber(pages);
                    saved.add(page);
                }
                novel.addProperty("pageLastSavedAt", now);
                return wrap(reply, "saveNovelPages", "savedPages", updates(saved, false));
            }
            case "native/deleteEpisodes":
            case "native/deleteNovelPages": {
                String id = vars.getAsJsonArray("novelPageIds").get(0).getAsString();
                int at = pages.asList().indexOf(find(pages, id));
                if (at < 0) throw new IllegalArgumentException("INVALID_REQUEST");
                int from = at, to = at + 1;
                if (operation.equals("native/deleteEpisodes")) {
                    while (from > 0 && !titled(pages.get(from))) from--;
                    while (to < pages.size() && !titled(pages.get(to))) to++;
                }
                JsonArray ids = new JsonArray();
                for (int i = from; i < to; i++) ids.add(pages.remove(from).getAsJsonObject().get("novelPageId"));
                renumber(pages);
                novel.addProperty("updatedAt", now);
                String key = operation.equals("native/deleteEpisodes") ? "deleteEpisodes" : "deleteNovelPages";
                return wrap(reply, key, "novelPageIds", ids);
            }
            case "native/publishPageBefore":
            case "native/hidePageAfter":
            case "native/schedulePagePublishing": {
                int pageNo = vars.get("pageNo").getAsInt();
                boolean publish = operation.equals("native/publishPageBefore");
                boolean schedule = operation.equals("native/schedulePagePublishing");
                JsonArray changed = filter(pages, p -> {
                    int n = p.get("pageNo").getAsInt();
                    return schedule ? n == pageNo : publish ? n <= pageNo : n >= pageNo;
                });
                for (JsonElement e : changed) {
                    JsonObject p = e.getAsJsonObject();
                    p.addProperty("status", publish ? "PUBLISHED" : "HIDDEN");
                    p.add("publishScheduledAt", schedule ? vars.get("publishAt") : null);
                    p.addProperty("updatedAt", now);
                }
                novel.addProperty("updatedAt", now);
                return schedule ? wrap(reply, "schedulePagePublishing", "scheduledPages", updates(changed, true))
                        : wrap(reply, publish ? "publishPageBefore" : "hidePageAfter", "updatedPages", updates(changed, true));
            }
            default:
                throw new IllegalArgumentException("INVALID_REQUEST");
        }
    }

    private static JsonObject wrap(JsonObject reply, String key, String listKey, JsonArray list) {
        JsonObject inner = new JsonObject();
        inner.add(listKey, list);
        reply.add(key, inner);
        return reply;
    }

    /** The pages as the API reports changed pages: id, number, and with status the publish state. */
    private static JsonArray updates(JsonArray pages, boolean status) {
        JsonArray out = new JsonArray();
        for (JsonElement e : pages) {
            JsonObject p = e.getAsJsonObject(), u = new JsonObject();
            for (String k : status ? new String[]{"novelPageId", "pageNo", "status", "publishScheduledAt"} : new String[]{"novelPageId", "pageNo"}) {
                if (p.has(k)) u.add(k, p.get(k));
            }
            out.add(u);
        }
        return out;
    }

    private static JsonArray filter(JsonArray pages, Predicate<JsonObject> keep) {
        JsonArray out = new JsonArray();
        for (JsonElement e : pages) if (keep.test(e.getAsJsonObject())) out.add(e);
        return out;
    }

    private static JsonObject find(JsonArray pages, String id) {
        for (JsonElement e : pages) if (e.getAsJsonObject().get("novelPageId").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static boolean titled(JsonElement page) {
        JsonElement title = page.getAsJsonObject().get("title");
        return title != null && !title.isJsonNull() && !title.getAsString().isEmpty();
    }

    private static void renumber(JsonArray pages) {
        for (int i = 0; i < pages.size(); i++) pages.get(i).getAsJsonObject().addProperty("pageNo", i + 1);
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    }

    private static Date date(String text) {
        try {
            return format().parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("INVALID_INPUT");
        }
    }

    /** The time now, later than every time given before, so each change has its own time. */
    private String now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return format().format(new Date(lastTime));
    }
}
