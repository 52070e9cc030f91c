package jp.brabemex.android.estarap1;

/**
 * Manifest provides a basic set of security permissions to be used by
 * applications served by the Android Cloud To Device Messaging servers.
 *
 * @see #C2D_MESSAGE
 */
public final class Manifest  {
    /**
     * Permission to register with GCM and receive message
     */
    public static final class permission {
        /**
         * The permission name is this app's package name with ".permission.C2D_MESSAGE" appended.
         */
        public static final String C2D_MESSAGE = "jp.brabemex.android.estarap1.permission.C2D_MESSAGE";
    }
}
