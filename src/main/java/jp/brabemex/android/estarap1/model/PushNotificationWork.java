/*
 * Checks the user's notice-enabled works against the server and posts update, series and site-info
 * notifications. Notice gathers up to 300 local entries and builds ID lists for one HTTP GET. It
 * pairs each returned work with its local entry and hands both to _pushNoticeOne, then posts each
 * newer info item. Each check compares dates with the last notice time, which is saved as the
 * current time once a run finishes, so the next run reacts only to later changes.
 */
package jp.brabemex.android.estarap1.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.android.activity.HomeActivity;
import jp.brabemex.android.estarap1.util.EstarInfo;
import jp.brabemex.android.estarap1.util.MyUtil;
import jp.brabemex.android.estarap1.util.StringMap;
import jp.brabemex.android.estarap1.util.StringMapArray;

public class PushNotificationWork extends PushNotificationBase {

	public final int MaxNoticeWorkNum = 300;

	public PushNotificationWork() {
		mNoticeType = NoticeType.WORK;
	}

	public void Notice(Context c) {
		
		int last_notice_date = this.getLastNoticeDate(c);
		
		StringMapArray workList = BookshelfData.getNoticeOnWork(c, 0, MaxNoticeWorkNum, true);
		for(StringMap w : workList) {
			// For worksets, the newest history entry (work ID 0 is asked for) supplies the work
			// ID, so the request names the work last read in the set.
			if (Integer.parseInt(w.safeGet("workset_id")) > 0) {
				StringMap h = BookshelfData.getHistoryInfo(c, w.getInt("is_prowork") != 0, w.getInt("workset_id"), 0);
				if (h != null) {
					w.put("work_id", h.safeGet("work_id"));
				}
			}
		}
		String wids = new String();
		String wsids = new String();
		// Builds two comma lists, each ending in a comma. Entries {workset 10, work 55}, {workset
		// 11, work 0} and {workset 0, work 7} give wsids "10-55,11," and wids "7,".
		for (int i = 0; i < workList.size(); i++) {
			if (Integer.parseInt(workList.safeGet(i).safeGet("workset_id")) > 0) {
				wsids += workList.safeGet(i).safeGet("workset_id");
				if (Integer.parseInt(workList.safeGet(i).safeGet("work_id")) > 0) {
					wsids += "-";
					wsids += workList.safeGet(i).safeGet("work_id");
				}
				
				wsids += ",";
			} else {
				wids += workList.safeGet(i).safeGet("work_id");
				wids += ",";
			}
		}
		String url = MyUtil.getAPIUrl("cmd=get_work_list_from_id_list"
				+ "&key=" + MyUtil.getTimedDeviceKey(null)
				+ "&_CODE=" + MyUtil.urlEncodeSjis("あ")
				+ "&wids=" + wids
				+ "&wsids=" + wsids
				+ "&from=noticfication");
		String result = MyUtil.getStringFromHttpGet(url);
		
		StringMapArray resWorkList = MyUtil.getStringMapArrayFromString(result, "list");
		for (int i = 0; i < workList.size(); i++) {
			for (int j = 0; j < resWorkList.size(); j++) {
				
				StringMap w = workList.safeGet(i);
				StringMap rw = resWorkList.safeGet(j);
				
				boolean isProWork;
				if (w.getInt("is_prowork") == 1) {
					isProWork = true;
				} else {
					isProWork = false;
				}
				
				String keyname;
				// Pro works are matched on workset_id and other works on work_id, with the values
				// compared as strings.
				if (isProWork) {
					keyname = "workset_id";
				} else {
					keyname = "work_id";
				}
				
				if (w.safeGet(keyname).equals(rw.safeGet(keyname))) {

					StringMap h = BookshelfData.getHistoryInfo(c, isProWork, w.getInt("workset_id"), w.getInt("work_id"));
					
					int read_page_idx;
					if (h == null) {
						read_page_idx = 0;
					} else {
						// The stored page index is raised by one, so history at index 14 means 15
						// pages read. No history gives 0 pages and viewer mode 1.
						read_page_idx = h.getInt("read_page_idx") + 1;
					}
					
					w.put("read_page_idx", String.valueOf(read_page_idx));
					w.put("last_viewer_mode", String.valueOf((h == null) ? 1 : h.getInt("last_viewer_mode")));
				
					 // The server record is passed in as w and the enriched local entry as h.
					 this._pushNoticeOne(c, rw, w, isProWork, last_notice_date);
				}
			}
		}
		
		StringMapArray resInfoList = MyUtil.getStringMapArrayFromString(result, "infolist");
		for (int i = 0; i < resInfoList.size(); i++) {
			
			StringMap infomap = resInfoList.safeGet(i);
			
			// An info item is shown only if it is newer than the last run and EstarInfo yields an
			// intent for it.
			if (infomap.getInt("notice_date") > last_notice_date) {
				EstarInfo info = new EstarInfo(infomap);
				Intent infoIntent = info.getIntent(c);
				if (infoIntent != null) {
					int resId = getResId(NoticeType.SITEINFO, infomap.getInt("id"));
					PendingIntent p_worktop_intent = PendingIntent.getActivity(c, resId,
							infoIntent,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					
					String subject = infomap.safeGet("subject");
					Notification notification = new Notification(R.drawable.app_icon
							, subject
							, System.currentTimeMillis());
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					String content = infomap.safeGet("content");
					notification.setLatestEventInfo(c
							, subject
							, content
							, p_worktop_intent);
					NotificationManager mNM = (NotificationManager)c
							.getSystemService(Context.NOTIFICATION_SERVICE);
					mNM.notify(resId, inChannel(c, notification));
				}
			}
		}
		
		// This is saved after all posts, so every item dated up to this moment counts as already
		// notified.
		this.setLastNoticeDate(c, MyUtil.getUnixtime());
	}

	private void _pushNoticeOne(Context c, StringMap w, StringMap h, boolean isProWork, int last_notice_date) {
		NotificationManager mNM = (NotificationManager)c
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent work_top_intent = HomeActivity.getWorkTopIntent(c
				, isProWork
				, w.getInt("workset_id")
				, w.getInt("work_id")
				, w.safeGet("work_type_name"));
		
		// Pro works use workset_id*2 and other works use work_id*2+1 before the type slot is
		// added: workset 7 gives 43 and work 7 gives 46. Reusing the same code keeps one
		// notification per work, which a repeat run replaces.
		int resId = getResId(mNoticeType, (isProWork) ? (w.getInt("workset_id") * 2) : ((w.getInt("work_id")) * 2 + 1));
		PendingIntent p_worktop_intent = PendingIntent.getActivity(c, resId, work_top_intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		String subject = "『"+w.safeGet("subject")+"』が更新されました";
		if (w.getInt("is_pre_release_work_open_info") == 1) {
			subject = "『"+w.safeGet("subject")+"』が一般公開されました";
		}
		
		Notification notification = new Notification(R.drawable.app_icon
				, subject
				, System.currentTimeMillis());

		notification.flags = Notification.FLAG_AUTO_CANCEL;
		
		int page_num_to_notice = w.getInt("page_num_to_push_notice");
		int mod_date_to_push_notice = w.getInt("mod_date_to_push_notice");
		String mod_date_to_push_notice_text = w.safeGet("mod_date_to_push_notice_text");
		// For comics where MyUtil.usePcComicInfo agrees, the PC page count and dates replace the
		// push fields.
		if (w.safeGet("work_type_name").equals("comic") && MyUtil.usePcComicInfo(w, h)) {
			page_num_to_notice = w.getInt("page_num_pc");
			mod_date_to_push_notice_text = w.safeGet("mod_date_pc_text");
			mod_date_to_push_notice = w.getInt("mod_date_pc");
		}
		
		boolean posted = false;
		
		// Posts only when the update is newer than the last read, the last run and the record's
		// modified_date, and pages remain unread. With 20 pages and read_page_idx 15, the text
		// ends "15/20ページ".
		if (
				(h == null || mod_date_to_push_notice > h.getInt("read_date"))
				&& mod_date_to_push_notice > last_notice_date
				&& mod_date_to_push_notice > w.getInt("modified_date")
				&& page_num_to_notice > h.getInt("read_page_idx")) {
			
			String content = mod_date_to_push_notice_text + "更新"
					+ "     " + h.getInt("read_page_idx")
					+ "/" + String.valueOf(page_num_to_notice)
					+ "ページ";
			notification.setLatestEventInfo(c, subject, content, p_worktop_intent);
			mNM.notify(resId, inChannel(c, notification));
			posted = true;
		}
		
		// 次回作情報
		int nextWorkId = w.getInt("next_work_id");
		int nextWorkRegDate = w.getInt("next_work_reg_date");
		// The series notice is tried only when no update notice was posted. For non-pro works it
		// also needs the next work to have no reading history.
		if (posted == false
				&& nextWorkId > 0
				&& nextWorkRegDate > last_notice_date
				&& nextWorkRegDate > h.getInt("read_date")
				&& nextWorkRegDate > w.getInt("modified_date")
				
				&& (w.getInt("is_prowork") > 0
						|| BookshelfData.getHistoryInfo(c, false, 0, nextWorkId) == null)
						) {
			
			String next_work_reg_date_text = w.safeGet("next_work_reg_date_text");
			subject = "『"+w.safeGet("workset_subject")+"』"
					+ "シリーズに作品が追加されました";
			String content = "";
			// The body text stays empty unless both the date text and the next work's subject are
			// non-blank.
			if (next_work_reg_date_text != null
					&& next_work_reg_date_text.trim().length() > 0
					&& w.safeGet("next_work_subject") != null
					&& w.safeGet("next_work_subject").trim().length() > 0) {
				content = next_work_reg_date_text + "追加"
						+ "      " + "『"+w.safeGet("next_work_subject")+"』";
			}
			
			// This notice is keyed on the next work ID and opens that work within the same
			// workset.
			resId = getResId(mNoticeType, nextWorkId);
			work_top_intent = HomeActivity.getWorkTopIntent(c
					, (w.getInt("is_prowork") > 0)
					, w.getInt("workset_id")
					, nextWorkId
					, w.safeGet("work_type_name"));
			p_worktop_intent = PendingIntent.getActivity(c, resId, work_top_intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			
			notification = new Notification(R.drawable.app_icon, subject, System.currentTimeMillis());
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			
			notification.setLatestEventInfo(c, subject, content, p_worktop_intent);
			mNM.notify(resId, inChannel(c, notification));
		}
	}
}
