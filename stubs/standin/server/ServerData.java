/*
 * STAND-IN: the data of the local web/API server. Loads server-data.xml (users, works, worksets,
 * pages, chapters, favourites, reviews, notices) and keeps what requests change (stars,
 * favourites, read tickets, purchases, tokens, sessions, logs) in memory for the life of the process.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

final class ServerData {
    /** The folder of server-data.xml and img/, relative to the project root unless set. */
    static final File DIR = new File(System.getProperty("standin.dir", "stubs/standin/server"));

    final List<Map<String, String>> users = new ArrayList<>();
    final List<Map<String, String>> works = new ArrayList<>();
    final List<Map<String, String>> worksets = new ArrayList<>();
    final List<Map<String, String>> reviews = new ArrayList<>();
    final List<Map<String, String>> infos = new ArrayList<>();
    /** work_id -> its pages (text plus the page element's attributes) and chapters */
    final Map<String, List<Map<String, String>>> pages = new HashMap<>();
    final Map<String, List<Map<String, String>>> chapters = new HashMap<>();

    final Set<String> favorites = new HashSet<>();      // "user:work"
    final Set<String> unlocked = new HashSet<>();       // "user:work", a read ticket spent
    final Set<String> bonusDays = new HashSet<>();      // "user:yyyyMMdd"
    final Set<String> purchases = new HashSet<>();      // order ids
    final Map<String, Integer> stars = new HashMap<>(); // work or "ws"+workset -> count
    /** Stars a member may give one work (or workset) a day. */
    static final int STARS_A_DAY = 3;
    final Map<String, Integer> starDays = new HashMap<>(); // "user:work:yyyyMMdd" -> stars given
    final Map<String, String> gcmTokens = new HashMap<>();
    /** Session cookie values (set by the login-complete page) -> their user. */
    final Map<String, Map<String, String>> sessions = new HashMap<>();
    final List<String> log = new ArrayList<>();

    ServerData() throws IOException {
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(DIR, "server-data.xml")).getDocumentElement();
        } catch (Exception e) {
            throw new IOException("stand-in data: " + e, e);
        }
        NodeList all = root.getChildNodes();
        for (int i = 0; i < all.getLength(); i++) {
            if (!(all.item(i) instanceof Element)) continue;
            Element e = (Element) all.item(i);
            Map<String, String> m = attrs(e);
            switch (e.getTagName()) {
                case "user": users.add(m); break;
                case "workset": worksets.add(m); break;
                case "review": reviews.add(m); break;
                case "info": infos.add(m); break;
                case "favorite": favorites.add(m.get("user_id") + ":" + m.get("work_id")); break;
                case "work":
                    works.add(m);
                    pages.put(m.get("work_id"), children(e, "page"));
                    chapters.put(m.get("work_id"), children(e, "chap"));
                    break;
            }
        }
    }

    private static Map<String, String> attrs(Element e) {
        Map<String, String> m = new LinkedHashMap<>();
        NamedNodeMap a = e.getAttributes();
        for (int i = 0; i < a.getLength(); i++) m.put(a.item(i).getNodeName(), a.item(i).getNodeValue());
        return m;
    }

    private static List<Map<String, String>> children(Element e, String tag) {
        List<Map<String, String>> l = new ArrayList<>();
        NodeList n = e.getElementsByTagName(tag);
        for (int i = 0; i < n.getLength(); i++) {
            Map<String, String> m = attrs((Element) n.item(i));
            m.put("text", n.item(i).getTextContent());
            l.add(m);
        }
        return l;
    }

    static Map<String, String> find(List<Map<String, String>> l, String key, String value) {
        for (Map<String, String> m : l) if (value != null && value.equals(m.get(key))) return m;
        return null;
    }

    static List<Map<String, String>> findAll(List<Map<String, String>> l, String key, String value) {
        List<Map<String, String>> r = new ArrayList<>();
        for (Map<String, String> m : l) if (value != null && value.equals(m.get(key))) r.add(m);
        return r;
    }

    static int num(Map<String, String> m, String key) {
        try {
            return Integer.parseInt(m.get(key));
        } catch (Exception e) {
            return 0;
        }
    }

    static boolean flag(Map<String, String> m, String key) {
        return m != null && "1".equals(m.get(key));
    }

    static String date(int unixtime) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(unixtime * 1000L));
    }

    // ------------------------------------------------------------------ keys and users

    private static final String ROTATION_KEY = "estarap1";

    /** The app's ciphered text: a rotation byte, then each byte XOR-ed with the rotated key; hex. */
    static String decipher(String hex) {
        try {
            int rot = Integer.parseInt(hex.substring(0, 2), 16);
            byte[] out = new byte[hex.length() / 2 - 1];
            for (int i = 0; i < out.length; i++) {
                out[i] = (byte) (Integer.parseInt(hex.substring(2 + 2 * i, 4 + 2 * i), 16)
                        ^ ROTATION_KEY.charAt((rot + i) % ROTATION_KEY.length()));
            }
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    static String cipher(String s) {
        byte[] in = s.getBytes(StandardCharsets.UTF_8);
        StringBuilder b = new StringBuilder("03");
        for (int i = 0; i < in.length; i++) b.append(String.format("%02x", (in[i] ^ ROTATION_KEY.charAt((3 + i) % ROTATION_KEY.length())) & 0xff));
        return b.toString();
    }

    /** The user whose device the key (deviceId.unixtime, ciphered) names; null for a guest. */
    Map<String, String> userOfKey(String key) {
        if (key == null) return null;
        String plain = decipher(key);
        int dot = plain.lastIndexOf('.');
        return dot > 0 ? find(users, "device", plain.substring(0, dot)) : null;
    }

    /** The request's session cookie value; null without one. */
    static String sessionOf(HttpExchange ex) {
        for (String cookies : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String c : cookies.split(";\\s*")) if (c.startsWith("session=")) return c.substring(8);
        }
        return null;
    }

    /** The user of the request's session; null without one. */
    synchronized Map<String, String> userOfSession(HttpExchange ex) {
        return sessions.get(sessionOf(ex));
    }

    String uid(Map<String, String> user) {
        return user == null ? "" : user.get("user_id");
    }

    synchronized int tickets(Map<String, String> user) {
        return num(user, "tickets");
    }

    synchronized void addTickets(Map<String, String> user, int n) {
        user.put("tickets", String.valueOf(tickets(user) + n));
    }

    // ------------------------------------------------------------------ works and access

    Map<String, String> work(String id) {
        return find(works, "work_id", id);
    }

    Map<String, String> workset(String id) {
        return find(worksets, "workset_id", id);
    }

    List<Map<String, String>> worksOf(Map<String, String> workset) {
        List<Map<String, String>> l = new ArrayList<>();
        for (String id : workset.get("works").split(",")) if (work(id) != null) l.add(work(id));
        return l;
    }

    int pageCount(Map<String, String> work) {
        List<Map<String, String>> p = pages.get(work.get("work_id"));
        return p != null && !p.isEmpty() ? p.size() : num(work, "page_num");
    }

    /**
     * 0 viewable, 2 pay/registration intro, 3 read ticket. Pages before "free" are open to all;
     * the rest to premium users, to members for UGC works, and with a ticket for ticket works.
     */
    int viewableType(Map<String, String> user, Map<String, String> work, int pageIdx) {
        if (pageIdx < num(work, "free") || flag(user, "can_use_premium_content")) return 0;
        if (!flag(work, "is_prowork")) return user != null ? 0 : 2;
        if (user != null && flag(work, "ticket")) return unlocked.contains(uid(user) + ":" + work.get("work_id")) ? 0 : 3;
        return 2;
    }

    /** For a read-ticket page asked with agreed=1: spends one ticket when the user has one. */
    synchronized boolean spendTicket(Map<String, String> user, Map<String, String> work) {
        if (user == null || tickets(user) <= 0) return false;
        addTickets(user, -1);
        unlocked.add(uid(user) + ":" + work.get("work_id"));
        return true;
    }

    /** The work's fields as the app reads them: its attributes plus star count, thumbnail, dates. */
    Map<String, String> row(Map<String, String> work, String host) {
        Map<String, String> r = new LinkedHashMap<>(work);
        r.remove("works");
        boolean isSet = !work.containsKey("work_id");
        String id = isSet ? "ws" + work.get("workset_id") : work.get("work_id");
        r.put("star_num", String.valueOf(stars.getOrDefault(id, 0)));
        r.put("review_num", String.valueOf(isSet ? 0 : countReviews(work.get("work_id"))));
        r.putIfAbsent("thumb_url", "http://" + host + "/img/thumb.png");
        int mod = num(work, "mod_date");
        r.put("mod_date_text", date(mod));
        if (!isSet) {
            r.put("page_num", String.valueOf(pageCount(work)));
            r.put("page_num_to_push_notice", r.get("page_num"));
            r.put("mod_date_to_push_notice", String.valueOf(mod));
            r.put("mod_date_to_push_notice_text", date(mod));
            r.putIfAbsent("page_num_pc", r.get("page_num"));
            r.put("mod_date_pc", String.valueOf(mod));
            r.put("mod_date_pc_text", date(mod));
        }
        return r;
    }

    private int countReviews(String workId) {
        int n = 0;
        for (Map<String, String> r : reviews) if (workId.equals(r.get("work_id"))) n++;
        return n;
    }
}
