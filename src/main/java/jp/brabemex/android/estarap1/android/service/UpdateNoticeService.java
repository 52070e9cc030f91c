/*
 * Runs the push-notice check on each start and keeps itself recurring through AlarmManager. After
 * the shared setup in EstarService.onStart, any start not asking to stop runs
 * PushNotificationWork.Notice on the HttpDownloader executor when notices are ON. A "start" or
 * "interval" intent then schedules a one-shot wakeup that restarts the service with "interval"
 * after INTERVAL seconds. "stop" cancels that alarm, and the service stops itself after each
 * start.
 */
package jp.brabemex.android.estarap1.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import jp.brabemex.android.estarap1.model.PushNotificationWork;
import jp.brabemex.android.estarap1.util.HttpDownloader;
import jp.brabemex.android.estarap1.util.MyUtil;

public class UpdateNoticeService extends EstarService {

	//サービス開始・停止を指示するアクション
	public static final String START_ACTION = "start";
	public static final String STOP_ACTION = "stop";
	public static final String INTERVAL_ACTION = "interval";
	/**
	 * This static value, not EstarService's 300, drives the alarm: 3600 × 1000 = 3,600,000 ms
	 * after now.
	 */
	static long INTERVAL = 3600;//1時間（秒）
	
	@Override
	public void onStart(Intent intent, int startId){
		super.onStart(intent, startId);
		
		// 停止要求以外でプッシュ通知設定がONなら通知処理を行う
		if (!STOP_ACTION.equals(intent.getAction())
				&&
				MyUtil.getPushNoticeSetting(this) == MyUtil.PushNoticeSetting.ON) {

			final PushNotificationWork pnw = new PushNotificationWork();
			// Android allows no network on the main thread: the notice work asks the server from
			// the HTTP pool.
			HttpDownloader.getExecutor().execute(new Runnable() {
				public void run() {
					pnw.Notice(UpdateNoticeService.this);
				}
			});
		}
		
		// 自身を定期起動するアラーム用Intent
		Intent alarmIntent = new Intent();
		alarmIntent.setClassName(
				"jp.brabemex.android.estarap1",
				"jp.brabemex.android.estarap1.android.service.UpdateNoticeService"
		 );
		// The alarm restarts the service with "interval", which sets the next alarm, so one
		// "start" keeps an hourly chain going until "stop".
		alarmIntent.setAction(INTERVAL_ACTION);
		// Same component, action and request code 0 every time, so the cancel for "stop" matches
		// the alarm set by "start" or "interval".
		PendingIntent alarm = PendingIntent.getService(this, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		
		// サービス停止・開始
		if(START_ACTION.equals(intent.getAction())
				|| INTERVAL_ACTION.equals(intent.getAction())){
			// 開始(タイマーをセットし、INTERVAL秒後に起動)
			alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + INTERVAL * 1000, alarm);
		} else if(STOP_ACTION.equals(intent.getAction())){
			// 停止(アラームを解除)
			alarmManager.cancel(alarm);
		}
		// Any other action leaves the alarm as it was.
		this.stopSelf();//自身でストップさせる
	}
	
	
	//UnBinded Service の中身
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	@Override
	public boolean stopService(Intent service) {
		return super.stopService(service);
	}


	/**
	 * Returns the alarm interval in seconds.
	 */
	public static long getIntervalSetting() {
		return INTERVAL;
	}
}
