/*
 * Abstract base activity for the app's screens. On creation it sets up the process-wide helpers in
 * MyUtil and starts the HttpDownloader loop. On each focus gain it binds the progress and arrow
 * views and starts a self-rescheduling ScreenUpdateTask on mHandler. While the window has focus,
 * that task steps both animations, calls the subclass hook onUpdateScreen, and at most every ten
 * seconds sends a ping whose reply may open expiry, update or network-error dialogs. Member status
 * and ping state live in static fields, so every screen shares them and only one ping runs at a
 * time across activities.
 */
package jp.brabemex.android.estarap1.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.android.view.FooterView;
import jp.brabemex.android.estarap1.model.AddStarData;
import jp.brabemex.android.estarap1.util.EstarAPI;
import jp.brabemex.android.estarap1.util.HttpDownloader;
import jp.brabemex.android.estarap1.util.MyUtil;
import jp.brabemex.android.estarap1.util.ResourceLoader;
import jp.brabemex.android.estarap1.util.StringMap;

abstract public class EstarActivity extends Activity {

    public static final int RC_IAB_REQUEST = 10001;

    public static final int RC_RECOVER_FROM_AUTH_ERROR = 1001;
    public static final int RC_RECOVER_FROM_PLAY_SERVICES_ERROR = 1002;

    /**
     * Log tag shared by all subclasses; the subclass's simple name is put into each message
     * instead.
     */
    private static final String CLASSTAG = "estarap1." + EstarActivity.class.getSimpleName();

    /**
     * Static, so the update prompt is handled at most once per process across all screens. It is
     * set on the first successful ping even when the reply carries no update message.
     */
    private static boolean mVersionCheckDone = false;
    
    /**
     * Shared by all instances; written by setMemberStatus and by the user-status reply in
     * requestMemberStatusCheck.
     */
    private static boolean mIsMember = false;
    private static boolean mIsAdultMember = false;
    
    /**
     * Time of the last System.gc request. Starting at 0 makes the first task run request one.
     */
    private static long mMemoryStatusCheckTime = 0L;
    /**
     * Ping state. mPingCheckRunning stays true from pingNetwork until the reply is handled or its
     * dialog is closed. mPingCheckedTime starts the ten-second wait, and its initial 0 lets the
     * first focused tick ping at once.
     */
    private static boolean mPingCheckRunning = false;
    private static long mPingCheckedTime = 0L;
    /**
     * When false, ping failures release the ping state silently. onCreate and onNewIntent turn it
     * back on.
     */
    private static boolean mShowPingErrorMsg = true;
    
    /**
     * Progress frames, cycled one per 300 ms tick in ScreenUpdateTask.
     */
    protected static int[] loadingBitmapRes = new int[] {
        R.drawable.loading1,
        R.drawable.loading2,
        R.drawable.loading3,
        R.drawable.loading4
    };
    
    /**
     * Two arrow frames that alternate, each held for three arrow ticks.
     */
    private static int[] arrowLeftAnimRes = new int[] {
        R.drawable.triangle_left_black,
        R.drawable.triangle_left_white
    };
    
    private static int[] arrowRightAnimRes = new int[] {
        R.drawable.triangle_right_black,
        R.drawable.triangle_right_white
    };
    
    public static boolean isMemberUser() {
        return mIsMember;
    }
    
    /**
     * Adult status counts only while the member flag is set, so a leftover adult flag reads false
     * for a guest.
     */
    public static boolean isAdultMember() {
        return mIsMember && mIsAdultMember;
    }
    
    public static boolean canUsePremiumContent() {
        return MyUtil.getCanUserPremiumContentCache();
    }
    
    public static boolean isRealPayingUser() {
        return MyUtil.isRealPayingUser();
    }
    
    /**
     * onMemberStatusChanged fires only when membership flips. A change to the adult flag alone is
     * stored without a callback; for example, (true,true) after (true,false) notifies nobody.
     */
    protected void setMemberStatus(boolean isMember, boolean isAdultMember) {
        if (isMember) {
            if (!mIsMember) {
                mIsMember = true;
                onMemberStatusChanged();
            }
        }
        else {
            if (mIsMember) {
                mIsMember = false;
                onMemberStatusChanged();
            }
        }
        mIsAdultMember = isAdultMember;
    }
    
    protected void onMemberStatusChanged() {
    }

