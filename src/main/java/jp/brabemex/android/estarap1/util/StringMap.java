/*
 * A thread-safe string-to-string map whose lookups never return null. Missing keys read as the
 * empty string, and getInt reads missing or non-numeric values as 0.
 */
package jp.brabemex.android.estarap1.util;

import java.util.concurrent.ConcurrentHashMap;

public class StringMap extends ConcurrentHashMap<String, String> {
    /** 要素が無い時は空文字列を返す */
    public String safeGet(Object key) {
        String s = get(key);
        if (s == null) s = "";
        return s;
    }
    /** 文字列を数値に変換 */      
    public int getInt(String key) {
        int n = 0;
        String s = this.safeGet(key);
        try {
            // Values such as " 12" or "3.5", or numbers out of int range, also fall back to 0.
            n = Integer.parseInt(s);
        } catch (NumberFormatException nfe) {
        }
        return n;
    }
}
