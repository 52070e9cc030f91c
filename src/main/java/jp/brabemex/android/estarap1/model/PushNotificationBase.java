/*
 * Shared base for push-notification kinds. It keeps the last notice time per NoticeType as a
 * string preference, maps IDs to notification request codes, and puts notifications into the app's
 * channel on Android 8 and later. Subclasses set mNoticeType and override Notice.
 */
package jp.brabemex.android.estarap1.model;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.util.MyUtil;

public class PushNotificationBase {

	/**
	 * This must be set before the instance key methods run. The key is "last_notice_" plus the
	 * enum name, for example last_notice_WORK.
	 */
	NoticeType mNoticeType;

	public void Notice(Context c) {
	}

	public int getLastNoticeDate(Context c) {
		return MyUtil.parseInt(MyUtil.getPreferenceString(c, getLastNoticeKey()));
	}

	public static int getLastNoticeDate(Context c, NoticeType nt) {
		return MyUtil.parseInt(MyUtil.getPreferenceString(c, getLastNoticeKey(nt)));
	}

	public void setLastNoticeDate(Context c, int date) {
		MyUtil.setPreferenceString(c, getLastNoticeKey(), Integer.toString(date));
	}
	
	public String getLastNoticeKey() {
		return "last_notice_" + mNoticeType.toString();
	}

	public static String getLastNoticeKey(NoticeType nt) {
		return "last_notice_" + nt.toString();
	}
	public static int getResId(NoticeType nt, int id) {
		int residue = 1;
		if (nt == NoticeType.WORK) {
			residue = 1;
		} else if (nt == NoticeType.SITEINFO) {
			residue = 2;
		} else if (nt == NoticeType.NEXT_WORK) {
			residue = 3;
		}
		// Each ID gets three slots: with id 5, WORK gives 16, SITEINFO gives 17 and NEXT_WORK
		// gives 18. Other types share WORK's slot.
		return (id * 3) + residue;
	}

	/** Android 8 and later show a notification only in a channel: the one the app makes (App). */
	static Notification inChannel(Context c, Notification n) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return n;
		return Notification.Builder.recoverBuilder(c, n).setChannelId(c.getString(R.string.default_notification_channel_id)).build();
	}
}