    protected void onUpdateScreen() {
    }
    /**
     * Called from the "再試行" button of the network-error dialog so the subclass can reload its
     * content.
     */
    protected abstract void onReloadContent();
    
    /**
     * Static list of recent screen class names, newest first, capped at ten entries.
     */
    protected static ArrayList<String> mActivityHistory = new ArrayList<String>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(CLASSTAG, String.format("%s.onCreate called", this.getClass().getSimpleName()));
        super.onCreate(savedInstanceState);
        
        // Each new screen goes to the front. The loop trims the oldest, so an eleventh entry
        // pushes out index 10.
        mActivityHistory.add(0, this.getClass().getSimpleName());
        while (mActivityHistory.size() > 10) {
            mActivityHistory.remove(mActivityHistory.size() - 1);
        }
        
        // Runs on every activity creation, so these caches are in place before this screen makes
        // API calls. The downloader loop started here is stopped in onDestroy.
        MyUtil.initializeHost(this.getApplicationContext());
        MyUtil.initializeBasicAuth(this.getApplicationContext());
        MyUtil.initializePackageInfo(this);
        MyUtil.initializeAndroidMarketBuildFlag(this);
        MyUtil.initializeDeviceIdAndSimIdCache(this);
        MyUtil.initializeDisplayMetricsCache(this);
        MyUtil.initializeCookieManager(this);
        MyUtil.loadClientVariables(this);
        MyUtil.initializeHttpUserAgentForApi(this);
        MyUtil.disableCacheManager();
        HttpDownloader.getInstance().startLoop();
        MyUtil.setPushNoticeSettingDefault(this);
        
        // A new screen turns the network-error dialog back on, even if an earlier screen
        // suppressed it.
        setShowPingErrMsg(true);
        
