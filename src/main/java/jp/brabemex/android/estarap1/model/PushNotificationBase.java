package jp.brabemex.android.estarap1.model;

import android.content.Context;

import jp.brabemex.android.estarap1.util.MyUtil;

/**
 * Notice does nothing here. Subclasses set mNoticeType and override it.
 */
public class PushNotificationBase {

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
		// For example, WORK gives "last_notice_WORK". Renaming a constant changes the stored key.
		return "last_notice_" + mNoticeType.toString();
	}

	public static String getLastNoticeKey(NoticeType nt) {
		return "last_notice_" + nt.toString();
	}
	/**
	 * Spacing ids by 3 keeps notice types apart for the same id. With id 5: WORK gives 16,
	 * SITEINFO 17, NEXT_WORK 18. CREATOR and ALL fall back to residue 1.
	 */
	public static int getResId(NoticeType nt, int id) {
		int residue = 1;
		if (nt == NoticeType.WORK) {
			residue = 1;
		} else if (nt == NoticeType.SITEINFO) {
			residue = 2;
		} else if (nt == NoticeType.NEXT_WORK) {
			residue = 3;
		}
		return (id * 3) + residue;
	}
}
