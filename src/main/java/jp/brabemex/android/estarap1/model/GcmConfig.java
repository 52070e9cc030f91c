/*
 * Turns push-notification registration on or off and remembers the result in the default shared
 * preferences. setGcmPushNotificationEnabled gets or reuses an InstanceID token in the background.
 * setGCMUserID then posts the token with an on/off flag to the server. Only a trimmed "status=ok"
 * reply stores the token, the app version code and the new status. getGcmStatus reads that status
 * back and reports UPDATE_REQUIRED when the stored version no longer matches the running app, and
 * every outcome reaches the caller through SettingCallback.
 */
package jp.brabemex.android.estarap1.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.util.EstarWebRequest;
import jp.brabemex.android.estarap1.util.MyUtil;
import jp.brabemex.android.estarap1.util.StringMap;

public class GcmConfig {
	private static final String TAG = GcmConfig.class.getCanonicalName();

	/**
	 * Trimmed server replies are compared with these two exact strings, and any other reply counts
	 * as a server error.
	 */
	private static final String SERVER_LOGIN_REQUIRED_MSG = "error=no_user_id";
	private static final String SERVER_SUCCESS_MSG = "status=ok";

	// GCMステータス 0:未定義/状態不明, 1:有効, 2:無効, 3:要更新(GCM Server側への再登録要求)
	public static final int GCM_STATUS_UNDEF 	= 0;
	public static final int GCM_STATUS_ENABLED 	= 1;
	public static final int GCM_STATUS_DISABLED = 2;
	public static final int GCM_STATUS_UPDATE_REQUIRED = 3;

	/**
	 * The format string has no placeholders, so the path is returned exactly as written.
	 */
	public static String getRegGCMPath() {
		return String.format("/_app_label_reg_gcm_token");
	}

	/**
	 * 有効化されているかを確認する.
	 *
	 * @param context
	 * @return
	 */
	public static int getGcmStatus(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int status = prefs.getInt("gcm_push_notification_enabled", GCM_STATUS_UNDEF);
		// This is MIN_VALUE when no version was ever stored, so it cannot equal a real version
		// code.
		int registeredVersion = prefs.getInt("gcm_reg_id_app_version", Integer.MIN_VALUE);
		int currentVersion = MyUtil.getVersionCode();
		// Only an enabled status is changed: a stored version of 12 and a current version of 13
		// yield 3, which tells the caller to register again. Any other status is returned as
		// stored.
		if (status == GCM_STATUS_ENABLED && registeredVersion != currentVersion) {
			Log.i(TAG, "App version changed.");
			status = GCM_STATUS_UPDATE_REQUIRED;
		}
		return status;
	}

	/**
	 * GCMユーザーID（RegistrationID）の登録状態を設定する.
	 *
	 * @param context
	 * @param enabled
	 * @param callback
	 */
	public static void setGcmPushNotificationEnabled(final Context context
			, final boolean enabled, final SettingCallback callback) {
		// Token calls run off the main thread. On IOException a log line is written, and the
		// callback gets onError with ERROR_UNKNOWN on the main thread.
		new AsyncTask<Void, Void, String>() {
			public String doInBackground(Void... params) {
				final String senderId = context.getString(R.string.gcm_defaultSenderId);
				try {
					InstanceID insId = InstanceID.getInstance(context);
					String regId;
					if (enabled) {
						regId = insId.getToken(senderId, "GCM");
					} else {
						// Disabling still needs an ID to tell the server which device to turn off.
						// If none was stored, a fresh token is fetched just to be sent, and the
						// token is deleted on the device before the post.
						regId = PreferenceManager.getDefaultSharedPreferences(context)
								.getString("gcm_registration_id", null);
						if (regId == null) {
							regId = insId.getToken(senderId, "GCM");
						}
						insId.deleteToken(senderId, "GCM");
					}
					// This still runs on the background thread, and the server post and its
					// callback follow from here. Only an IOException from the token calls becomes
					// an error result.
					setGCMUserID(context, regId, enabled, callback);
				} catch(IOException e) {
					Log.w(TAG, "GCM registration Error:" + e.getMessage());
					return "GCM registration Error:" + e.getMessage();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String errMsg) {
				if (errMsg != null && callback != null) callback.onError(SettingCallback.ERROR_UNKNOWN, errMsg);
			}
		}.execute(null, null, null);
	}

	/**
	 * GCMユーザーID（RegistrationID）をストレージから取得する.
	 * @param context
	 * @return GCMユーザーID
	 */
	private static String getRegistrationId(Context context) {
		// The default here is an empty string, whereas the disable path reads the same key with a
		// null default.
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString("gcm_registration_id", "");
	}

	/**
	 * GCMユーザーID（RegistrationID）をストレージに保存する.
	 * @param context
	 * @param gcm_rg_id GCMユーザーID
	 */
	private static void storeGcmRegistrationId(final Context context, String gcm_rg_id) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int appVersion = MyUtil.getVersionCode();
		SharedPreferences.Editor editor = prefs.edit();
		Log.d(TAG, "Saving regId on app version=" + appVersion);
		editor.putString("gcm_registration_id", gcm_rg_id);
		// The version is saved with the ID so that getGcmStatus can later detect an app upgrade,
		// and commit writes synchronously.
		editor.putInt("gcm_reg_id_app_version", appVersion);
		editor.commit();
	}