        // isTablet reads MyUtil.getDisplayWidth, so this call comes after the display metrics
        // cache is set up above.
        MyUtil.setIsTablet(this, isTablet());
    }
    
    protected void setShowPingErrMsg(boolean show) {
        mShowPingErrorMsg = show;
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
        // Runs on every start; it only records the version code that was last launched.
        finishInitialization();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // With this flag set, a late ping reply only releases the ping state and opens no dialog
        // on a finishing activity. The tracked dialog is dismissed so no window outlives the
        // activity.
        mIsActivityShuttingDown = true;
        if (mPingDialog != null && mPingDialog.isShowing()) {
            mPingDialog.dismiss();
        }
        HttpDownloader.getInstance().quitLoop();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(CLASSTAG, String.format("%s.onNewIntent called", this.getClass().getSimpleName()));
        super.onNewIntent(intent);
        
        // A reused instance that receives a new intent is logged as a new visit, the same way as
        // in onCreate.
        mActivityHistory.add(0, this.getClass().getSimpleName());
        while (mActivityHistory.size() > 10) {
            mActivityHistory.remove(mActivityHistory.size() - 1);
        }
        
        setShowPingErrMsg(true);
    }
    
    /**
     * mQueueCnt counts pending ScreenUpdateTask posts and is kept at 0 or 1, so only one update
     * loop runs.
     */
    protected boolean mIsWindowFocused = false;
    private int mQueueCnt = 0;
    private boolean mIsActivityShuttingDown = false;
    private AlertDialog mPingDialog = null;
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus stops the loop, because the task reposts itself only while this is true.
        // Pings also wait while it is false.
        mIsWindowFocused = hasFocus;
        if (hasFocus) {
            FooterView footerView = (FooterView)findViewById(R.id.footer);
            
            // The views are looked up on each focus gain because the subclass sets the layout. A
            // missing view stays null, and its animation then skips drawing.
            mProgressOuterView = findViewById(R.id.estar_activity_progress_layout);
            mProgressImage = (ImageView)findViewById(R.id.estar_activity_progress_image);
            if (mProgressOuterView != null) {
                if (mShowProgressAnim) {
                    mProgressOuterView.setVisibility(View.VISIBLE);
                }
                else {
                    mProgressOuterView.setVisibility(View.GONE);
                }
            }
            mArrowImageOuterView = findViewById(R.id.estar_activity_arrow_layout);
            mArrowImage = (ImageView)findViewById(R.id.estar_activity_arrow_image);
            if (mArrowImageOuterView != null) {
                mArrowImageOuterView.setVisibility(mShowArrowAnim ? View.VISIBLE : View.GONE);
            }
            
            // The loop restarts only when no post is pending; otherwise regaining focus during a
            // pending post would start a second loop.
            if (mQueueCnt == 0) {
                mQueueCnt++;
                mHandler.postDelayed(new ScreenUpdateTask(), 0);
            }

            // Membership is refreshed on every focus gain.
            requestMemberStatusCheck();
        }
    }
    
    /**
     * The flag and time are set before the request so the update task does not start another ping
     * meanwhile. The reply is handled as follows: during shutdown the state is only released; an
     * empty reply shows the error dialog; is_ok 0 with has_expired shows the expiry dialog; any
     * other is_ok 0 shows the error dialog; success checks for an update once.
     */
    private void pingNetwork() {
        mPingCheckRunning = true;
        mPingCheckedTime = System.currentTimeMillis();
        EstarAPI.Ping.execute("", null, 8000, new EstarAPI.Ping.Renderer() {
            public void render(Object dest, int errCode, StringMap result) {
                
                if (mIsActivityShuttingDown) {
                    mPingCheckRunning = false;
                    mPingCheckedTime = System.currentTimeMillis();
                }
                else if (result == null || result.size() == 0) {
                    showPingErrMsg();
                }
                else if (result.getInt("is_ok") == 0) {
                    // In the expiry dialog, "はい" opens expire_url and "いいえ" finishes the activity.
                    // Both release the ping state.
                    if (result.getInt("has_expired") > 0) {
                        final String expireUrl = result.safeGet("expire_url");
                        AlertDialog d = (new AlertDialog.Builder(EstarActivity.this)
                        .setMessage(result.safeGet("expire_msg"))
                        .setPositiveButton("はい", new android.content.DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                mPingCheckRunning = false;
                                mPingCheckedTime = System.currentTimeMillis();
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(expireUrl)));
                            }
                        })
                        .setNegativeButton("いいえ", new android.content.DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                mPingCheckRunning = false;
                                mPingCheckedTime = System.currentTimeMillis();
                                finish();
                            }
                        })
                        .create());
                        d.show();
                    }
                    else {
                        EstarActivity.this.showPingErrMsg();
                    }
                }
                else {
                    // After the first successful ping, later successful replies only release the
                    // state.
                    if (!mVersionCheckDone) {
                        mVersionCheckDone = true;
                        String updateMsg = result.safeGet("update_msg").trim();
                        final String updateUrl = result.safeGet("update_url").trim();
                        // An empty update message means no dialog, so the state is released at
                        // once in the else branch.
                        if (updateMsg != null && updateMsg.length() > 0) {
                            android.app.AlertDialog.Builder b
                                = new AlertDialog.Builder(EstarActivity.this)
                                .setMessage(updateMsg)
                                .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(android.content.DialogInterface dialog, int which) {
                                        mPingCheckRunning = false;
                                        mPingCheckedTime = System.currentTimeMillis();
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
                                    }
                                })
                                .setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(android.content.DialogInterface dialog, int which) {
                                        mPingCheckRunning = false;
                                        mPingCheckedTime = System.currentTimeMillis();
                                    }
                                });
                            android.app.AlertDialog d = b.create();
                            // Tracking the dialog lets its dismissal release the ping state and
                            // lets onDestroy close it.
                            trackPingDialog(d);
                            d.show();
                        }
                        else {
                            mPingCheckRunning = false;
                            mPingCheckedTime = System.currentTimeMillis();
                        }
                    }
                    else {
                        mPingCheckRunning = false;
                        mPingCheckedTime = System.currentTimeMillis();
                    }
                }
            }
        });
    }

    /**
     * Runs only when a device ID is available; otherwise the static flags keep their values.
     */
    protected void requestMemberStatusCheck() {
        if (MyUtil.isDeviceIdAvailable(this)) {
            EstarAPI.GetUserStatus.execute(
                    "",
                    null,
                    MyUtil.getDeviceId(this),
                    new EstarAPI.GetUserStatus.Renderer() {
                        @Override
                        public void render(Object destParam, String deviceId, StringMap result) {
                            // The four values are saved first, so one notification can be sent
                            // after all of them are updated.
                            boolean isMemberPrev = mIsMember;
                            boolean isAdultMemberPrev = mIsAdultMember;
                            boolean canUsePremiumContentPrev = MyUtil.getCanUserPremiumContentCache();
                            boolean isRealPayingUserPrev = MyUtil.isRealPayingUser();
                            // Membership changes only on exactly "member" or "guest"; any other
                            // value leaves mIsMember as it was.
                            if (!mIsMember && result.safeGet("member_status").equals("member")) {
                                mIsMember = true;
                            }
                            else if (mIsMember && result.safeGet("member_status").equals("guest")) {
                                mIsMember = false;
                            }
                            if (result.getInt("is_adult_member") > 0) {
                                mIsAdultMember = true;
                            }
                            else {
                                mIsAdultMember = false;
                            }
                            // Premium access is stored as the client variable "1" or "0".
                            if (result.getInt("can_use_premium_content") > 0) {
                                MyUtil.updateClientVariable(EstarActivity.this, "can_use_premium_content", "1");
                            }
                            else {
                                MyUtil.updateClientVariable(EstarActivity.this, "can_use_premium_content", "0");
                            }
                            
                            if (result.getInt("is_real_paying_user") > 0) {
                                MyUtil.setIsRealPayingUser(true);
                            }
                            else {
                                MyUtil.setIsRealPayingUser(false);
                            }


                            // One callback is sent if any of the four values changed, for example
                            // when only premium access flips.
                            if (isMemberPrev != mIsMember
                                    || isAdultMemberPrev != mIsAdultMember
                                    || canUsePremiumContentPrev != MyUtil.getCanUserPremiumContentCache()
                                    || isRealPayingUserPrev != MyUtil.isRealPayingUser()) {
                                onMemberStatusChanged();
                            }
                        }
                    }
                );
        }
    }

    /**
     * Hook for handler commands: tag is the command up to "?", and key is the full command string.
     */
    protected void onHandleMessage(String tag, String key, String param1, String param2) {
    }

    /**
     * Bound to the main looper, so messages and ScreenUpdateTask run on the UI thread. Messages
     * carry CMD, PARAM1 and PARAM2 in their data bundle; for example, CMD "reload?id=3" gives tag
     * "reload" and key "reload?id=3".
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String cmdAll = msg.getData().getString("CMD");
            String param1 = msg.getData().getString("PARAM1");
            String param2 = msg.getData().getString("PARAM2");
            String cmd = cmdAll;

            int i = cmd.indexOf("?");
            if (i >= 0) {
                cmd = cmd.substring(0, i);
            }
            
            onHandleMessage(cmd, cmdAll, param1, param2);
        }
    };
    
    private class ScreenUpdateTask implements Runnable {
        public void run() {
            // The count drops before any work, so the repost check at the end sees 0 and posts the
            // next run.
            if (mQueueCnt > 0) {
                mQueueCnt--;
            }
            
            // The progress frame advances only after 300 ms. The counter wraps at 10,000,000, a
            // multiple of the four frames, so the cycle stays continuous across the wrap.
            if (mShowProgressAnim
                    && mProgressAnimUpdatedTime + 300L < System.currentTimeMillis()) {
                mProgressAnimCnt = (mProgressAnimCnt + 1) % 10000000;
                // The counter still advances when the image is missing or the window is unfocused;
                // only the drawing is skipped.
                if (mProgressImage != null && mIsWindowFocused) {
                    mProgressImage.setImageDrawable(ResourceLoader.getDrawable(
                            EstarActivity.this,
                            loadingBitmapRes[mProgressAnimCnt % loadingBitmapRes.length]));
                }
                mProgressAnimUpdatedTime = System.currentTimeMillis();
            }
            if (mShowArrowAnim
                    && mArrowImage != null
                    && mArrowAnimUpdatedTime + 100L < System.currentTimeMillis()) {
                // The arrow runs for counts 0 to 17 (count/6 < 3), at least 100 ms apart, so about
                // 1.8 s, and is then hidden. The colour switches every three counts. Alpha ramps
                // as ((count%3)+1)/3*0.7, which gives 59, 119 and 178 out of 255.
                if (mArrowAnimCnt / 6 < 3) {
                    int resId;
                    if (mArrowToRight) {
                        resId = arrowRightAnimRes[(mArrowAnimCnt / 3) % arrowRightAnimRes.length];
                    }
                    else {
                        resId = arrowLeftAnimRes[(mArrowAnimCnt / 3) % arrowLeftAnimRes.length];
                    }
                    float r = (float)((mArrowAnimCnt % 3) + 1) / 3.0f * 0.7f;
                    Drawable d = ResourceLoader.getDrawable(EstarActivity.this, resId);
                    mArrowImage.setImageDrawable(d);
                    mArrowImage.setAlpha((int)(255.0f * r));
                    
                    // The image is twice as tall as it is wide. The left and top margins place it
                    // at the offsets worked out in startArrowAnimation.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            mArrowWidth,
                            mArrowWidth * 2);
                    lp.setMargins(mArrowX, mArrowY, 0, 0);
                    mArrowImage.setLayoutParams(lp);
                    
                    mArrowAnimCnt = (mArrowAnimCnt + 1) % 100000000;
                    mArrowAnimUpdatedTime = System.currentTimeMillis();
                }
                else {
                    mShowArrowAnim = false;
                    mArrowImageOuterView.setVisibility(View.GONE);
                }
            }
            // The subclass hook runs on every tick, whether or not an animation is showing.
            onUpdateScreen();
            
            // A garbage collection is requested at most once every 20 seconds, shared across
            // screens.
            if (mMemoryStatusCheckTime + 20000L < System.currentTimeMillis()) {
                System.gc();
                mMemoryStatusCheckTime = System.currentTimeMillis();
            }
            
            // A ping starts at most ten seconds after the last release, only while focused and
            // when none is running. Both user agents are refreshed before each ping.
            if (!mPingCheckRunning
                    && mIsWindowFocused
                    && mPingCheckedTime + 10000L < System.currentTimeMillis()) {
                MyUtil.initializeHttpUserAgentForApi(EstarActivity.this);
                MyUtil.initializeHttpUserAgentForWebView(EstarActivity.this);
                pingNetwork();
            }
            
            // The task reposts itself only when focused and nothing is pending; losing focus ends
            // the loop until the next focus gain.
            if (mQueueCnt == 0 && mIsWindowFocused) {
                mQueueCnt++;
                mHandler.postDelayed(this, 50);
            }
        }
    }
    
    public void onClickBackBtn(View v) {
        finish();
    }
    
    private boolean mShowProgressAnim = false;
    private View mProgressOuterView = null;
    private ImageView mProgressImage = null;
    private int mProgressAnimCnt = 0;
    private long mProgressAnimUpdatedTime = 0L;
    
    /**
     * If the views are not bound yet, the flag is applied on the next focus gain.
     */
    public void showProgressAnimation(boolean show) {
        mShowProgressAnim = show;
        if (mProgressOuterView != null) {
            if (mShowProgressAnim) {
                mProgressOuterView.setVisibility(View.VISIBLE);
            }
            else {
                mProgressOuterView.setVisibility(View.GONE);
            }
        }
    }
    
    private boolean mShowArrowAnim = false;
    private boolean mArrowToRight = false;
    private int mArrowX = 0;
    private int mArrowY = 0;
    private int mArrowWidth = 0;
    private View mArrowImageOuterView = null;
    private ImageView mArrowImage = null;
    private int mArrowAnimCnt = 0;
    private long mArrowAnimUpdatedTime = 0L;
    
    /**
     * Screen coordinates become offsets inside the outer view, clamped at 0. For example, x=120
     * with the view at 100 gives 20, and x=80 gives 0. The outer view must already be bound by a
     * focus gain, because its location is read first. Resetting the count and time lets the first
     * frame draw on the next tick.
     */
    public void startArrowAnimation(boolean toRight, int x, int y, int width) {
        int[] loc = new int[2];
        mArrowImageOuterView.getLocationOnScreen(loc);

        mShowArrowAnim = true;
        mArrowToRight = toRight;
        mArrowX = Math.max(0, x - loc[0]);
        mArrowY = Math.max(0, y - loc[1]);
        mArrowWidth = width;
        mArrowAnimCnt = 0;
        mArrowAnimUpdatedTime = 0L;
        if (mArrowImageOuterView != null) {
            mArrowImageOuterView.setVisibility(mShowArrowAnim ? View.VISIBLE : View.GONE);
        }
    }
    
    protected void startPayIntro(View view, String page_type, String from) {
        HomeActivity.startPayIntro(
                view.getContext(),
                page_type,
                "none",
                false,
                0,
                0,
                0,
                from);
    }
    
    /**
     * When messages are suppressed, the ping state is released at once. Otherwise it is held until
     * the dialog is closed.
     */
    private void showPingErrMsg() {
        if (mShowPingErrorMsg) {
            // The activity is captured so the retry button can call the subclass's
            // onReloadContent.
            final EstarActivity me = this;
            AlertDialog d = (new AlertDialog.Builder(this)
            .setTitle("通信エラー")
            .setMessage("ネットワーク通信に失敗しました。 接続状態のよい場所で、もう一度お試しください。")
            .setPositiveButton("再試行", new android.content.DialogInterface.OnClickListener(){
                // Retrying releases the state and reloads; the next ping then waits ten seconds
                // from this press.
                @Override
                public void onClick(android.content.DialogInterface dialog, int which) {
                    mPingCheckRunning = false;
                    mPingCheckedTime = System.currentTimeMillis();
                    me.onReloadContent();
                }
            })
            .setNegativeButton("閉じる", new android.content.DialogInterface.OnClickListener(){
                @Override
                public void onClick(android.content.DialogInterface dialog, int which) {
                    mPingCheckRunning = false;
                    mPingCheckedTime = System.currentTimeMillis();
                }
            })
            .create());
            // Tracking the dialog means closing it by other means, such as the back key, also
            // releases the ping state.
            trackPingDialog(d);
            d.show();
        }
        else {
            {
                mPingCheckRunning = false;
                mPingCheckedTime = System.currentTimeMillis();
            }
        }
    }
    
    /**
     * Keeps the dialog so onDestroy can dismiss it. The listener clears the reference only if this
     * dialog is still the current one, so a newer tracked dialog is not lost.
     */
    private void trackPingDialog(AlertDialog d) {
        mPingDialog = d;
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mPingCheckRunning = false;
                mPingCheckedTime = System.currentTimeMillis();
                if (mPingDialog == dialog) {
                    mPingDialog = null;
                }
            }
        });
    }
    
    /**
     * For pro items the workset is also starred, with errors ignored. The work request's renderer
     * handles the outcome in priority order: pay intro, then login intro, then the server's
     * err_msg. The local star count goes up at once, without waiting for either reply.
     */
    protected void onClickAddStar(boolean isPro, int worksetId, int workId) {

        final boolean _isPro = isPro;

        class AddStarRenderer implements EstarAPI.AddStar.Renderer {
            boolean showErrMsg = false;
            public AddStarRenderer(boolean showErrMsg) {
                this.showErrMsg = showErrMsg;
            }
            
            public void render(
                    Object dest,
                    int workId,
                    int worksetId,
                    StringMap result) {
                if (showErrMsg) {
                    // Premium need is checked before login need, so a reply that sets both opens
                    // only the pay intro.
                    if (result.getInt("need_prem") > 0) {
                        HomeActivity.startPayIntro(
                                EstarActivity.this,
                                "star",
                                "worktop",
                                _isPro,
                                worksetId,
                                workId,
                                0,
                                "star");
                    }
                    else if (result.getInt("need_login") > 0) {
                        MyUtil.showProfileIntro(EstarActivity.this,
                                "star",
                                "worktop",
                                _isPro,
                                worksetId,
                                workId,
                                0
                                );
                    }
                    else if (result.safeGet("err_msg").trim().length() > 0) {
                        MyUtil.showMessageDialog(EstarActivity.this,
                                null,
                                result.safeGet("err_msg"),
                                null);
                    }
                }
            }
        }
        
        if (isPro) {
            EstarAPI.AddStar.executeForWorkset("", null, worksetId, new AddStarRenderer(false));
        }
        EstarAPI.AddStar.executeForWork("", null, workId, new AddStarRenderer(true));

        AddStarData.incrementStarCnt(this, isPro, worksetId, workId);
    }

    public void startInAppBilling(
            String productId,
            String paymentId,
            String url
            ) {
        
    }

    /**
     * Display width of 800 or more counts as a tablet, so 720 gives false and 800 gives true;
     * subclasses may override this.
     */
    protected boolean isTablet() {
        int width = MyUtil.getDisplayWidth();
        boolean isTablet = width >= 800;
        return isTablet;
    }
    
    /**
     * Compares the stored version code with the current one. A first launch (stored 0) or a
     * version change writes the new code, commits it synchronously and logs the change.
     */
    private void finishInitialization() {
        Context c = getApplicationContext();
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);
        int lastVersion = p.getInt("version_code_last_launched", 0);
        int currentVersion = MyUtil.getVersionCode();
        if (currentVersion != lastVersion) {
            SharedPreferences.Editor editor = p.edit();
            editor.putInt("version_code_last_launched", currentVersion);
            editor.commit();
            
            Log.d(CLASSTAG, String.format("First launch or updated from %d to %d", lastVersion, currentVersion));
        }
    }
}
