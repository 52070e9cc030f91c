package jp.brabemex.android.estarap1.ui.webview;

import android.net.Uri;

import java.util.Arrays;
import java.util.List;

import jp.brabemex.android.estarap1.session.ApiConfig;

/**
 * Which pages of the web site (the host of ApiConfig) are what. Paths:
 * /login, /login/complete, /logout, /auth/external?path=..&params=.. (a login run in the browser),
 * /creator (the creator tool's entry page), /creator_tool/... (the creator tool),
 * /creator_tool/novels/{workID} (a novel's pages), /creator_tool/novels/{workID}/text_upload,
 * and the pages another screen shows (see findNavigationDecision).
 */
public final class WebNavigationRules {
    /** Something the web view itself is to do. */
    public static final class NavigationEvent {
        /** go back one page */
        public static final int BACK = 2;
        private final int type;

        public NavigationEvent(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /** A page another screen shows. */
    public static final class NavigationDecision {
        public enum Kind { EDITOR, EDITOR_IN_WEB_VIEW, VIEWER, PURCHASE_READ_TICKETS, CREATOR_TOOL }

        private final Kind kind;
        private final String url;
        private final String workID;
        private final Integer tabIndex;

        NavigationDecision(Kind kind, Uri uri, String workID, Integer tabIndex) {
            this.kind = kind;
            this.url = uri.toString();
            this.workID = workID;
            this.tabIndex = tabIndex;
        }

        public Kind getKind() { return kind; }
        public String getUrl() { return url; }
        public String getWorkID() { return workID; }
        /** the page number (1 = first) the page asks for, from its "page" parameter */
        public Integer getTabIndex() { return tabIndex; }
    }

    private final String host = Uri.parse(ApiConfig.INSTANCE.baseUrl()).getHost();

    private boolean isSite(Uri uri) {
        return host.equalsIgnoreCase(String.valueOf(uri.getHost()));
    }

    private boolean isSitePath(Uri uri, String path) {
        return isSite(uri) && path.equals(uri.getPath());
    }

    private List<String> segments(Uri uri) {
        return isSite(uri) ? uri.getPathSegments() : Arrays.<String>asList();
    }

    public boolean isLoginUrl(Uri uri) { return isSitePath(uri, "/login"); }
    public boolean isLoginCompletedUrl(Uri uri) { return isSitePath(uri, "/login/complete"); }
    public boolean isLogoutUrl(Uri uri) { return isSitePath(uri, "/logout"); }
    public boolean isAuthUrl(Uri uri) { return isSitePath(uri, "/auth/external"); }
    public boolean isCreatorEntryUrl(Uri uri) { return isSitePath(uri, "/creator"); }
    public boolean isNonCacheUrl(Uri uri) { return isSitePath(uri, "/creator_tool/management"); }

    public boolean isCreatorUrl(Uri uri) {
        List<String> s = segments(uri);
        return !s.isEmpty() && s.get(0).equals("creator_tool");
    }

    public boolean isNonCachePageUrl(Uri uri) {
        List<String> s = segments(uri);
        return s.size() == 3 && isCreatorUrl(uri) && s.get(1).equals("novels");
    }

    public boolean isTextUploadUrl(Uri uri) {
        List<String> s = segments(uri);
        return s.size() == 4 && isCreatorUrl(uri) && s.get(1).equals("novels") && s.get(3).equals("text_upload");
    }

    public boolean isSubDomainUrl(Uri uri) {
        String h = uri.getHost();
        return h != null && h.toLowerCase().endsWith("." + host.toLowerCase());
    }

    /** Another site, or a link for another app (mailto:, tel:, market:, intent:). */
    public boolean isExternalUrl(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null || Arrays.asList("about", "javascript", "data", "file").contains(scheme)) {
            return false;
        }
        return !isSite(uri) && !isSubDomainUrl(uri);
    }

    /**
     * /creator_tool/novels/{workID}/editor[?page=N]: the novel editor; /creator_tool/works/{id}/editor:
     * an editor in a web view; /novels/{id}/viewer[?page=N]: the viewer; /read_tickets: read-ticket
     * purchase; /creator_tool: the creator tool tab. Any other page: null.
     */
    public NavigationDecision findNavigationDecision(Uri uri) {
        List<String> s = segments(uri);
        Integer page = pageOf(uri);
        if (s.size() == 4 && isCreatorUrl(uri) && s.get(3).equals("editor")) {
            if (s.get(1).equals("novels")) return new NavigationDecision(NavigationDecision.Kind.EDITOR, uri, s.get(2), page);
            if (s.get(1).equals("works")) return new NavigationDecision(NavigationDecision.Kind.EDITOR_IN_WEB_VIEW, uri, s.get(2), null);
        }
        if (s.size() == 3 && s.get(0).equals("novels") && s.get(2).equals("viewer")) {
            return new NavigationDecision(NavigationDecision.Kind.VIEWER, uri, null, page);
        }
        if (s.size() == 1 && s.get(0).equals("read_tickets")) {
            return new NavigationDecision(NavigationDecision.Kind.PURCHASE_READ_TICKETS, uri, null, null);
        }
        if (s.size() == 1 && isCreatorUrl(uri)) {
            return new NavigationDecision(NavigationDecision.Kind.CREATOR_TOOL, uri, null, null);
        }
        return null;
    }

    /** findNavigationDecision under the name the editor calls. */
    public NavigationDecision navigationDecision(Uri uri) {
        return findNavigationDecision(uri);
    }

    private static Integer pageOf(Uri uri) {
        try {
            String page = uri.getQueryParameter("page");
            return page == null ? null : Integer.valueOf(page);
        } catch (NumberFormatException | UnsupportedOperationException e) {
            return null;
        }
    }
}
