/*
 * STAND-IN: images of the local web/API server, plain placeholder PNGs from img/: page images
 * (/img/page/<work>/<page>.png), thumbnails, emoji (/pc/emoji/...) and gaiji
 * (/i/magazine/gaiji/..._16.png), and the pro comic pages of /api/android_p, which carry the
 * read-ticket headers and spend a ticket when the reader agreed.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;

final class ImageHandler implements HttpHandler {
    private final ServerData data;

    ImageHandler(ServerData data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String file = null;
        if (path.startsWith("/api/android_p")) {
            synchronized (data) {
                file = proPage(ex, Reply.params(ex));
            }
        } else if (path.matches("/img/page/\\d+/\\d+\\.png")) {
            String[] part = path.split("[/.]");
            Map<String, String> w = data.work(part[3]);
            int page = Integer.parseInt(part[4]);
            if (w != null && page < data.pageCount(w)) file = "page" + page % 4 + ".png";
        } else if (path.equals("/img/thumb.png") || path.equals("/img/cover.png")) {
            file = path.substring(5);
        } else if (path.startsWith("/pc/emoji/") && path.endsWith(".gif")) {
            file = "emoji.png";
        } else if (path.startsWith("/i/magazine/gaiji/") && path.endsWith("_16.png")) {
            file = "gaiji.png";
        }
        if (file == null) Reply.send(ex, ex.getResponseHeaders().isEmpty() ? 404 : 403, "text/plain", new byte[0]);
        else Reply.send(ex, 200, "image/png", Files.readAllBytes(ServerData.DIR.toPath().resolve(Path.of("img", file))));
    }

    /** The image file of a viewable page, or null with the read-ticket headers of a closed one. */
    private String proPage(HttpExchange ex, Map<String, String> p) {
        Map<String, String> user = data.userOfKey(p.get("key"));
        Map<String, String> w = data.work(p.get("w"));
        int page = ServerData.num(p, "p");
        if (w == null || page >= data.pageCount(w)) return null;
        var h = ex.getResponseHeaders();
        h.set("x-read-ticket-work-id", w.get("work_id"));
        int type = data.viewableType(user, w, page);
        if (type == 3 && "1".equals(p.get("agreed")) && data.spendTicket(user, w)) {
            type = 0;
            h.set("x-read-ticket-spent", "1");
        }
        if (user != null) h.set("x-read-ticket-balance", String.valueOf(data.tickets(user)));
        if (type == 0) return "page" + page % 4 + ".png";
        if (type == 3) {
            boolean has = data.tickets(user) > 0;
            h.set("x-read-ticket-invisible-reason", has ? "need_agree" : "no_ticket");
            h.set("x-read-ticket-invisible-reason-message", Base64.getEncoder().encodeToString(
                    (has ? "図書券を1枚使って読みますか？" : "図書券が足りません").getBytes(StandardCharsets.UTF_8)));
            h.set("x-read-ticket-show-login-bonus-popup", has ? "0" : "1");
        }
        return null;
    }
}
