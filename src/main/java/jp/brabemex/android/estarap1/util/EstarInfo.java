/*
 * Wraps one notice entry held in a string map and turns it into the intent to launch when the
 * notice is tapped.
 */
package jp.brabemex.android.estarap1.util;

import android.content.Context;
import android.content.Intent;

import jp.brabemex.android.estarap1.android.activity.HomeActivity;

/**
 * お知らせデータから抽出した単一のお知らせ項目
 */
public class EstarInfo {
    StringMap info;
    public EstarInfo(StringMap info) {
        this.info = info;
    }
    
    String clickFrom;

    /**
     * お知らせ項目のクリック時に使用するIntent。
     * 必要情報はHomeActivityを起動させるのに必要なurlか、単なる作品ページへのリンク。
     *  @return 必要情報が足りない時はnull。
     */
    public Intent getIntent(final Context c) {
        Intent intent = null;
        if (info == null) return intent;
        // A non-blank url takes priority. Otherwise a non-blank work id or workset id leads to the
        // work top page. If neither is set, the result stays null.
        if (info.safeGet("url").trim().length() > 0) {
            intent = HomeActivity.getIntent(c, info.safeGet("url"));
        } else if (info.safeGet("work_id").trim().length() > 0
                    || info.safeGet("workset_id").trim().length() > 0) {
            // Numeric fields go through getInt, so missing or malformed values become 0, and
            // is_prowork counts as true for any nonzero number.
            intent = HomeActivity.getWorkTopIntent(c,
                                info.getInt("is_prowork") != 0,
                                info.getInt("workset_id"),
                                info.getInt("work_id"), 
                                info.safeGet("work_type_name"));
        }
        return intent;
    }
}
