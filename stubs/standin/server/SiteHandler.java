/*
 * STAND-IN: the web site's form endpoints on the local server: the in-app purchase completion
 * (/_api_payment_iab_complete, which the app posts over https://, see TlsPort), the push token registration
 * (/.pc/_app_label_reg_gcm_token, plain-text answer), the action log (/_action_log), and the login pages:
 * /login lists the users, /login/complete?user=ID starts that user's session (a "session" cookie, which
 * the app's API client shares with the web view) and /logout ends it.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SiteHandler implements HttpHandler {
    private final ServerData data;

    SiteHandler(ServerData data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = Reply.params(ex);
        String text;
        synchronized (data) {
            if (path.equals("/_api_payment_iab_complete")) {
                purchase(p).send(ex);
                return;
            } else if (path.equals("/.pc/_app_label_reg_gcm_token")) {
                String id = p.getOrDefault("id", "");
                if (!"estar_app".equals(p.get("key")) || id.isEmpty()) {
                    text = "error=bad_request";
                } else {
                    if ("1".equals(p.get("on"))) data.gcmTokens.put(id, "on");
                    else data.gcmTokens.remove(id);
                    text = "status=ok";
                }
            } else if (path.equals("/_action_log")) {
                data.log.add(p.get("action") + " " + p.getOrDefault("pn_schedule_id", ""));
                text = "status=ok";
            } else if (path.equals("/login")) {
                StringBuilder page = new StringBuilder("<html><body><h1>ログイン</h1>");
                for (Map<String, String> u : data.users) {
                    page.append("<p><a href=\"/login/complete?user=").append(u.get("user_id")).append("\">").append(u.get("creaname")).append("</a></p>");
                }
                Reply.send(ex, 200, "text/html; charset=UTF-8", page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
                return;
            } else if (path.equals("/login/complete") && ServerData.find(data.users, "user_id", p.get("user")) != null) {
                String session = UUID.randomUUID().toString();
                data.sessions.put(session, ServerData.find(data.users, "user_id", p.get("user")));
                ex.getResponseHeaders().add("Set-Cookie", "session=" + session + "; Path=/");
                text = "ログインしました";
            } else if (path.equals("/logout")) {
                data.sessions.remove(ServerData.sessionOf(ex));
                ex.getResponseHeaders().add("Set-Cookie", "session=; Path=/; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
                text = "ログアウトしました";
            } else {
                Reply.send(ex, 404, "text/plain", new byte[0]);
                return;
            }
        }
        Reply.send(ex, 200, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Grants an order once: a signed purchase with an order id gives success/complete. */
    private Reply purchase(Map<String, String> p) {
        Matcher order = Pattern.compile("\"orderId\"\\s*:\\s*\"([^\"]+)\"").matcher(p.getOrDefault("purchase_data", ""));
        if (!order.find() || !Reply.isSigned(p.getOrDefault("purchase_data", ""), p.get("signature"))) return new Reply().put("result", "error").put("detail", "invalid_purchase");
        boolean first = data.purchases.add(order.group(1));
        return new Reply().put("result", "success").put("detail", first ? "complete" : "already_completed");
    }
}
