/*
 * STAND-IN: the reply format of the local web/API server, plain XML the app reads with
 * MyUtil.getStringMapFromString / getStringMapArrayFromString: top-level scalars, and named arrays
 * whose items are flat maps. Also reads a request's parameters, checks a purchase's signature and sends
 * answers.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Reply {
    private final StringBuilder top = new StringBuilder();
    private final StringBuilder arrays = new StringBuilder();

    Reply put(String key, Object value) {
        element(top, key, String.valueOf(value));
        return this;
    }

    Reply putAll(Map<String, String> m) {
        for (Map.Entry<String, String> e : m.entrySet()) put(e.getKey(), e.getValue());
        return this;
    }

    Reply list(String name, List<Map<String, String>> rows) {
        arrays.append('<').append(name).append('>');
        for (Map<String, String> row : rows) {
            arrays.append("<item>");
            for (Map.Entry<String, String> e : row.entrySet()) element(arrays, e.getKey(), e.getValue());
            arrays.append("</item>");
        }
        arrays.append("</").append(name).append('>');
        return this;
    }

    private static void element(StringBuilder b, String name, String value) {
        b.append('<').append(name).append('>')
                .append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                .append("</").append(name).append('>');
    }

    String xml() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<reply>" + top + arrays + "</reply>\n";
    }

    // ------------------------------------------------------------------ requests and answers

    /**
     * Query and form parameters. Text marked Shift_JIS by the app (_CODE=%82%A0) is read so;
     * everything else as UTF-8.
     */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String all = (raw == null ? "" : raw) + "&" + body;
        String charset = all.contains("_CODE=%82%A0") ? "Shift_JIS" : "UTF-8";
        Map<String, String> m = new HashMap<>();
        for (String pair : all.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(pair.substring(0, i), charset), URLDecoder.decode(pair.substring(i + 1), charset));
        }
        return m;
    }

    /** Whether the signature is the billing stand-in's for this purchase JSON: Base64 of its SHA-256. */
    static boolean isSigned(String json, String signature) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest).equals(signature);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    void send(HttpExchange ex) throws IOException {
        send(ex, 200, "text/xml; charset=UTF-8", xml().getBytes(StandardCharsets.UTF_8));
    }
}
