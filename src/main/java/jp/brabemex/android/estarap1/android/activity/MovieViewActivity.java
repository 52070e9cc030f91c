/*
 * Plays a video in a full-screen window. The caller passes a URL-encoded address as the "url"
 * extra, and onCreate reads it through parseIntent, decodes it and hands it to a VideoView that
 * has a media controller. A cancelable spinner dialog covers loading, and the prepared callback
 * dismisses it once the player is ready.
 */
package jp.brabemex.android.estarap1.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import java.net.URLDecoder;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.util.MyUtil;

/**
 * 動画再生Activity
 *
 */
public class MovieViewActivity extends EstarActivity {

	private static final String CLASSTAG = "estarap1." + MovieViewActivity.class.getSimpleName();
		
	private String mMovieURL = "";
	ProgressDialog progressDialog;

	/**
	 * Launches this activity with the address stored under the "url" key that parseIntent reads;
	 * the address should be URL-encoded, because onCreate decodes it.
	 */
	public static void startActivity(Context context, String url) {
		Intent intent = new Intent(context, MovieViewActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	VideoView mSurfaceView;
	View mTitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全画面表示
		// Must run before setContentView, because requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// タイトルバーなし

		setContentView(R.layout.movieview_activity);

		findViewById(R.id.estar_activity_progress_layout).setVisibility(View.VISIBLE);

		// 通信中ダイアログ生成
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("ロード中...");
		// Cancelable, so the user can dismiss the dialog if preparation never finishes.
		progressDialog.setCancelable(true);
		progressDialog.show();
		VideoView videoView= (VideoView)findViewById(R.id.movieview_activity_movieview);
		// コントローラ設定
		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		videoView.setKeepScreenOn(true);
		//動画再生準備完了callback
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Preparation is done, so the loading spinner is no longer needed.
				progressDialog.cancel();
			}
		});

		try {
			// Intent受取
			parseIntent(getIntent());

			//URLデコード
			String url = URLDecoder.decode(mMovieURL, "UTF-8");

			//動画再生
			videoView.setVideoURI(Uri.parse(url));
			videoView.start();
		} catch (Exception e) {
			//処理なし
		}
	}
    // ViewのLayoutParamsをWRAP_CONTENTに設定する
    private static void setLLParams(View v) {
    	// These params only take effect when the view's parent is a LinearLayout.
    	v.setLayoutParams(new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onReloadContent() {
        // Nothing to do here.
    }

    private void refreshContent() {
    	// ウインドウを透過させる
    	getWindow().setFormat(PixelFormat.TRANSLUCENT);

    	// Runs only when a non-empty address has been received.
    	if( mMovieURL!=null && mMovieURL.length()>0 ) {
    		try {
    			String strUrl = URLDecoder.decode(mMovieURL, "UTF-8");
    			this.requestWindowFeature(Window.FEATURE_NO_TITLE);

    			Uri.Builder builder = new Uri.Builder();
    			builder.scheme("http");
    			builder.authority(MyUtil.getWebHostName());
    			builder.path(strUrl);
    			mSurfaceView.setVideoURI(Uri.parse("http://stage.dev.example/i/test_movie.mp4"));
    		} catch(Exception e) {}
    	}
    }

    private void parseIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if( bundle!=null ) {
        	if( bundle.containsKey("url") ) {
	            // mMovieURL stays the empty string when the extra is absent.
	            mMovieURL = bundle.getString("url");
        	}
        }
    }

}