	private static void storeGcmStatusToSharedPref(Context context, int status) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("gcm_push_notification_enabled", status);
		editor.commit();
	}

	/**
	 * GCMユーザーID（RegistrationID）をサーバーに送信する.
	 *
	 * @param context
	 * @param gcm_user_id
	 * @param on
	 */
	private static void setGCMUserID(final Context context, final String gcm_user_id, final boolean on, final SettingCallback callback) {
		StringMap params = new StringMap();
		params.put("id", gcm_user_id);
		// The server receives the token as id and the switch as "1" or "0".
		params.put("on", on ? "1" : "0");
		EstarWebRequest.AsyncHttpPost.execute(getRegGCMPath(), params, true, new EstarWebRequest.Callback() {

			@Override
			public void onPostSuccess(String msg) {
				Log.v(TAG, "GCM onPostSuccess:" + msg.trim());

				if (SERVER_SUCCESS_MSG.equals(msg.trim())) {
					// The token and version are stored before the status, which becomes ENABLED or
					// DISABLED to match the request. Nothing is stored on any failure path.
					storeGcmRegistrationId(context, gcm_user_id);
					storeGcmStatusToSharedPref(context, on ? GCM_STATUS_ENABLED : GCM_STATUS_DISABLED);
					if (callback != null) callback.onSuccess();
				} else {
					int err_status = SettingCallback.ERROR_SERVER_INTERNAL;
					String err_msg = "Post success but failed to set GCM ID with server error:" + msg;

					// The login-required case returns the trimmed reply as its message, while
					// other errors keep the untrimmed reply behind a prefix.
					if (SERVER_LOGIN_REQUIRED_MSG.equals(msg.trim())) {
						err_status = SettingCallback.ERROR_LOGIN_REQUIRED;
						err_msg = msg.trim();
					}
					if (callback != null) callback.onError(err_status, err_msg);
				}
			}

			@Override
			public void onPostError(String msg) {
				// Transport failures report ERROR_UNKNOWN with the request layer's message.
				if (callback != null) callback.onError(SettingCallback.ERROR_UNKNOWN, msg);
			}
		});
	}

	/**
	 * Callers receive onSuccess once the server confirms, or onError with one of the three codes
	 * below.
	 */
	public interface SettingCallback{
		public final static int ERROR_LOGIN_REQUIRED = 101;
		public final static int ERROR_SERVER_INTERNAL = 102;
		public final static int ERROR_UNKNOWN = 103;

		public void onSuccess();
		public void onError(int reason_code, String msg);
	};

	// GCM message keys
	public static final String DATA_KEY_TITLE 		= "subject";					// お知らせタイトル
	public static final String DATA_KEY_MESSAGE 	= "content";					// お知らせメッセージ
	public static final String DATA_KEY_URL 		= "url";						// お知らせURL
	public static final String DATA_KEY_SCHEDULE_ID	= "schedule_id";				// スケジュールID
}
