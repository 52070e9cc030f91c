/*
 * STAND-IN: the web site's form endpoints on the local server: the in-app purchase completion
 * (/_api_payment_iab_complete, which the app posts over https://, see TlsPort), the push token registration
 * (/.pc/_app_label_reg_gcm_token, plain-text answer) and the action log (/_action_log).
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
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
        if (!order.find() || p.getOrDefault("signature", "").isEmpty()) return new Reply().put("result", "error").put("detail", "invalid_purchase");
        boolean first = data.purchases.add(order.group(1));
        return new Reply().put("result", "success").put("detail", first ? "complete" : "already_completed");
    }
}
