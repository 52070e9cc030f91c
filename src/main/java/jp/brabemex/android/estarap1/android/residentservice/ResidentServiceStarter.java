/*
 * On the boot-completed broadcast, starts UpdateNoticeService with the "start" action when the
 * push notice setting is ON, which makes that service schedule its repeating alarm; every other
 * broadcast is ignored.
 */
package jp.brabemex.android.estarap1.android.residentservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.brabemex.android.estarap1.android.service.UpdateNoticeService;
import jp.brabemex.android.estarap1.util.MyUtil;

/**
 * サービスの起動を担うレシーバクラス
 */
public class ResidentServiceStarter extends BroadcastReceiver {
	public static final String BROADCAST_START_ACTION = "jp.brabemex.android.estarap1.android.residentservice.START";
	public static final String BROADCAST_STOP_ACTION = "jp.brabemex.android.estarap1.android.residentservice.STOP";


	@Override
	public void onReceive(Context context, Intent intent) {
    // Android が起動すると呼ばれる
    if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
		// With notices not ON nothing is started, so no alarm runs after a reboot.
		if (MyUtil.getPushNoticeSetting(context) != MyUtil.PushNoticeSetting.ON) {
			return;
		}
		
    	Intent serviceIntent = new Intent(context, UpdateNoticeService.class);
    	// "start" equals UpdateNoticeService.START_ACTION, the action that sets the alarm.
    	serviceIntent.setAction("start");
    	context.startService(serviceIntent);
    }
	}
}
