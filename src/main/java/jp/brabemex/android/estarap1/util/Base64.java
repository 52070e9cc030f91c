package jp.brabemex.android.estarap1.util;

/**
 * Base64 text of the server's response headers.
 */
public class Base64 {
    /** The UTF-8 text the Base64 string s holds, or null when s is not Base64. */
    public static String decodeString(String s) {
        try {
            return new String(android.util.Base64.decode(s, android.util.Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
