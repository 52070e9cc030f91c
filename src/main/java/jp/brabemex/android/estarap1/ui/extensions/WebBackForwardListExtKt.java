/*
 * Returns the history entry just before the current one in a WebView back/forward list, or null
 * when none exists.
 */
package jp.brabemex.android.estarap1.ui.extensions;

import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;

/**
 * WebBackForwardList Object에 기능 보충
 */
public final class WebBackForwardListExtKt {
    /**
     * 現在の一つ前の履歴項目を返す
     * 
     * @param webBackForwardList 対象の履歴
     * @return 現在のインデックスが0以下の場合は null
     */
    public static final WebHistoryItem getBackItem(WebBackForwardList webBackForwardList) {
        // 現在のインデックス （先頭=0)
        Integer index = webBackForwardList.getCurrentIndex();
        // Indexes of 0 or below are cleared to null. For example, current index 3 yields the item
        // at index 2.
        if ((index.intValue() > 0 ? 1 : 0) == 0) {
            index = null;
        }
        if (index != null) {
            return webBackForwardList.getItemAtIndex(index.intValue() - 1);
        }
        return null;
    }
}
