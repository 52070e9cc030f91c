/*
 * Shared string constants: the values BuildConfig.BUILD_TYPE can take, one per build variant, plus
 * an app key string.
 */
package jp.brabemex.android.estarap1.constant;

public class Common {

    // BuildConfig.BUILD_TYPEの取りうる値
    public static final String BUILD_TYPE_DEV = "debug";
    public static final String BUILD_TYPE_QA = "qa";
    public static final String BUILD_TYPE_STAGE = "stage";
    public static final String BUILD_TYPE_PROD = "release";

    public static final String ESTAR_APP_KEY = "estar_app";
}
