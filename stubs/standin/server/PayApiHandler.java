/*
 * STAND-IN for the pay API of the app's server (read tickets): GET /pay/products lists the product ids
 * on sale (pay.json beside this file); POST /pay/provision takes a paid purchase as the billing client
 * gave it ({originalJson, signature}), grants it once per purchase token and records it. A purchase
 * whose signature isn't the billing stand-in's for its JSON, or that isn't of a product on sale, is
 * refused (400, {"type", "detail": {"code"}}).
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PayApiHandler implements HttpHandler {
    /** The handler the running server uses (tests read what it granted). */
    public static PayApiHandler instance;
    /** Test hook: while set, provisioning requests are dropped unanswered, as a lost connection. */
    public static volatile boolean dropProvisioning;
    /** Granted purchases: purchase token to product id. */
    public final Map<String, String> provisioned = new LinkedHashMap<>();
    private final JsonObject data;

    public PayApiHandler() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/standin/server/pay.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        instance = this;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject reply = new JsonObject();
        int status = 200;
        if (path.equals("/pay/products")) {
            reply.add("productIds", data.get("productIds"));
        } else if (path.equals("/pay/provision")) {
            if (dropProvisioning) {
                exchange.close();
                return;
            }
            JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject purchase = JsonParser.parseString(request.get("originalJson").getAsString()).getAsJsonObject();
            String product = purchase.get("productId").getAsString();
            boolean onSale = false;
            for (JsonElement id : data.getAsJsonArray("productIds")) onSale |= id.getAsString().equals(product);
            if (!Reply.isSigned(request.get("originalJson").getAsString(), request.get("signature").getAsString()) || !onSale) {
                status = 400;
                reply.addProperty("type", "INVALID_PURCHASE");
                JsonObject detail = new JsonObject();
                detail.addProperty("code", status);
                reply.add("detail", detail);
            } else {
                provisioned.putIfAbsent(purchase.get("purchaseToken").getAsString(), product);
                reply.addProperty("productId", product);
                reply.addProperty("provisioned", true);
            }
        } else {
            status = 404;
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
