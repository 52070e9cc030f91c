/*
 * STAND-IN: the app's API (/api/android?cmd=..., GET or form POST) on the local server. Each
 * command computes its answer from the request, the key's user and ServerData.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ApiHandler implements HttpHandler {
    private final ServerData data;

    ApiHandler(ServerData data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = Reply.params(ex);
        String host = ex.getRequestHeaders().getFirst("Host");
        if ("get_pro_work_cover_image".equals(p.get("cmd"))) {
            Reply.send(ex, 200, "image/png", Files.readAllBytes(ServerData.DIR.toPath().resolve("img/cover.png")));
            return;
        }
        Reply r;
        synchronized (data) {
            r = answer(p.getOrDefault("cmd", ""), p, data.userOfKey(p.get("key")), host);
        }
        if (r == null) Reply.send(ex, 400, "text/plain", new byte[0]);
        else r.send(ex);
    }

    private static int n(Map<String, String> p, String key) {
        return ServerData.num(p, key);
    }

    /** The rows from start_idx, at most len of them (all when len is absent). */
    private static List<Map<String, String>> slice(List<Map<String, String>> l, Map<String, String> p) {
        int from = Math.min(n(p, "start_idx"), l.size());
        int len = p.containsKey("len") ? n(p, "len") : l.size();
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + len)));
    }

    private List<Map<String, String>> rows(List<Map<String, String>> works, String host) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> w : works) l.add(data.row(w, host));
        return l;
    }

    private List<Map<String, String>> worksWhere(String key, String value) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> w : data.works) if (value == null || value.isEmpty() || value.equals(w.get(key))) l.add(w);
        return l;
    }

    private List<Map<String, String>> byStars(List<Map<String, String>> l) {
        l.sort(Comparator.comparingInt((Map<String, String> w) -> -data.stars.getOrDefault(w.get("work_id"), 0)));
        return l;
    }

    private static List<Map<String, String>> byDate(List<Map<String, String>> l) {
        l.sort(Comparator.comparingInt((Map<String, String> w) -> -ServerData.num(w, "mod_date")));
        return l;
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** The first page closed to the user, as viewable_page_no and page_viewable_type. */
    private void gate(Reply r, Map<String, String> user, Map<String, String> work) {
        int free = ServerData.num(work, "free");
        int type = data.viewableType(user, work, free);
        r.put("viewable_page_no", type == 0 ? data.pageCount(work) : free).put("page_viewable_type", type);
    }

    private List<Map<String, String>> pageRows(Map<String, String> user, List<Map<String, String>> works, String host, boolean pro) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> w : works) {
            String id = w.get("work_id");
            for (int i = 0; i < data.pageCount(w); i++) {
                String url = pro ? "http://" + host + "/api/android_p?w=" + id + "&p=" + i : "http://" + host + "/img/page/" + id + "/" + i + ".png";
                l.add(map("work_id", id, "page_no", String.valueOf(i + 1), "image_url", url,
                        "page_viewable_type", String.valueOf(data.viewableType(user, w, i))));
            }
        }
        return l;
    }

    private Map<String, String> workOrSet(Map<String, String> p) {
        return n(p, "w") > 0 ? data.work(p.get("w")) : data.workset(p.get("ws"));
    }

    private Reply answer(String cmd, Map<String, String> p, Map<String, String> user, String host) {
        Reply r = new Reply();
        String uid = data.uid(user);
        Map<String, String> w = data.work(p.get("w"));
        Map<String, String> ws = data.workset(p.get("ws"));
        switch (cmd) {
            case "ping": {
                boolean ok = "jp.brabemex.android.estarap1".equals(p.get("pkg"));
                r.put("is_ok", ok ? 1 : 0).put("has_expired", ok ? 0 : 1);
                if (!ok) r.put("expire_msg", "このアプリは使えません").put("expire_url", "http://" + host + "/.pc/");
                return r;
            }
            case "send_error":
            case "notice_install_referrer":
                data.log.add(cmd + " " + p.getOrDefault("message", p.get("r")));
                return r.put("result", "ok");
            case "get_user_status":
                return r.put("member_status", user != null ? "member" : "guest")
                        .put("is_adult_member", ServerData.flag(user, "is_adult_member") ? 1 : 0)
                        .put("can_use_premium_content", ServerData.flag(user, "can_use_premium_content") ? 1 : 0)
                        .put("is_real_paying_user", ServerData.flag(user, "is_real_paying_user") ? 1 : 0);
            case "get_user_profile":
                if (user == null) return r.put("is_error", 1).put("err_msg", "ログインしていません");
                return r.put("is_error", 0).put("email_addr", ServerData.cipher(user.get("email")))
                        .put("creaname", user.get("creaname")).put("birth_date", user.get("birth_date"));
            case "add_star": {
                Map<String, String> t = workOrSet(p);
                if (t == null) return r.put("err_msg", "作品が見つかりません");
                if (user == null) return r.put("need_login", 1);
                if (ServerData.flag(t, "is_prowork") && !ServerData.flag(user, "can_use_premium_content")) return r.put("need_prem", 1);
                String id = n(p, "w") > 0 ? p.get("w") : "ws" + p.get("ws");
                // a member gives a work at most STARS_A_DAY stars a day
                String day = uid + ":" + id + ":" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
                if (data.starDays.merge(day, 1, Integer::sum) > ServerData.STARS_A_DAY) {
                    return r.put("err_msg", "スターは1作品に1日" + ServerData.STARS_A_DAY + "個までです");
                }
                data.stars.merge(id, 1, Integer::sum);
                return r.put("star_num", data.stars.get(id));
            }
            case "add_favorite":
                if (w == null) return r.put("err_msg", "作品が見つかりません");
                if (user == null) return r.put("err_msg", "お気に入りに追加するにはログインしてください");
                if (!data.favorites.add(uid + ":" + p.get("w"))) return r.put("err_msg", "すでにお気に入りに追加されています");
                return r.put("favorite_num", data.favorites.size());
            case "notice_add_favorite": {
                Map<String, String> t = workOrSet(p);
                if (t == null) return r.put("msg", "");
                r.put("msg", "『" + t.get("subject") + "』を本棚に追加しました");
                if (user != null && !ServerData.flag(t, "is_prowork") && !uid.equals(t.get("user_id"))) {
                    r.put("sup_point_msg", t.get("creaname") + "さんを応援ポイントで応援できます")
                            .put("sup_guide_url", "_nagesen_add_point?w=" + p.get("w")).put("sup_guid_msg", "応援する");
                }
                return r;
            }
            case "read_ticket_login_bonus": {
                if (user == null) return r.put("message", "ログインボーナスはログインすると受け取れます");
                String day = uid + ":" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
                if (!data.bonusDays.add(day)) return r.put("message", "本日のログインボーナスは受け取り済みです");
                data.addTickets(user, 1);
                return r.put("message", "ログインボーナスで図書券を1枚受け取りました（残り" + data.tickets(user) + "枚）");
            }
            case "read_ticket_agree":
                if (w == null || !data.spendTicket(user, w)) return r.put("err_msg", "図書券が足りません");
                return r.put("read_ticket_balance", data.tickets(user));
            case "get_ugc_comic_page_list": {
                if (w == null) return r;
                boolean change = ServerData.flag(w, "can_change_viewer");
                return r.put("viewer_mode", change ? p.get("req_view") : 1).put("can_change_viewer", change ? 1 : 0)
                        .list("list", pageRows(user, List.of(w), host, false));
            }
            case "get_ugc_workset_page_list":
                return ws == null ? r : r.list("list", pageRows(user, data.worksOf(ws), host, false));
            case "get_pro_comic_page_list":
            case "get_pro_essaynovel_page_list": {
                // ws_all_page=0 with a work: that work's pages only; else the whole series'
                boolean all = w == null || n(p, "ws_all_page") != 0;
                List<Map<String, String>> works = ws != null && all ? data.worksOf(ws) : w != null ? List.of(w) : List.of();
                return r.list("list", pageRows(user, works, host, cmd.contains("comic")));
            }
            case "get_ugc_essaynovel_page_list":
                if (w == null) return r;
                r.put("subject", w.get("subject")).put("page_num_all", data.pageCount(w));
                gate(r, user, w);
                return r;
            case "get_ugc_essaynovel_page_info":
            case "get_pro_essaynovel_page_info":
                return w == null ? r : novelPage(r, p, user, w, host, cmd.contains("pro"));
            case "get_ugc_work_info":
            case "get_ugc_workset_info":
            case "get_pro_workset_info":
                return workInfo(r, cmd, user, cmd.equals("get_ugc_work_info") ? w : ws, host);
            case "get_work_list_from_id_list": {
                List<Map<String, String>> l = new ArrayList<>();
                for (String id : p.getOrDefault("wids", "").split(",")) if (data.work(id) != null) l.add(data.row(data.work(id), host));
                for (String id : p.getOrDefault("wsids", "").split(",")) {
                    String[] ids = id.split("-");
                    if (data.workset(ids[0]) == null) continue;
                    List<Map<String, String>> set = data.worksOf(data.workset(ids[0]));
                    Map<String, String> row = data.row(ids.length > 1 && data.work(ids[1]) != null ? data.work(ids[1]) : set.get(set.size() - 1), host);
                    row.put("workset_subject", data.workset(ids[0]).get("subject"));
                    l.add(row);
                }
                if ("update".equals(p.get("o"))) byDate(l);
                return r.list("list", l).list("infolist", data.infos);
            }
            case "get_ugc_creator_work_list": {
                List<Map<String, String>> l = new ArrayList<>();
                for (Map<String, String> x : worksWhere("user_id", p.get("u"))) if (!ServerData.flag(x, "is_prowork")) l.add(x);
                return r.list("list", rows(slice(l, p), host));
            }
            case "get_rank_list": {
                List<Map<String, String>> l = new ArrayList<>();
                for (Map<String, String> x : worksWhere("work_type_name", p.get("wt"))) if (p.getOrDefault("pro", "0").equals(x.get("is_prowork"))) l.add(x);
                List<Map<String, String>> page = rows(slice(byStars(l), p), host);
                for (int i = 0; i < page.size(); i++) page.get(i).put("rank", String.valueOf(n(p, "start_rank_index") + i + 1));
                boolean next = n(p, "start_idx") + page.size() < l.size();
                return r.put("has_next", next ? 1 : 0).put("next_start_rank_index", n(p, "start_rank_index") + page.size()).list("list", page);
            }
            case "search_work": {
                List<Map<String, String>> l = new ArrayList<>();
                for (Map<String, String> x : worksWhere("work_type_name", p.get("wt"))) {
                    if (x.get("subject").contains(p.getOrDefault("subject", "")) && x.getOrDefault("genre_name", "").contains(p.getOrDefault("tag", ""))) l.add(x);
                }
                return r.put("total", l.size()).list("list", rows(slice(l, p), host));
            }
            case "get_search_genre_list": {
                List<Map<String, String>> l = new ArrayList<>();
                for (Map<String, String> x : data.works) {
                    if (ServerData.find(l, "genre_name", x.get("genre_name")) == null) l.add(map("genre_id", String.valueOf(l.size() + 1), "genre_name", x.get("genre_name")));
                }
                return r.list("list", l);
            }
            case "get_listing_work":
            case "get_feature_work":
            case "get_all_pro_work": {
                List<Map<String, String>> l = cmd.equals("get_listing_work") ? worksWhere("listing", p.get("li"))
                        : cmd.equals("get_feature_work") ? worksWhere("feature", p.get("feature")) : worksWhere("work_type_name", p.get("wt"));
                if (cmd.equals("get_all_pro_work")) l.removeIf(x -> !ServerData.flag(x, "is_prowork"));
                if ("recent".equals(p.get("o"))) byDate(l);
                return r.put("total", l.size()).list("list", rows(slice(l, p), host));
            }
            case "get_home_list23": {
                List<Map<String, String>> l = worksWhere("work_type_name", p.get("wt"));
                return r.put("popupmsg", "").put("show_prem_button", ServerData.flag(user, "can_use_premium_content") ? 0 : 1)
                        .list("listlist", List.of(map("title", "新着"), map("title", "ランキング")))
                        .list("list0", rows(byDate(new ArrayList<>(l)), host)).list("list1", rows(byStars(l), host))
                        .list("adlist", List.of()).list("infolist", data.infos);
            }
            case "get_work_last_works": {
                Map<String, String> t = workOrSet(p);
                List<Map<String, String>> l = new ArrayList<>();
                if (t != null) for (Map<String, String> x : worksWhere("creaname", t.get("creaname"))) if (x != t && !p.getOrDefault("ws", "").equals(x.get("workset_id"))) l.add(x);
                return r.put("market_link_title", "アプリの評価").put("market_link_message", "よろしければアプリを評価してください")
                        .list("listlist", List.of(map("title", "この作者の作品"))).list("list0", rows(l, host));
            }
            case "get_review_item": {
                Map<String, String> rv = ServerData.find(data.reviews, "review_id", p.get("r"));
                return rv == null ? r.put("err_msg", "レビューが見つかりません") : r.putAll(rv);
            }
            case "get_review_list":
                return r.list("list", slice(ServerData.findAll(data.reviews, "work_id", p.get("w")), p));
            default:
                return null;
        }
    }

    /** A page of a novel: its text as body/content (pro: blocks in list) and read-ticket state. */
    private Reply novelPage(Reply r, Map<String, String> p, Map<String, String> user, Map<String, String> w, String host, boolean pro) {
        int idx = n(p, "page_idx");
        List<Map<String, String>> pages = data.pages.getOrDefault(w.get("work_id"), List.of());
        int type = idx < 0 ? 0 : data.viewableType(user, w, idx);
        if (type == 3 && "1".equals(p.get("agreed")) && data.spendTicket(user, w)) {
            type = 0;
            r.put("read_ticket_spent", 1);
        }
        r.put("page_viewable_type", type).put("novel_page_id", n(p, "w") * 1000 + idx + 1).put("page_no", idx + 1).put("show_order", idx + 1);
        if (pro) r.put("read_ticket_balance", data.tickets(user));
        if (type == 3) {
            boolean has = data.tickets(user) > 0;
            return r.put("read_ticket_invisible_reason", has ? "need_agree" : "no_ticket")
                    .put("read_ticket_invisible_reason_message", has ? "図書券を1枚使って読みますか？" : "図書券が足りません")
                    .put("read_ticket_show_login_bonus_popup", has ? 0 : 1);
        }
        if (type != 0 || idx >= pages.size()) return r;
        List<Map<String, String>> blocks = new ArrayList<>();
        if (idx < 0) {
            blocks.add(map("content", w.get("subject")));
        } else {
            Map<String, String> page = pages.get(idx);
            r.put("subject", page.getOrDefault("subject", "")).put("body", page.get("text")).put("content", page.get("text"));
            for (String i : new String[]{"1", "2", "3"}) r.put("image_url" + i, "");
            for (String para : page.get("text").split("\n\\s*\n")) blocks.add(map("content", para));
            if (ServerData.flag(page, "image")) {
                blocks.add(map("original_image_url", "http://" + host + "/img/page/" + w.get("work_id") + "/" + idx + ".png", "caption", page.get("caption")));
            }
        }
        return pro ? r.list("list", blocks) : r;
    }

    /** A work's or workset's fields, access, chapters (or episodes), related works and notices. */
    private Reply workInfo(Reply r, String cmd, Map<String, String> user, Map<String, String> t, String host) {
        boolean pro = cmd.equals("get_pro_workset_info");
        if (t == null) return r.put(pro ? "error_msg" : "err_msg", "作品が見つかりません");
        List<Map<String, String>> works = cmd.equals("get_ugc_work_info") ? List.of(t) : data.worksOf(t);
        r.putAll(data.row(t, host));
        gate(r, user, works.get(0));
        r.put("is_user_image", 0).put("is_self_work", data.uid(user).equals(t.get("user_id")) ? 1 : 0);
        List<Map<String, String>> chaps = new ArrayList<>();
        if (works.size() == 1 && !pro) {
            for (Map<String, String> c : data.chapters.get(t.get("work_id"))) {
                chaps.add(map("subject", c.get("subject"), "page_no", c.get("page_no"),
                        "page_viewable_type", String.valueOf(data.viewableType(user, t, ServerData.num(c, "page_no") - 1))));
            }
        } else {
            int start = 1;
            for (Map<String, String> x : works) {
                chaps.add(map("subject", x.get("subject"), "work_id", x.get("work_id"), "page_no", String.valueOf(start),
                        "page_viewable_type", String.valueOf(data.viewableType(user, x, 0))));
                start += data.pageCount(x);
            }
        }
        List<Map<String, String>> related = new ArrayList<>();
        for (Map<String, String> x : worksWhere("creaname", t.get("creaname"))) if (!works.contains(x)) related.add(x);
        r.list(pro ? "worklist" : "chaplist", pro ? rows(works, host) : chaps).list("relwork", rows(related, host));
        return pro ? r.list("infolist", ServerData.findAll(data.infos, "workset_id", t.get("workset_id"))) : r;
    }
}
