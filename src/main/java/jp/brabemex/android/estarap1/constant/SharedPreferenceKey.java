/*
 * Key names for the push registration id, the app version it was registered under, the last
 * launched version code, and the push-enabled flag.
 */
package jp.brabemex.android.estarap1.constant;

/**
 * ここで定義しているKeyは、SharedPreferencesを保存する際に使用するキーです
 */
public class SharedPreferenceKey {

    public static final String GCM_REGISTRATION_ID = "gcm_registration_id";
    public static final String GCM_REG_ID_APP_VERSION = "gcm_reg_id_app_version";
    public static final String VERSION_CODE_LAST_LAUNCHED = "version_code_last_launched";
    public static final String GCM_PUSH_NOTIFICATION_ENABLED = "gcm_push_notification_enabled";
}
