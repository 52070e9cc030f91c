/*
 * Key strings for values passed between components in an Android Bundle.
 */
package jp.brabemex.android.estarap1.constant;

public class BundleKey {

    // Bundleで受け渡すデータのキー
    public static final String URL = "url";
    public static final String SCHEDULE_ID = "schedule_id";
    public static final String NOTIFICATION_ID = "notification_id";
}
