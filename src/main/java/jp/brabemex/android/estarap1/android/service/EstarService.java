package jp.brabemex.android.estarap1.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import jp.brabemex.android.estarap1.util.HttpDownloader;
import jp.brabemex.android.estarap1.util.MyUtil;

/**
 * Base for started services. It has no binder and is only started, never bound.
 */
public class EstarService extends Service {

	//サービス開始・停止を指示するアクション
	public static final String INTERVAL_ACTION = "interval";
	public static final String START_ACTION = "start";
	public static final String STOP_ACTION = "stop";
	long INTERVAL = 300;
	
	@Override
	public void onStart(Intent intent, int startId){
		super.onStart(intent, startId);
		// Every start reruns the shared MyUtil setup and starts the HttpDownloader loop.
		// Subclasses can rely on it after calling super.onStart. The host too: a boot or an alarm
		// may start the service in a process no screen has set up.
		MyUtil.initializeHost(this);
		MyUtil.initializeCookieManager(this);
		MyUtil.initializePackageInfo(this);
		MyUtil.initializeAndroidMarketBuildFlag(this);
		MyUtil.initializeDeviceIdAndSimIdCache(this);
		MyUtil.initializeDisplayMetricsCache(this);
		MyUtil.initializeCookieManager(this);
		MyUtil.loadClientVariables(this);
		MyUtil.initializeHttpUserAgentForApi(this);
		MyUtil.disableCacheManager();
		HttpDownloader.getInstance().startLoop();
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
}
