/*
 * WebView helpers: one animates the page back to the top. The other tests the URLs of the history
 * entries before the current one against a predicate, from the oldest or the newest end, and
 * returns the first matching index or null.
 */
package jp.brabemex.android.estarap1.ui.extensions;

import android.animation.ObjectAnimator;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import kotlin.jvm.functions.Function1;

/**
 * WebView Object에 기능 보充 (と言っても WebView 上の機能ではないけど)
 */
public final class WebViewExtKt {

    /**
     * WebView の スクロールを最上位に持っていく
     * おだやかなアニメーションで。
     */
    public static final void scrollToTop(WebView webView) {
        webView.flingScroll(0, 0);
        // Animates the scrollY property from the current offset down to 0 over 200 ms.
        ObjectAnimator.ofInt(webView, "scrollY", webView.getScrollY(), 0).setDuration(200L).start();
    }

    /**
     * 現在より前の履歴から条件に一致する項目のインデックスを返す
     * @param webBackForwardList 検索対象の履歴 (現在のインデックスが0以下の場合は null を返す)
     * @param top true:頭から, false:末尾から
     * @param cond 条件式を返す関数
     */
    public static final Integer backSearch(WebBackForwardList webBackForwardList, boolean top, Function1<? super String,Boolean> cond) {
        // 現在のインデックス （先頭=0)
        Integer index = webBackForwardList.getCurrentIndex();
        // A current index of 0 or less leaves no earlier entry, so the search is skipped and null
        // is returned.
        if ((index.intValue() > 0 ? 1 : 0) == 0) {
            index = null;
        }
        if (index != null) {
            // 一つ前のインデックス
            int size = index.intValue() - 1;

            // size is the last earlier index. For example, current index 3 checks 0, 1, 2 when top
            // is true and 2, 1, 0 otherwise.
            if (top) {
                if (size >= 0) {
                    int i = 0;
                    while (true) {
                        String url = webBackForwardList.getItemAtIndex(i).getUrl();
                        if (cond.invoke(url).booleanValue()) {
                            return Integer.valueOf(i);
                        }
                        // Stopping after index size means the current entry itself is never
                        // tested.
                        if (i == size) {
                            return null;
                        }
                        i++;
                    }
                }
            } else {
                while (-1 < size) {
                    String url2 = webBackForwardList.getItemAtIndex(size).getUrl();
                    if (cond.invoke(url2).booleanValue()) {
                        return Integer.valueOf(size);
                    }
                    size--;
                }
            }
        }
        return null;
    }
}
