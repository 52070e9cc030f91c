/*
 * Aliases layout view ids under the names the screens use, so several names may resolve to one
 * resource id.
 */
package jp.brabemex.android.estarap1;

/**
 * Names the screens use for view ids of their layouts.
 */
public final class ViewIds {
    /** The fragment container of the editor, settings and backup screens. */
    public static final int editorContainer = R.id.containerLayout;
    /**
     * Same id as editorContainer, so a lookup by any of the three names finds the same view.
     */
    public static final int rootLayout = R.id.containerLayout;
    public static final int frameLayout = R.id.containerLayout;
    /** The body input (NovelEditText) inside a NovelPageView. */
    public static final int bodyInput = R.id.edit_page_text;
    /** The parts of a page tab (item_tablayout). */
    public static final int status_bar = R.id.status_bar;
    public static final int background_view = R.id.background_view;
    public static final int circle = R.id.circle;
    public static final int circle_current = R.id.circle_current;

    /**
     * Private, so the class is never instantiated.
     */
    private ViewIds() {
    }
}
