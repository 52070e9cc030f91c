package jp.brabemex.android.estarap1.android.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import it.partytrack.sdk.Track;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.android.view.EmojiTextView;
import jp.brabemex.android.estarap1.android.view.EstarAlertDialog;
import jp.brabemex.android.estarap1.android.view.FooterView;
import jp.brabemex.android.estarap1.inappbilling.util.IabHelper;
import jp.brabemex.android.estarap1.inappbilling.util.IabResult;
import jp.brabemex.android.estarap1.inappbilling.util.Inventory;
import jp.brabemex.android.estarap1.inappbilling.util.Purchase;
import jp.brabemex.android.estarap1.model.BookshelfData;
import jp.brabemex.android.estarap1.model.CreaWork;
import jp.brabemex.android.estarap1.model.GcmConfig;
import jp.brabemex.android.estarap1.model.GetNameInForeground;
import jp.brabemex.android.estarap1.util.EstarAPI;
import jp.brabemex.android.estarap1.util.MyUtil;
import jp.brabemex.android.estarap1.util.ResourceLoader;
import jp.brabemex.android.estarap1.util.StringMap;
import jp.brabemex.android.estarap1.util.VersionDependentAPI;

/**
 * Extends EstarActivity, which supplies mHandler, onClickAddStar and the showProgressAnimation,
 * onUpdateScreen and startInAppBilling hooks that this class calls or overrides.
 */
public class HomeActivity extends EstarActivity {

    /**
     * Main page view. onWindowFocusChanged and onNewIntent look it up again, so code reads the
     * field each time instead of keeping its own reference.
     */
    private WebView mWebView = null;
    /**
     * Hidden second view, used only to load the payment intro page once per process (see
     * mWebViewPreloaded); setEstarWebView configures it.
     */
    private WebView mPreloadWebView;
    
    private static final String CLASSTAG = "estarap1." + HomeActivity.class.getSimpleName();

    
    /**
     * Absolute URL of the page this activity shows. parseIntent resets it to null, and callers
     * treat null as the signal to run the boot sequence. MyUtil.isScrollViewerUrl on it decides
     * whether the back and menu keys act on the scroll viewer menu.
     */
    private String mInitialUrl = null;
    private boolean mIsEstarWebView = false;
    /**
     * Time in ms of the last user agent push to the WebView; the starting value 0 makes the first
     * onUpdateScreen refresh it at once.
     */
    private long mWebViewUserAgentUpdatedTime = 0;
    /**
     * Last requested progress state; onUpdateScreen reapplies it on every update.
     */
    private boolean mShowProgressAnimation = false;

    /**
     * Set by the star script object; while it is true, each onUpdateScreen draws the next frame of
     * sStarAnimRes.
     */
    private boolean mStarAnimRunning = false;  
    
    /**
     * True while the native text edit panel is open. onUpdateScreen shows or hides
     * text_edit_layout from it, and goBack asks whether to apply or discard instead of navigating.
     */
    private boolean mTextEditRanning = false;
    /**
     * Page element id passed back in the JavaScript setText call; set to null after each submit.
     */
    private String mTextEditId = "";
    
    /**
     * Star animation frames, one per onUpdateScreen step; the array length also sets the progress
     * step size.
     */
    private static int[] sStarAnimRes = new int[] {
        R.drawable.star_anim_1,
        R.drawable.star_anim_2,
        R.drawable.star_anim_3,
        R.drawable.star_anim_4,
        R.drawable.star_anim_5,
        R.drawable.star_anim_6,
        R.drawable.star_anim_7,
        R.drawable.star_anim_8,
    };
    /**
     * Next frame index; reaching sStarAnimRes.length ends the animation.
     */
    private int mStarAnimStep = 0;
    private ImageView mStarAnimImage = null;
    private View mStarAnimBgView = null;
    
    /**
     * Static, so the preload page is requested once per process, not once per activity instance.
     */
    private static boolean mWebViewPreloaded = false;

    
    
    /**
     * Work shown in the scroll viewer. startScrollViewer sets it, setFrameView clears it on any
     * other page, and its favorite state decides whether the add-to-favorite button shows.
     */
    private CreaWork mWork = null;
    
    
    // ページスクロールビューでの現在の総ページ数
    private int mTotalPageNum = 0;
    // ページスクロールビューでの、現在のページインデックス
    // ..スクロールビューメニューバーから変更すると即座に、スクロールビューでのスクロールに反映されるため、
    //   スクロールビューでの真の値とは異なる場合がある
    private int mCurrentPageIndex = 0;

    
    // 起動引数変数定義 と設定関数群
    // .html形式の起動URLパラメータを指定
    // 引数無しでそのまま起動すれば、HOMEの推奨作品リストを表示する
    public static void startPayIntro(
        Context context, String pagetype, String regReturnTo,
        boolean isProWork, int worksetId, int workId, int pageIndex,
        String from)
    {
        // Builds a relative path that parseIntent later prefixes with the host and /.pc/. A null
        // regReturnTo becomes "none", and from is sent as "App." plus from. For example, pagetype
        // "setting" with from "setting" gives
        // "_spa_pay_intro?pagetype=setting&reg_return_to=none&...&from=App.setting".
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(
            "url",
            String.format(
                "_spa_pay_intro"
                + "?pagetype=%s"
                + "&reg_return_to=%s"
                + "&is_prowork=%d"
                + "&workset_id=%d"
                + "&work_id=%d"
                + "&page_idx=%d"
                + "&from=App.%s",
                pagetype,
                regReturnTo == null ? "none" : regReturnTo,
                isProWork ? 1 : 0,
                worksetId,
                workId,
                pageIndex,
                from));

        context.startActivity(intent);
    }

    public static void  startPayReauth(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(
            "url",
            String.format(
                "_spa_pay_dcm_start?type=monthly_reauth&_from=AppSetting"
                ));
        context.startActivity(intent);
        
    }
    
    
    public static void startWorkTop(Context context, boolean isProWork, int workSetId, int workId, String wt)
    {
    	context.startActivity(getWorkTopIntent(context, isProWork, workSetId, workId, wt));
    }
    
    public static Intent getWorkTopIntent(Context context, boolean isProWork, int workSetId, int workId, String wt)
    {
        // The page function is <wt>_view, except for pro works that are not comics, which all use
        // magazine_view. For example, wt "novel" with workId 5 and workSetId 0 gives
        // "_novel_view?w=5", and workId 0 with workSetId 7 gives "_novel_view?&ws=7". Ids of zero
        // or less are left out.
        Intent intent = new Intent(context, HomeActivity.class);
        String func = wt + "_view";
        if (isProWork && !wt.equals("comic")) {
            func = "magazine_view";
        }
        intent.putExtra("url",
        	"_"+func+"?"
            + (workId > 0 ?
               "w=" + workId
               :
               "")
            + (workSetId > 0 ?
               "&ws=" + workSetId
               :
            "")
            );
        return intent;
    }
    
    /**
     * ワークセットの詳細画面へ遷移する
     * @param context
     * @param workSetId
     */
    public static Intent getWorkSetViewIntent(Context context, int workSetId)
    {
        // An id of zero or less leaves the bare path "_workset_view?"; a positive id gives, for
        // example, "_workset_view?&ws=7".
        Intent intent = new Intent(context, HomeActivity.class);
        String func = "workset_view";
        intent.putExtra("url",
                    "_"+func+"?"
                            + (workSetId > 0 ?
                               "&ws=" + workSetId
                               :
                            ""));
        return intent;
        
    }
    

    
    
    // プロ作品の目次画面(.html)を起動
    public static void  startProWorkToc(Context context, int worksetId) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("url",
            "_pro_work_toc?" +
            "ws=" + worksetId);
        context.startActivity(intent);
    }
    
    public static void startUgcWorkToc(Context context, int workId, String workTypeName) {
        // workTypeName becomes part of the function name, so "comic" gives
        // "_comic_work_toc?w=<id>".
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("url",
            "_"+workTypeName+"_work_toc?"
            + "w=" + workId);
        context.startActivity(intent);
    }

    // 作品最終ページを起動
    public static void startWorkLast(
        Context context,
        boolean isProWork,
        int worksetId,
        int workId,
        int pageIndex,
        String workType,
        boolean showPremiumButton,
        boolean showMarketLink)
    {
        // Booleans travel as 1/0 flags. On this page, onPageFinished reads pro, w, ws and
        // show_mk_link back from the page title to set the favorite state and decide on the review
        // dialog.
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(
            "url",
            String.format(
                "_app_work_last?"
                + "pro=%d"
                + "&ws=%d"
                + "&w=%d"
                + "&p=%d"
                + "&wt=%s"
                + "&show_prem=%d"
                + "&show_mk_link=%d",
                (isProWork ? 1 : 0),
                worksetId,
                workId,
                pageIndex,
                workType,
                (showPremiumButton ? 1 : 0),
                (showMarketLink ? 1 : 0)
                ));
        context.startActivity(intent);
    }

    public static void startPayDocomoMonthlyReauth(Context context, String pageType) {
        Intent intent = new Intent(context, HomeActivity.class);
        // A null pageType becomes an empty pagetype value; reg_return_to is always none here.
        intent.putExtra(
            "url",
            String.format(
                "_spa_pay_dcm_start?type=monthly_reauth&pagetype=%s&reg_return_to=none",
	                pageType == null ? "" : pageType));
        context.startActivity(intent);
    }

    public static void startPayDocomoMonthlyStart(Context context, String pageType) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(
            "url",
            String.format(
                "_spa_pay_dcm_start?type=monthly_start&pagetype=%s&reg_return_to=none",
                pageType == null ? "" : pageType));
        context.startActivity(intent);
    }

    public static void  startUrl(Context context, String url, boolean forceNewContext) {
        // Reuses the running screen only when context is exactly a HomeActivity (a subclass fails
        // the getClass test) and reuse is not forced off. Otherwise a new activity is started with
        // the relative url.
        if (context.getClass() == HomeActivity.class && forceNewContext == false)
        {
            ((HomeActivity)context).startUrl(url);
        }
        else
        {
            context.startActivity(getIntent(context, url));
        }
    }

    public static void  startUrl(Context context, String url) {
        startUrl(context, url, false);
    }

    public void  startUrl(String url) {
        // Unlike parseIntent, this skips setFrameView; onPageStarted updates the footer once the
        // load begins. A null or empty url loads the /.pc/ root.
        mInitialUrl = url;
        if (mInitialUrl != null && mInitialUrl.length() > 0) {
            mInitialUrl = "http://" + MyUtil.getWebHostName() + "/.pc/"
            + mInitialUrl;
        } else {
            mInitialUrl = "http://" + MyUtil.getWebHostName() + "/.pc/";
        }
        refreshContent();
    }

    
    /**
     * このクラスにより起動可能なIntentを返します。
     * 
     * @param context 現在のコンテキストを指定してください(EstarActivity以外の場合)
     * @param url 起動直後に表示するページのURLを、アプリ認識URLフォーマットで指定します。
     *            http://[ESTARHOST]/.pc/ は省略して指定します。
     * 
     * @return startActivity呼び出し可能なIntent
     */
    public static Intent getIntent(Context context, String url) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("url", url);
        return intent;
    }
    
    /*
     * 書棚関連
     */
    public static void startBookShelfInfo(Context c)
    {
        // A relative path, so it resolves under the /.pc/ root like every other start path.
        startUrl(c, "app/howto_bookshelf.html?sp_app=1");
    }
    
    /*
     * スクロールビュー関連
     */
    public static void startScrollViewer(Context c, CreaWork w, int pageIndex, boolean fromContinue)
    {
    	// Starts from the caller's index; only a continue request looks up reading history, and
    	// the history position is used only when its work_id matches this work.
    	int _pageIndex = pageIndex;
    	if (fromContinue)
    	{
        	StringMap h = BookshelfData.getHistoryInfo(c, w.isProWork(), w.getWorksetId(), w.getWorkId());
        	if (h != null && w.getWorkId() == h.getInt("work_id")) {
        		// 読み履歴に履歴有り、かつ、現時点の作品と履歴の作品が対応している場合
        		// (複数話の場合、履歴の作品とは異なる作品が対応している場合がある……)
        		// 履歴のページインデックスから読み始める
                _pageIndex = h.getInt("read_page_idx");
        	}
    	}
    	
    	// An exact HomeActivity switches in place. Any other caller packs the work into a
    	// "cmd"=scroll_viewer intent, which parseIntent turns back into a CreaWork.
    	if (c.getClass() == HomeActivity.class)
        {
            ((HomeActivity)c).startScrollViewer(w, _pageIndex);
        }
        else
        {
            Intent intent = new Intent(c, HomeActivity.class);
            intent.putExtra("cmd", "scroll_viewer");
            intent.putExtra("work_id", w.getWorkId());
            intent.putExtra("workset_id", w.getWorksetId());
            intent.putExtra("is_pro_work", w.isProWork());
            intent.putExtra("page_index", _pageIndex);
            intent.putExtra("work_type_name", w.getStringMap().safeGet("work_type_name"));
            c.startActivity(intent);
        }
    }
    public void startScrollViewer(CreaWork w, int pageIndex)
    {
        // mWork is set before startUrl starts the load, because setFrameView reads it when the
        // page starts. Example: index 0 of workset 3, work 9 loads "_pwork_viewer?ws=3&w=9&p=1".
        mWork = w;
        // ページインデックスは、1始まりでWEB側にわたす
        int page = pageIndex + 1;
        String intentQueryParams_ = String.format(
            "ws=%d&w=%d&p=%d", w.getWorksetId(), w.getWorkId(), page);
        startUrl("_pwork_viewer?" + intentQueryParams_);
    }

    
    // サービス利用登録ページを起動
    // その後の遷移は、WEB側での処理定義に従う
    public static void startProfReg(
        Context context
        ) 
    {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("url",
            "_spa_to_sp_reg" +
            "?reg_return_to=none"
            );
        context.startActivity(intent);
    }
    
    // サービス利用登録のイントロページを起動
    public static void startProfIntro(
        Context context, String pagetype, String regReturnTo,
        boolean isProWork, int worksetId, int workId, int pageIndex)
    {
        // Same query layout as startPayIntro, without the from parameter.
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("url",
            String.format(
                "_spa_prof_intro" +
                "?pagetype=%s" +
                "&reg_return_to=%s" +
                "&is_prowork=%d" +
                "&workset_id=%d" +
                "&work_id=%d" +
                "&page_idx=%d",
                pagetype,
                regReturnTo == null ? "none" : regReturnTo,
                isProWork ? 1 : 0,
                worksetId,
                workId,
                pageIndex));
                
        context.startActivity(intent);
    }
    
    // デバッグビルド用
    public static void startDebugPage(Context context)
    {
        // Does nothing unless MyUtil.isDebugBuild() returns true.
        if (MyUtil.isDebugBuild())
        {
            Intent intent = new Intent(context, HomeActivity.class);
            intent.putExtra("url", "test/sp_app.html");
            context.startActivity(intent);
        }
    }

    public static void startHomePage(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        // The count sent is the size of the list that getFavoriteWorkList returns for these
        // arguments, turned into a decimal string.
        String BookshelfDataCnt = String.valueOf(BookshelfData.getFavoriteWorkList(context, 0, 10, "").size());
        intent.putExtra("url", "_recommend_list?bookshelf_data_cnt=" + BookshelfDataCnt);
        context.startActivity(intent);
    }

    

    /**
     * Account names shown in the chooser, with the "その他" entry last; onDialogClickListener indexes
     * into this array by the chosen row.
     */
    String[] m_accounts;
    AlertDialog m_alertDialog;
    /**
     * Choosing a row dismisses the chooser and forwards that row's name; the last row is the
     * manual option.
     */
    private DialogInterface.OnClickListener onDialogClickListener =
            new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            m_alertDialog.dismiss();
            handleSelectedAccountForAuth(m_accounts[which]);
        }
    };
    /**
     * Lists the device's accounts of type com.google and appends "その他" as the final entry, so an
     * array of length 1 means no Google account is present.
     */
    private String[] getAccountNames() {
        AccountManager mAccountManager = AccountManager.get(this);
        Account[] accounts = mAccountManager.getAccountsByType("com.google");
        String[] names = new String[accounts.length + 1];
        for (int i = 0; i < accounts.length; i++) {
            names[i] = accounts[i].name;
        }
        names[names.length - 1] = "その他";
        return names;
    }
    private void handleSelectedAccountForAuth(String account) {
        // The manual entry hands control to the page's googleAuthOtherButton function instead of
        // using a device account.
        if (account.equals("その他")) {
            // その他と選択されたので、ユーザに手動でのGoogleの確認をさせる
            mWebView.loadUrl(String.format("javascript:googleAuthOtherButton()"));
        }
        else {
            // The email is kept in a field because handleAuthorizeResult runs GetNameInForeground
            // again with it when onActivityResult receives REQUEST_CODE_FOR_AUTH with RESULT_OK.
            mEmailForAuth = account;
            GetNameInForeground task = new GetNameInForeground(this, mEmailForAuth, REQUEST_CODE_FOR_AUTH);
            task.execute();

            m_alertDialog.dismiss();
            // Progress stays visible until onActivityResult or setGoogleIDForAuth hides it.
            showProgressAnimationOnUiThread(true);
        }
    }
    public void startGoogleAuth() {
        // A length of 1 means only the appended manual entry exists, so an error dialog asks the
        // user to add an account. Otherwise a single-choice list opens with the first row
        // preselected.
        m_accounts = getAccountNames();
        if (m_accounts.length <= 1) {
            // 端末にGoogleアカウントが存在しない
            MyUtil.showMessageDialog(this,
                "エラー",
                "Googleアカウントが設定されていません。端末の設定からアカウントを追加してください。",
                null);
        }
        else if (m_accounts.length > 1) {
            // 端末にGoogleアカウントが存在するので、選択させる
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                  this,
                  android.R.layout.simple_list_item_single_choice,
                  m_accounts);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("認証に利用するアカウントを選択してください");
            builder.setSingleChoiceItems(adapter, 0, onDialogClickListener);
            m_alertDialog = builder.create();
            m_alertDialog.show();
        }
        else
        {
            handleSelectedAccountForAuth(m_accounts[0]);
        }
    }
    /*
    // 内部処理
     */
    private static final int REQUEST_CODE_FOR_AUTH = 1001;
    /**
     * Last encrypted value handed to the page by setGoogleIDForAuth.
     */
    String mGoogleIDEncryped;
    private String mEmailForAuth = null;

    /**
     * Lists the estar start commands that shouldOverrideUrlLoading forwards to
     * MyUtil.parseAndExecuteIntentUrl. A prefix match is enough, and the commands handled directly
     * in shouldOverrideUrlLoading are tested before this.
     */
    public static boolean hasIntent(String url) {
        return url.startsWith("estar://jp.brabemex.android.estarap1/start?spc=movie&url=")
                || url.startsWith("estar://jp.brabemex.android.estarap1/start?spc=bookshelf")
                || url.startsWith("estar://jp.brabemex.android.estarap1/start?spc=worktop")
                || url.startsWith("estar://jp.brabemex.android.estarap1/start?spc=pageview")
                || url.startsWith("estar://jp.brabemex.android.estarap1/start?spc=ugc_work_toc")
                || url.startsWith("estar://jp.brabemex.android.estarap1/start?spc=pro_work_toc")
                || url.startsWith("estar://jp.brabemex.android.estarap1/start?spc=image_view")
                || url.startsWith("estar://jp.brabemex.android.estarap1/start?spc=browser")
                || url.startsWith("estar://jp.brabemex.android.estarap1/start?spc=setting")
                || url.startsWith("estar://jp.brabemex.android.estarap1/start?spc=scrollviewer")
                || url.startsWith("estar://jp.brabemex.android.estarap1/start?spf=")
            ;
    }

    // その他該当しないURLはOSの機能を使って処理
    protected void setWebView(String url) {
        // E★内のリンクのみ外部ブラウザを使わない
        boolean is_estar_url = MyUtil.isEstarUrl(url);
        // Pages on the app's own web host are left to the WebView; any other URL goes to the
        // system as an ACTION_VIEW intent.
        if (!is_estar_url) {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            // Matching activities are queried first, so a URL that no installed app can open is
            // reported to the server instead of reaching startActivity, which would throw.
            List<ResolveInfo> apps = getPackageManager().queryIntentActivities(it, 0);
            if (apps.size() == 0) {
                String error_message = "Activity-not-found:" + url;
                // 起動できるアプリが無いことをエラーとして送信する
                EstarAPI.SendErrorMessage.execute("", null, URLEncoder.encode(error_message), new EstarAPI.SendErrorMessage.Renderer() {
                    public void render(Object obj, StringMap result) {
                        // 送信結果は使わない
                    }
                });
            } else {
                startActivity(it);
            }
            // Runs whether or not an external app took the URL, so the WebView does not go on
            // loading the foreign page.
            mWebView.stopLoading();
        }
    }

    // ページタイトルに付加された引数値を取得
    protected StringMap getWorkParam(String title) {

        // Returns null when title is null or does not match, and callers then skip their work-page
        // handling.
        StringMap res = null;

        // htmlから取得した文字列からパラメータを抽出
        if (title != null) {
            // The title needs at least one colon-led segment after the plain title. Group 1 is the
            // text before the first colon and group 2 the last colon-led segment, so
            // "Title:pro=1&w=5" gives "Title" and ":pro=1&w=5". A title with no colon yields null.
            String title_app_param_regex = "^([^:]*)(:[^:]+)+$";
            Pattern title_app_param_pattern = Pattern.compile(title_app_param_regex);

            if (title_app_param_pattern != null) {
                Matcher m = title_app_param_pattern.matcher(title);
                if (m != null && m.find()) {
                    String srcTitle = m.group(1); // app_titleの本当のタイトル
                    res =  MyUtil.getReqParamFromUrl(m.group(2), "^(:.*)$", 1);
                    // The plain title is stored with the parsed parameters; onPageFinished reads
                    // it back under "title".
                    res.put("title", m.group(1));
                }
            }
        }
        return res;
    }

    protected void setEstarWebView()
    {
        // Must run after mWebView is found and before the first load, because it installs the
        // clients that catch estar: links. runBootSequence also needs the mPreloadWebView set
        // here.
        mIsEstarWebView = true;
        // Called before refreshContent or updateWebViewUserAgent changes the user agent string.
        MyUtil.saveWebViewOriginalUserAgent(mWebView);
        mWebView.setWebViewClient(new MyWebViewClient());

        WebSettings setting = mWebView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setLightTouchEnabled(true);
        setting.setSaveFormData(true);
        setting.setLoadsImagesAutomatically(true);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 標準のズームコントロールを表示しない
        setting.setBuiltInZoomControls(true);
        setting.setSupportZoom(true);
        // Zoom stays supported, but the on-screen control is hidden by setting the settings
        // object's private mBuiltInZoomControls field to false through reflection. If that field
        // cannot be found or set, built-in zoom is turned off through the public setter instead.
        try {
            Field nameField = setting.getClass().getDeclaredField("mBuiltInZoomControls");
            nameField.setAccessible(true);
            nameField.set(setting, false);
        } catch (Exception e) {
            setting.setBuiltInZoomControls(false);
        };
        
        VersionDependentAPI.Invoker api = VersionDependentAPI.getInstance();
        api.enableLocalStorage(this, setting);

        // ページのJavaScriptから呼ばれるオブジェクト(クラス名で公開)
        mWebView.addJavascriptInterface(new popUpAlert(this), "popUpAlert");
        // Only methods marked @JavascriptInterface on these objects can be reached from page
        // script.
        mWebView.addJavascriptInterface(new webViewUtil(this), "webViewUtil");
        mWebView.addJavascriptInterface(new progressAnimation(this), "progressAnimation");
        mWebView.addJavascriptInterface(new star(this), "star");
        mWebView.addJavascriptInterface(new favorite(this), "favorite");
        mWebView.addJavascriptInterface(new common_js(this), "common_js");
        mWebView.addJavascriptInterface(new hasHistoryData(this), "hasHistoryData");
        mWebView.addJavascriptInterface(new editText(this), "editText");

        // 先読み用WEBViewの設定
        mPreloadWebView = (WebView)findViewById(R.id.home_preload_webview);
        // Shares MyWebViewClient with the main view, so the preload page's load events also run
        // setWebView, setFrameView and the progress handling.
        mPreloadWebView.setWebViewClient(new MyWebViewClient());
        WebSettings preload_setting = mPreloadWebView.getSettings();
        preload_setting.setJavaScriptEnabled(true);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // checkPlayServices may call finish() on an unsupported device; the rest of onCreate still
        // runs. initGCM repeats the check itself.
        checkPlayServices();
        initGCM();
        startPartyTrack();
        
        // Called before setContentView; the override swallows any exception from the base class
        // and keeps the flag for onUpdateScreen.
        showProgressAnimation(true);
        
        setContentView(R.layout.webview_activity);

        mWebView = (WebView) findViewById(R.id.webview_activity_webview);
        mStarAnimImage = (ImageView) findViewById(R.id.worktop_star_anim_image);
        mStarAnimBgView = findViewById(R.id.worktop_star_anim_bg);
        
        // Order matters: both web views must be set up before parseIntent, whose scroll viewer
        // path already loads a page, and before runBootSequence, which loads into mPreloadWebView.
        setEstarWebView();
        setupPageJumpControl();
        
        
        parseIntent(getIntent());
        
        // Null means the intent had neither a url extra nor a scroll viewer command, as with a
        // launcher start or a deep link carried in the intent data.
        if (mInitialUrl == null) {
            ((FooterView)findViewById(R.id.footer)).setHighlight(FooterView.ButtonType.RECOMMEND);
            // 起動URLが指定されていない場合はブートシーケンスを実行
            runBootSequence(true, getIntent().getDataString());
            // Used only for the default recommend page, which applies when the boot sequence did
            // not set a URL itself.
            String BookshelfDataCnt = String.valueOf(BookshelfData.getFavoriteWorkList(this, 0, 10, "").size());
            // ブートシーケンス(ディープリンク)で開いたページはそのまま
            if (mInitialUrl == null) mInitialUrl = ("http://" + MyUtil.getWebHostName() + "/.pc/_recommend_list?bookshelf_data_cnt=" + BookshelfDataCnt);
        }

        // Loads whatever mInitialUrl ended up as; a null or empty value leaves the cleared view
        // without a page.
        refreshContent();

        // Billing setup is asynchronous. On success, the inventory query passes every purchase
        // still owned to giveItemBy, so such purchases are sent to the server again on each
        // launch.
        mHelper = new IabHelper(this);
        mHelper.enableDebugLogging(false);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
               if (!result.isSuccess()) {
                   Log.d(CLASSTAG, "Problem setting up in-app billing" + result);
                   return;
               }

               mHelper.queryInventoryAsync(mGotInventoryListener);
           }
        });
    }
    
    protected IabHelper mHelper;
    
    /**
     * A failed query is only logged; each returned purchase goes to giveItemBy, which reports it
     * to the server and consumes it once the server replies with success.
     */
    IabHelper.QueryInventoryFinishedListener 
    mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
       public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

           if (result.isFailure()) {
        	   Log.d(CLASSTAG, "Failed to query inventory: " + result);
           } else {
        	   List<Purchase> list = inventory.getAllPurchases();
        	   for (Purchase p : list) {
        		   // 購入情報取得 → api/complete_purchase 呼び出し
        		   giveItemBy(p);
        	   }
           }
       }
    };
    
    /**
     * Layout click handler: submits the text and writes it back into the page.
     */
    public void onClickSubmitBtn(View v) { onClickSubmitBtn(true); }
    public void onClickRegisterBtn(View v) { 
    	// サービス登録のイントロ画面を起動
    	startPayIntro(v.getContext(), "setting", "none", false, 0, 0, 0, "setting");
    }
    
    /**
     * Always empties the edit box and closes the edit state. With setTextToHTML false the text is
     * dropped, which goBack uses for its discard button.
     */
    public void onClickSubmitBtn(boolean setTextToHTML) {
        EditText edt = (EditText)findViewById(R.id.edit_text);
        String text = edt.getText().toString();
        edt.setText("");
        // Escaped for a single-quoted JavaScript literal and then passed through
        // MyUtil.escapeCrLf, so the text can sit inside the javascript: URL built below.
        text = MyUtil.escapeCrLf(escapeJsStringLiteral(text));
        if (setTextToHTML) {
            mWebView.loadUrl("javascript:setText('" + escapeJsStringLiteral(mTextEditId) + "','" + text + "')");
        }
        // Cleared so the next onUpdateScreen hides the panel; a later submit with no new edit
        // would send the id as the four characters null.
        mTextEditId = null;
        mTextEditRanning = false;
    }
    
    /**
     * Escapes backslash and both quote marks for a JavaScript string literal. % becomes \x25 so
     * loadUrl's javascript: URL cannot read it as a percent escape, and U+2028 and U+2029 are
     * escaped because JavaScript treats them as line breaks inside literals. Example: it's 50%
     * becomes it\'s 50\x25. A null input returns the bare word null.
     */
    private static String escapeJsStringLiteral(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '%': sb.append("\\x25"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    /*
     * EndingPage用関数群
     */
    protected void showMarketReviewLink(EstarActivity context, String title, String message) {
        // Builds a review request dialog whose body is an EmojiTextView, so decorated items in the
        // message, such as the [link:...] item passed from onPageFinished, can be tapped.
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(title);

        LinearLayout l = new LinearLayout(this);

        // Margins are raw pixel values, not scaled for screen density.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        ll.setMargins(20, 10, 20, 10);
        
        EmojiTextView e = new EmojiTextView(this);
        e.setTextSize(24);
        e.setTextColor(Color.WHITE);
        e.setText(message);
        e.setLayoutParams(ll);
        
        l.addView(e);
        
        // Only ACTION_DOWN is handled. A hit on a decoration item opens it through
        // MyUtil.onClickPageLink and consumes the event; every other touch falls through to normal
        // handling.
        e.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view instanceof EmojiTextView) {
                    EmojiTextView textView = (EmojiTextView) view;
                    int action = event.getAction();
                    int actionCode = action & MotionEvent.ACTION_MASK;
                    if (actionCode == MotionEvent.ACTION_DOWN) {
                        MyUtil.TextDecorationItem e = textView.hitTest((int) event.getRawX(), (int) event.getRawY());
                        if (e != null) {
                            MyUtil.onClickPageLink(view.getContext(), e);
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        b.setView(l);
        
        // The rate button logs the store link and opens the store page with an app_review
        // referrer. The later button does nothing, and the decline button only calls
        // logLinkToMarket.
        b.setPositiveButton("評価する", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
            	MyUtil.logLinkToMarket(HomeActivity.this);
                Uri uri = Uri.parse("market://details?id=jp.brabemex.android.estarap1&referrer=app_review");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });
        b.setNeutralButton("後で評価する", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        b.setNegativeButton("評価しない", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
            	MyUtil.logLinkToMarket(HomeActivity.this);
            }
        });
        b.show();
    }

    /*
     * その他関数群
     */

    /* (非 Javadoc)
     * @see android.app.Activity#onWindowFocusChanged(boolean)
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Refreshes the field from the layout on every focus change; the view always comes from
        // the same layout id.
        super.onWindowFocusChanged(hasFocus);

        // WEBViewを取得し直す。
        mWebView = null;
        mWebView = (WebView) findViewById(R.id.webview_activity_webview);
    }

    // ページスクロールビューでの作品情報およびページジャンプステータス関連
    private void setCurrentPageIndex(int i)
    {
    	// Keeps the page counter text and the bar position in step with the new index.
    	mCurrentPageIndex = i;
    	updateMenuPageNumText();
    	updateHScrollBarLayoutByCurrentPageIndex();
    }
    private void updateMenuPageNumText()
    {
    	// Skips the update while the total is unknown (0); otherwise it shows a 1-based counter,
    	// so index 4 of 12 reads 5/12.
    	if (mTotalPageNum != 0)
    	{
    		String pageText = String.format("%d/%d", mCurrentPageIndex + 1, mTotalPageNum);
    		mMenuPageNumText.setText(pageText);
    	}
    }
    private void updateHScrollBarLayoutByCurrentPageIndex()
    {
    	// Does nothing until setupPageJumpControl has found all three views.
    	if (mHScrollPageBar != null &&
    		mHScrollLayout != null  &&
    		mHScrollSpacer != null)
    	{
    		int pagebarW   = mHScrollPageBar.getWidth();
    		int allW       = mHScrollLayout.getWidth();
    		// Places the bar by giving the spacer to its left a width in proportion to the index:
    		// r = index / (total - 1) and spacer = round((track width - bar width) * r). Example:
    		// 11 pages, index 5, track 500 and bar 100 give r 0.5 and 200 px. With one page or
    		// none, r stays 0 and the bar sits at the left.
    		float r = 0;
    		if (mTotalPageNum - 1 > 0) {
        		r = ((float) mCurrentPageIndex) / ((float) mTotalPageNum - 1);
    		}
    		int spcW = Math.round((allW - pagebarW) * r);
    		// Requesting layout and invalidating make the new spacer width show at once.
    		mHScrollSpacer.setLayoutParams(new LinearLayout.LayoutParams(spcW, mHScrollSpacer.getHeight()));
    		mHScrollLayout.requestLayout();
    		mHScrollLayout.invalidate();
    	}
    }
    
    /**
     * Page jump bar views: the track, the spacer whose width sets the bar's offset, the bar
     * itself, and the page counter text.
     */
    private View mHScrollLayout;
    private View mHScrollSpacer;
    private View mHScrollPageBar;
    private TextView mMenuPageNumText;
    
    private void setupPageJumpControl()
    {
        // Must run after setContentView; the touch listener below reads these fields on every
        // event.
        mHScrollLayout   = findViewById(R.id.scroll_viewer_activity_hscroll_layout);
        mHScrollSpacer   = findViewById(R.id.scroll_viewer_activity_hscroll_spacer); 
        mHScrollPageBar  = findViewById(R.id.scroll_viewer_activity_hscroll_pagebar);
        mMenuPageNumText = (TextView) findViewById(R.id.scroll_viewer_activity_menu_pagenum_text);
        
    	// Handles every touch on the track and always returns true, so it receives all events of a
    	// gesture.
    	mHScrollLayout.setOnTouchListener(new View.OnTouchListener() {
    		public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                int actionCode = action & MotionEvent.ACTION_MASK;
                int touchX = (int)event.getRawX();
                int touchY = (int)event.getRawY();
                if (actionCode == MotionEvent.ACTION_DOWN) {
                    // Starts a gesture; UP and MOVE act only while this is true, and CANCEL or
                    // OUTSIDE end it.
                    mTouchIsDown = true;
                    if (mHScrollPageBar != null) {
                    	int hbarXy[] = new int[2];
                    	mHScrollPageBar.getLocationOnScreen(hbarXy);
                    	// Hit test against the bar's on-screen rectangle, with raw screen
                    	// coordinates on both sides.
                    	if (hbarXy[0] <= touchX
                    		&& touchX < hbarXy[0] + mHScrollPageBar.getWidth()
                    		&& hbarXy[1] <= touchY
                    		&& touchY < hbarXy[1] + mHScrollPageBar.getHeight())
                    	{
                    		// スクロールバーを押した場合、タッチ位置とバーの位置がずれないようにするため、
                    		// ドラッグモードとする。バー以外を押した場合は離した位置へバーが移動する
                    		mTouchDragHBar = true;
                    		// Grab offset inside the bar, so MOVE keeps the same point of the bar
                    		// under the finger.
                    		mTouchHBarDx = touchX - hbarXy[0];
                    		mTouchHBarDy = touchY - hbarXy[1];
                    	}
                    	else {
                    		mTouchDragHBar = false;
                    		mTouchHBarDx = 0;
                    		mTouchHBarDy = 0;
                    	}
                    }
                } else if (actionCode == MotionEvent.ACTION_UP) {
                	if (mTouchIsDown
                		&& mHScrollPageBar != null
                		&& mHScrollLayout != null
                		&& mHScrollSpacer != null)
                	{
                		int pagebarW      = mHScrollPageBar.getWidth();
                		int allW          = mHScrollLayout.getWidth();
                		int spcW;
                		// After a drag, the last MOVE already set the spacer to the final
                		// position, so its width is read back as it is.
                		if (mTouchDragHBar) {
                			spcW = mHScrollSpacer.getWidth();
                		}
                		else {
                			int hbarXy[] = new int[2];
                			mHScrollLayout.getLocationOnScreen(hbarXy);
                			// A tap away from the bar centers the bar on the tap, clamped to the
                			// track. For a track at x 0 with width 500 and a 100 px bar, a tap at
                			// 300 gives a spacer of 250.
                			spcW = touchX - mHScrollPageBar.getWidth() / 2 - hbarXy[0];
                			if (spcW < 0) {
                				spcW = 0;
                			}
                			else if (allW - pagebarW < spcW) {
                				spcW = allW - pagebarW;
                			}
                    		mHScrollSpacer.setLayoutParams(new LinearLayout.LayoutParams(spcW, mHScrollSpacer.getHeight()));
                    		mHScrollLayout.requestLayout();
                    		mHScrollLayout.invalidate();
                		}
                		// Maps the bar offset to a page: r = spacer / (track - bar), capped at 1,
                		// and page = round(r * (total - 1)). Continuing the example, 250/400 =
                		// 0.625, and with 11 pages round(6.25) = 6, so the page is sent as pageNo
                		// 7.
                		float r = Math.min(1, (float) spcW / (allW - pagebarW));
                		int pageIndex = Math.round(r * (mTotalPageNum - 1));
                		executeJavascriptInWebView(
                			String.format(
                				"$(window).trigger('updatePage', { pageNo: %d, hidePoupOnly: true})",
                				pageIndex + 1));
                		// Set directly instead of through setCurrentPageIndex, because the bar
                		// position is already in place.
                		mCurrentPageIndex = pageIndex;
                    	updateMenuPageNumText();
               		}
                	mTouchIsDown = false;
                 } else if (actionCode == MotionEvent.ACTION_CANCEL) {
                	 mTouchIsDown = false;
                 } else if (actionCode == MotionEvent.ACTION_OUTSIDE) {
                	 mTouchIsDown = false;
                 } else if (actionCode == MotionEvent.ACTION_MOVE) {
                    // Only drags that began on the bar move it; the grab offset is subtracted so
                    // the bar follows the finger without jumping.
                    if (mTouchIsDown
                    	&& mTouchDragHBar
                    	&& mHScrollLayout != null
                    	&& mHScrollPageBar != null
                		&& mHScrollLayout != null
                		&& mHScrollSpacer != null)
                    {
                		int hbarXy[] = new int[2];
                		mHScrollLayout.getLocationOnScreen(hbarXy);
                		int pagebarW = mHScrollPageBar.getWidth();
                		int allW     = mHScrollLayout.getWidth();
                		int spcW     = touchX - mTouchHBarDx  - hbarXy[0];
                		if (spcW < 0) {
                			spcW = 0;
                		}
                		else if (allW - pagebarW < spcW) {
                			spcW = allW - pagebarW;
                		}
                		mHScrollSpacer.setLayoutParams(new LinearLayout.LayoutParams(spcW, mHScrollSpacer.getHeight()));
                		mHScrollLayout.requestLayout();
                		mHScrollLayout.invalidate();
                		float r = Math.min(1, (float) spcW / (allW - pagebarW));
                		int pageIndex = Math.round(r * (mTotalPageNum - 1));
                		mCurrentPageIndex = pageIndex;
                		// Updates during the drag carry isMove: true; the final UP sends the same
                		// trigger without it.
                		executeJavascriptInWebView(
                			String.format(
                				"$(window).trigger('updatePage', { pageNo: %d, hidePoupOnly: true, isMove: true})",
                				mCurrentPageIndex + 1));
                		// Time of the last drag update, in ms.
                		mTouchHBarScrollTime = System.currentTimeMillis();
                		updateMenuPageNumText();
                    }
                 }
                 return true;
             }
         });
    
    }
    
    // ページジャンプ操作のタッチ状態
    private boolean mTouchIsDown = false;
    /**
     * True when the gesture began on the bar; false means UP jumps the bar to the tap position.
     */
    private boolean mTouchDragHBar = false;
    /**
     * Offsets of the touch point inside the bar at ACTION_DOWN, in pixels; zero when the touch
     * missed the bar.
     */
    private int mTouchHBarDx = 0;
    private int mTouchHBarDy = 0;
    private long mTouchHBarScrollTime = 0;

    // スクロールビューワーメニュー表示関連
    private boolean mScrollViewerMenuShowed = false;

    /**
     * Takes a relative path or an absolute URL, since the matchers accept both. A viewer URL hides
     * the main footer and header and shows the viewer footer, with the add-to-favorite button only
     * when mWork is not yet a favorite. Any other URL clears mWork and restores the main footer
     * and header.
     */
    public void setFrameView(String initialFunc) {

        if (MyUtil.isScrollViewerUrl(initialFunc))
        {
            findViewById(R.id.footer).setVisibility(View.GONE);

            // With mWork null, the viewer footer's visibility is left unchanged.
            if (mWork != null)
            {
                if (BookshelfData.isFavoriteWork(this, mWork.getStringMap()))
                {
                    findViewById(R.id.scroll_viewer_footer_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.page_scroll_add_favorite_button).setVisibility(View.GONE);
                }
                else
                {
                    findViewById(R.id.scroll_viewer_footer_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.page_scroll_add_favorite_button).setVisibility(View.VISIBLE);
                }
            }

            showHomeHeader(false);
        } else {
            mWork = null;
            findViewById(R.id.scroll_viewer_footer_view).setVisibility(View.GONE);
            findViewById(R.id.footer).setVisibility(View.VISIBLE);

            FooterView.ButtonType footerBtnHighRight = null;
            // null is tested first because isSameFunc would throw on a null url in
            // Pattern.matcher. Search results are _common_pro_rank_list URLs with o=2, so
            // isSearchFunc runs before the plain _common_pro_rank_list match, which would mark
            // them as ranking. isSameFunc(url, "") matches only the bare /.pc/ root, an empty
            // string or a bare query. Unlisted pages get no highlight.
            if (initialFunc == null) {
                footerBtnHighRight = FooterView.ButtonType.HOME;
            } else if (isSameFunc(initialFunc, "_common_rank_list")) {
                // ランキング
                footerBtnHighRight = FooterView.ButtonType.RANKING;
            } else if (isSearchFunc(initialFunc)) {
                // 検索リスト
                footerBtnHighRight = FooterView.ButtonType.SEARCH;
            } else if (isSameFunc(initialFunc, "_crea_search")) {
                // 検索ホーム
                footerBtnHighRight = FooterView.ButtonType.SEARCH;
            } else if(isSameFunc(initialFunc, "_common_pro_rank_list")) {
                // ランキングリスト
                footerBtnHighRight = FooterView.ButtonType.RANKING;
            } else if(isSameFunc(initialFunc, "_recommend_list")) {
                // 推奨ホーム
                footerBtnHighRight = FooterView.ButtonType.HOME;
            } else if (isSameFunc(initialFunc, "_crea_feature_list")) {
                // 特集
                footerBtnHighRight = FooterView.ButtonType.RECOMMEND;
            } else if(isSameFunc(initialFunc, "")) {
                // HOME(トップページ)
                footerBtnHighRight = FooterView.ButtonType.HOME;
            }else {
                // それ以外
                footerBtnHighRight = null;
            }

            if (footerBtnHighRight == null) {
                ((FooterView)findViewById(R.id.footer)).removeAllHighlight();
            } else {
                ((FooterView)findViewById(R.id.footer)).setHighlight(footerBtnHighRight);
            }

            showHomeHeader(true);
        }
    }

    /**
     * The header, its layout and its border are toggled together.
     */
    void showHomeHeader(boolean show) {
        findViewById(R.id.home_header).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.home_header_layout).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.home_header_border).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void onClickAddToFavorite(View view) {
        // Hands the add to the page's addBookmark event instead of writing BookshelfData here.
        executeJavascriptInWebView("$(window).trigger('addBookmark')");
    }

    static boolean isWorkTopFunc(String url) {
        // Work top functions for each work type; getWorkTopIntent builds these names.
        return isSameFunc(url, "_novel_view")
            || isSameFunc(url, "_comic_view")
            || isSameFunc(url, "_magazine_view")
            || isSameFunc(url, "_howto_view");
    }

    static boolean isWorkLastFunc(String url) {
        return isSameFunc(url, "_app_work_last");
    }

    static boolean isSameFunc(String url, String func) {
        String regex = "^(http://.*"+ MyUtil.getWebHostName() +"/.pc/)?" + func + "(\\?.*)?$";
        Pattern p;
        p = Pattern.compile(regex);
        Matcher m = p.matcher(url);
        boolean result = m.find();
        return result;
    }

    /**
     * url が 検索リスト であるか
     * @param url
     * @return result
     */
    static boolean isSearchFunc(String url) {
        // Matches a pro rank list URL with o=2 somewhere after the function name, such as
        // "_common_pro_rank_list?o=2&k=x".
        String regex = "^(http://" + MyUtil.getWebHostName() + "/.pc/)?_common_pro_rank_list(\\?.*)?o=2.*";
        Pattern p;
        p = Pattern.compile(regex);
        Matcher m = p.matcher(url);
        return m.find();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Same start path as onCreate for an instance that is already running: parse the new
        // intent, fall back to the boot sequence and the default recommend page, then reload.
        // Unlike onCreate, it leaves the footer highlight to setFrameView.
        super.onNewIntent(intent);
        showProgressAnimation(true);
        // WEBViewを取得し直す。
        mWebView = null;
        mWebView = (WebView) findViewById(R.id.webview_activity_webview);
        parseIntent(intent);

        // 起動URLが指定されていない場合はブートシーケンスを実行
        if (mInitialUrl == null) {
            runBootSequence(true, intent.getDataString());
            String BookshelfDataCnt = String.valueOf(BookshelfData.getFavoriteWorkList(this, 0, 10, "").size());
            // ブートシーケンス(ディープリンク)で開いたページはそのまま
            if (mInitialUrl == null) mInitialUrl = ("http://" + MyUtil.getWebHostName() + "/.pc/_recommend_list?bookshelf_data_cnt=" + BookshelfDataCnt);
        }

        refreshContent();
    }

    /**
     * Wraps showProgressAnimation for callers that may not be on the UI thread, such as the auth
     * flow.
     */
    private void showProgressAnimationOnUiThread(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressAnimation(show);
            }
        });
    }

    @Override
    public void showProgressAnimation(boolean show) {
        // Recorded before the call so onUpdateScreen can reapply it even when the base class
        // throws; that exception is silently ignored.
        mShowProgressAnimation = show;
        try {
        	super.showProgressAnimation(show);
        } catch (Exception e) {
        	
        }
    }

    /**
     * 画面更新ごとに実行する。
     */
    @Override
    protected void onUpdateScreen() {
        super.onUpdateScreen();
        
        // 10秒に1回程度UserAgentを更新する
        if (mWebViewUserAgentUpdatedTime + 10000 < System.currentTimeMillis()) {
            updateWebViewUserAgent();
            mWebViewUserAgentUpdatedTime = System.currentTimeMillis();
        }
        
        // Reapplies the last requested progress state on every update.
        showProgressAnimation(mShowProgressAnimation);


        // The edit panel's visibility follows mTextEditRanning on every update, posted through a
        // new Handler bound to the calling thread's looper.
        if (mTextEditRanning) {
        	(new Handler()).post(new Runnable() {
        	    @Override
        	    public void run() { 
        	        findViewById(R.id.text_edit_layout).setVisibility(View.VISIBLE);
        	    }
        	});
        } else {
        	(new Handler()).post(new Runnable() {
        	    @Override
        	    public void run() { 
        	        findViewById(R.id.text_edit_layout).setVisibility(View.GONE);
        	    }
        	});
        }

        
        // Each update draws one frame moving from 4/5 to 1/4 of the WebView's size. progress = 0.1
        // + step / 7 * 0.8 for the 8 frames, so step 0 is 0.1 and step 7 is 0.9. For a 1000 px
        // wide view, x goes from 745 toward 305.
        if (mStarAnimRunning && mStarAnimImage != null) {
            
            if (mStarAnimStep < sStarAnimRes.length)
            {
                float startX = mWebView.getWidth() * 4 / 5;
                float startY = mWebView.getHeight() * 4 / 5;
                float finishX = mWebView.getWidth() / 4;
                float finishY = mWebView.getHeight() * 1 / 4;
                float progress = 0.1f + (float)mStarAnimStep / (sStarAnimRes.length - 1) * 0.8f;
                float curX = startX * (1 - progress) + finishX* progress;
                float curY = startY * (1 - progress) + finishY* progress;
                
                BitmapDrawable d = (BitmapDrawable)ResourceLoader.getDrawable(this, sStarAnimRes[mStarAnimStep]);
                // Subtracting half the bitmap's size from the top-left margins centers the frame
                // on the path point.
                int spaceLeft = (int)(curX - d.getBitmap().getWidth() / 2);
                int spaceTop = (int)(curY - d.getBitmap().getHeight() / 2);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(spaceLeft, spaceTop, 0, 0);
                mStarAnimImage.setLayoutParams(lp);
                mStarAnimImage.setImageDrawable(d);

                // The backdrop alpha ramps up while progress is below 0.2, holds at 128 until 0.8
                // and then falls. Step 0 (0.1) gives 64, steps 1 to 6 give 128, and step 7 (0.9)
                // gives 16.
                int alpha;
                if (progress < 0.2) {
                    float r = progress / 0.2f;
                    alpha = (int)(128 * r + 0 * (1 - r));
                }
                else if (progress < 0.8) {
                    alpha = 128;
                }
                else {
                    float r = (1 - progress) / 0.8f;
                    alpha = (int)(128 * r + 0 * (1 - r));
                }
                mStarAnimBgView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
                
                mStarAnimStep++;
            }
            else {
                // After the last frame the image and backdrop are cleared and the flag dropped, so
                // a new star add starts again from step 0.
                mStarAnimImage.setImageDrawable(null);
                mStarAnimBgView.setBackgroundColor(Color.argb(0, 0, 0, 0));
                mStarAnimRunning = false;
            }
        }
    }

    /* (非 Javadoc)
     * @see jp.brabemex.android.estarap1.android.activity.EstarActivity#onReloadContent()
     */
    @Override
    protected void onReloadContent() {

    }

    /**
     * JavascriptコードをWebView上で実行する。
     * @param script
     */
    private void executeJavascriptInWebView(String script) {
        // Runs script through a javascript: URL on the main view. The script is not escaped here;
        // the callers in this class pass fixed text or formatted integers.
        mWebView.loadUrl(String.format("javascript:%s", script));
    }

    private void showScrollViewerMenu() {
        // Acts only on viewer pages while the menu is hidden. The bar and counter are synced first
        // so the menu opens at the current page.
        if (MyUtil.isScrollViewerUrl(mInitialUrl) && !mScrollViewerMenuShowed) {
        	updateHScrollBarLayoutByCurrentPageIndex();
        	updateMenuPageNumText();
    		   
            executeJavascriptInWebView("$(window).trigger('showNavView' )");

            // The add button is hidden while the menu is open, whatever the favorite state;
            // hideScrollViewerMenu brings it back.
            findViewById(R.id.page_scroll_add_favorite_button).setVisibility(View.GONE);
            findViewById(R.id.scroll_viewer_footer_view).setVisibility(View.VISIBLE);
            findViewById(R.id.scroll_viewer_activity_menu).setVisibility(View.VISIBLE);
            mScrollViewerMenuShowed = true;
        }
    }

    private void hideScrollViewerMenu() {
        // Restores the footer; the add-to-favorite button returns only when mWork is null or not
        // yet a favorite.
        if (MyUtil.isScrollViewerUrl(mInitialUrl) && mScrollViewerMenuShowed) {

            executeJavascriptInWebView("$(window).trigger('hideNavView')");
            findViewById(R.id.scroll_viewer_activity_menu).setVisibility(View.GONE);

            if (mWork != null && BookshelfData.isFavoriteWork(this, mWork.getStringMap())) {
                findViewById(R.id.scroll_viewer_footer_view).setVisibility(View.VISIBLE);
                findViewById(R.id.page_scroll_add_favorite_button).setVisibility(View.GONE);
            } else {
                findViewById(R.id.scroll_viewer_footer_view).setVisibility(View.VISIBLE);
                findViewById(R.id.page_scroll_add_favorite_button).setVisibility(View.VISIBLE);
            }

            mScrollViewerMenuShowed = false;
        }
    }

    private void toggleScrollViewerMenu() {
        if (!mScrollViewerMenuShowed) {
            showScrollViewerMenu();
        } else {
            hideScrollViewerMenu();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean done = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open viewer menu and consumes the key; only after that does it
            // try the WebView history.
            if (MyUtil.isScrollViewerUrl(mInitialUrl) && mScrollViewerMenuShowed) {
                hideScrollViewerMenu();
                return true;
            }
            // When goBack cannot act, the key goes to the base class.
            done = goBack();
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            try {
                // On viewer pages the menu key toggles the native viewer menu; elsewhere it calls
                // the page's Switch.menu() and then loads the menu page. The key counts as handled
                // even if either step throws.
                if (MyUtil.isScrollViewerUrl(mInitialUrl)) {
                    toggleScrollViewerMenu();
                } else {
                    mWebView.loadUrl("javascript:Switch.menu()");
                    mWebView.loadUrl("http://" + MyUtil.getWebHostName()
                            + "/.pc/app/menu.html");
                }
            } catch (Exception e) {
            }
            done = true;
        }
        if (!done) {
            done = super.onKeyDown(keyCode, event);
        }
        return done;
    }

    @Override
    public void onClickBackBtn(View v) {
        // Header back button: uses the base behavior only when goBack did nothing.
        if (!goBack()) {
            super.onClickBackBtn(v);
        }
    }

    // ヘッダのLogoボタン
    public void onClickEstarLogo(View v) {
        try {
            // Exceptions from loadUrl are ignored here, as in the other header buttons.
            mWebView.loadUrl("http://" + MyUtil.getWebHostName() + "/.pc/?_from=app_header");
        } catch (Exception e) {
        }
    }

    // ヘッダのメニューボタン
    public void onClickWebMenue(View v) {
        try {
            // Same two steps as the menu key: run the page's menu script, then load the menu page.
            mWebView.loadUrl("javascript:Switch.menu()");
            mWebView.loadUrl("http://" + MyUtil.getWebHostName() + "/.pc/app/menu.html");
        } catch (Exception e) {
        }
    }

    // ヘッダのブックシェルフボタン
    public void onClickBoolshelfBtn(View v) {
        try {
            mWebView.loadUrl("http://" + MyUtil.getWebHostName() + "/.pc/_bookmark?_from=app_header");
        } catch (Exception e) {
        }
    }

    // ヘッダのマイページボタン
    public void onClickMyPageBtn(View v) {
        try {
            mWebView.loadUrl("http://" + MyUtil.getWebHostName() + "/.pc/_my0?_from=app_header");
        } catch (Exception e) {
        }
    }
    
    /**
     * Returns true when it handled back, either by asking what to do with an open text edit or by
     * moving back through WebView history past pages that should not be revisited.
     */
    private boolean goBack() {
        boolean done = false;
        // While editing, back asks whether to apply (submit to the page), discard (close without
        // writing) or cancel (keep editing).
        if (mTextEditRanning) {
        	AlertDialog.Builder b = new AlertDialog.Builder(this);
        	b.setTitle("編集内容を反映しますか");
        	
        	b.setPositiveButton("反映", new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int which) {
        			onClickSubmitBtn(true);
        		}
        	});
        	b.setNeutralButton("編集破棄", new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int which) {
        			onClickSubmitBtn(false);
        		}
        	});
        	b.setNegativeButton("ｷｬﾝｾﾙ", new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int which) {
        		}
        	});
        	b.create().show();
        	done = true;
        } else if (mWebView != null && mWebView.canGoBack())
        {
            // Walks back from the previous entry, skipping app-host pages whose path ends in one
            // of the payment, registration or viewer functions listed. moveOffset ends as -1 - i,
            // matching the index checked: if entries -1 and -2 are skipped and -3 is not, the loop
            // stops at i = 2 and goes back 3.
            int moveOffset = -1;
            boolean canGoBackInWebView = true;
            
            WebBackForwardList history = mWebView.copyBackForwardList();
            int curIdx = history.getCurrentIndex();
            if (history != null && curIdx + moveOffset >= 0)
            {
                String url;
                Uri uri;
                for (int i = 0;; i++)
                {
                    if (curIdx + moveOffset - i >= 0)
                    {
                        url = history.getItemAtIndex(curIdx + moveOffset - i).getUrl();
                        uri = Uri.parse(url);
                        // Only pages on the app's own web host can be skipped; pages on other
                        // hosts are always valid targets.
                        if (MyUtil.getWebHostName().equals(uri.getAuthority()))
                        {
                            String path = uri.getPath();
                            if (path.endsWith("_spa_pay_dcm_start_intro")
                                || path.endsWith("_spa_pay_dcm_start")
                                || path.endsWith("_pwork_viewer")
                                || path.endsWith("_spa_to_sp_reg"))
                            {
                                // 戻り先にしないページは飛ばす
                                continue;
                            }
                        }
                    }
                    else
                    {
                        // Every earlier entry was skippable, so back is not handled here and the
                        // caller's fallback runs.
                        canGoBackInWebView = false;
                    }
                    moveOffset -= i;
                    break;
                }
            }
            // canGoBackOrForward confirms the final jump before moving.
            if (canGoBackInWebView && mWebView.canGoBackOrForward(moveOffset)) {
                mWebView.goBackOrForward(moveOffset);
                done = true;
            }
        }
        return done;
    }

    private void parseIntent(Intent intent) {
        // Reset first, so an intent with neither url nor cmd leaves null and the caller runs the
        // boot sequence.
        mInitialUrl = null;

        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A launch from a notification carries its id, and that notification is cancelled
            // here.
            if (extras.containsKey("notification_id")) {
                int notificaionId = extras.getInt("notification_id");
                NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
                manager.cancel(notificaionId);
            }

            if (extras.containsKey("url")) {
                mInitialUrl = extras.getString("url");
                // Push launches carry schedule_id, which is added to the relative url, so
                // "_novel_view?w=5" becomes "_novel_view?w=5&pn_schedule_id=<id>". The builder has
                // no scheme or host, so the result stays relative and gets the host prefix below.
                if (extras.containsKey("schedule_id")) {
                    // プッシュ通知のscheduleIdをクエリに加える。
                    Uri uri = Uri.parse(mInitialUrl);
                    mInitialUrl = (new Uri.Builder())
                            .encodedPath(uri.getEncodedPath())
                            .encodedQuery(uri.getEncodedQuery())
                            .appendQueryParameter(
                                "pn_schedule_id",
                                extras.getString("schedule_id"))
                            .toString();
                    Log.d(CLASSTAG, "launched by push notification:" + mInitialUrl);
                }
            }
            else if (extras.containsKey("cmd")) {
                // The scroll viewer command rebuilds the work from the extras and loads it through
                // startScrollViewer and startUrl, which set an absolute mInitialUrl themselves.
                // The early return skips setFrameView and the prefixing below, so the host is not
                // added twice.
                if (extras.getString("cmd").equals("scroll_viewer"))
                {
                    CreaWork w = new CreaWork(
                        extras.getInt("work_id"),
                        extras.getInt("workset_id"),
                        extras.getBoolean("is_pro_work"),
                        extras.getString("work_type_name")
                        );
                    startScrollViewer(w, extras.getInt("page_index"));
                }
                return;
            }
        }
        // The screen layout is chosen from the relative path before the host prefix is added; a
        // null url is passed as null, which setFrameView treats as home.
        setFrameView(mInitialUrl);

        // An empty url stays empty, and refreshContent then loads nothing.
        if (mInitialUrl != null && mInitialUrl.length() > 0) {
            mInitialUrl = "http://" + MyUtil.getWebHostName() + "/.pc/"
                    + mInitialUrl;
        }
    }

    private void refreshContent()
    {
        // Clears the view, rebuilds and applies the user agent, then loads mInitialUrl if it is
        // not empty. The user agent is set before loadUrl so the first request already carries it.
        mWebView.clearView();
        MyUtil.initializeHttpUserAgentForWebView(this);
        updateWebViewUserAgent();
        if (mInitialUrl != null && mInitialUrl.length() > 0) {
            mWebView.loadUrl(mInitialUrl);
        }
    }
    private void updateWebViewUserAgent() {
        // Applies MyUtil's cached user agent string; also called every 10 s from onUpdateScreen
        // and after update_client_variable links.
        String ua = MyUtil.getCachedHttpUserAgentForWebView();
        mWebView.getSettings().setUserAgentString(ua);
    }

    // 起動シーケンス
    private void runBootSequence(boolean onCreate, String url) {
        // url is the intent's data string or null. MyUtil.parseAndExecuteIntentUrl reports whether
        // it ran an app command and whether the page must reload afterwards.
        showProgressAnimation(true);
        
        MyUtil.IntentResult result = MyUtil.parseAndExecuteIntentUrl(this, url, CLASSTAG + ".runBootSequence");
        if (result.executed) {
            if (result.shouldNotRefreshContent) {
                
            }
            else {
                refreshContent();
            }
        
        } else {
            // ブート済みかを判断
            boolean shouldShowWebSplash = false;
            // A missing, empty or zero "booted" preference counts as the first run, which opens
            // the web splash page.
            String booted = MyUtil.getPreferenceString(this, "booted");
            if (booted == null || booted.length() == 0 || MyUtil.parseInt(booted) == 0) {
                // 未ブート
                shouldShowWebSplash = true;
            } else {
                // ブート済み
            }

            if (shouldShowWebSplash) {
                // The splash start is posted so it runs after this boot pass. The key sent is
                // MyUtil.encryptByRotatedKey over the device id, SIM id and current Unix time in
                // seconds, joined with dots and URL-encoded.
                final HomeActivity activity = this;
                (new Handler()).post(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + MyUtil.getWebHostName() + "/.pc/_spa_splash"
                                + "?pkg=" + MyUtil.getPackageName() + "&ver=" + MyUtil.getVersionCode() + "&key="
                                + URLEncoder.encode(
                                    MyUtil.encryptByRotatedKey(
                                            MyUtil.getDeviceId(activity) + "." + MyUtil.getSimId(activity) + "."
                                            + String.valueOf((int)(System.currentTimeMillis()/1000))
                                    )))));
                    }
                });
            }

            // Both branches call showLastScreen, which may reopen the last recorded screen through
            // posted starts.
            if (onCreate == false) {
                showLastScreen();
            }
            else {
                if (showLastScreen() || shouldShowWebSplash) {
                }
            }
        }
        
        // Static flag, so the payment intro page is preloaded into the hidden view once per
        // process.
        if(!mWebViewPreloaded) {
        	// WEB画面の先読み
        	mPreloadWebView.loadUrl("http://" + MyUtil.getWebHostName() + "/.pc/_spa_pay_intro");
            mWebViewPreloaded = true;
        }
        
        // プログレスアニメーション表示を停止
        showProgressAnimation(false);
    }

    /**
     * Shows an error and, when it is dismissed, calls the page's estarCancelPayment function.
     */
    void complain(String message) {
        MyUtil.showMessageDialog(this, "Error", message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mWebView.loadUrl("javascript:estarCancelPayment()");
            }
        });
    }

    /**
     * Shared by the main and preload views; catches app commands and keeps the native screen
     * layout in step with page loads.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Leaves certificate errors to the default WebViewClient handling.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            
            // Purchase links are caught here as well as in shouldOverrideUrlLoading, for loads
            // that start without passing through that callback. Loading stops before any layout
            // update.
            if (url.startsWith("estar://jp.brabemex.android.estarap1/start?spc=purchase")) {
                startInAppBillingByIntentURL(url);
                view.stopLoading();
                return;
            }
            
            super.onPageStarted(view, url, favicon);
            
            // URLs on other hosts are sent to an external app and their loading stopped; the
            // layout is still updated from the URL.
            setWebView(url);
            
            showProgressAnimation(true);
            setFrameView(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            showProgressAnimation(false);

            // タイトルに付加された作品パラメータを取得する
            String title = mWebView.getTitle();

            // Work tops and viewer pages tell the page script about reading history and favorite
            // state, using the ids the page puts in its title.
            if (isWorkTopFunc(url) || MyUtil.isScrollViewerUrl(url)) {
                // 作品情報画面の表示時に読み履歴とお気に入りの有り無しをセット
                StringMap workparam = getWorkParam(title);
                if (workparam != null) {
               		title = (workparam.containsKey("title") ? workparam.safeGet("title") : "");
               		// Missing keys default to non-pro and id 0.
               		boolean is_pro_work = (workparam.containsKey("pro") && workparam.safeGet("pro").equals("1") ? true : false);
            		int work_id         = (workparam.containsKey("w") ? Integer.parseInt(workparam.safeGet("w")) : 0);
            		int workset_id      = (workparam.containsKey("ws") ? Integer.parseInt(workparam.safeGet("ws")) : 0);
                    
                    // Mind the argument order: getHistoryInfo takes worksetId before workId, while
                    // isFavoriteWork takes workId before worksetId.
                    mWebView.loadUrl(String.format("javascript:hasReadLog(%s)",
                            BookshelfData.getHistoryInfo(
                                    mWebView.getContext(),
                                    is_pro_work,
                                    workset_id,
                                    work_id ) != null));
                    mWebView.loadUrl(String.format("javascript:isFavorite(%s)",
                            BookshelfData.isFavoriteWork(
                                    mWebView.getContext(),
                                    is_pro_work,
                                    work_id,
                                    workset_id)));
                }
            } else  if (isWorkLastFunc(url)){
                // 作品最終ページの場合、レビュー依頼の表示とお気に入りの有り無しをセット
                StringMap workparam = getWorkParam(title);
                if (workparam != null) {
               		title = (workparam.containsKey("title") ? workparam.safeGet("title") : "");
               		// show_mk_link=1 opens the review dialog through webViewUtil, which skips it
               		// if the activity is finishing.
               		if (workparam.containsKey("show_mk_link") && workparam.safeGet("show_mk_link").equals("1")) {
               		   new webViewUtil(HomeActivity.this).showMarketReviewLink("ありがとうございます！", 
               		       "E★エブリスタをご利用いただき ありがとうございます " +
               		       "\nよろしければ、マーケットでアプリの評価やコメント投稿をお願いします！ \n\n" +
               		       "お問い合わせ、ご意見はこちら[link:cs_faq_top?]");
               		}
               		boolean is_pro_work = (workparam.containsKey("pro") && workparam.safeGet("pro").equals("1") ? true : false);
            		int work_id         = (workparam.containsKey("w") ? Integer.parseInt(workparam.safeGet("w")) : 0);
            		int worksetId         = (workparam.containsKey("ws") ? Integer.parseInt(workparam.safeGet("ws")) : 0);
            		mWebView.loadUrl(String.format("javascript:isFavorite(%s)",
                				BookshelfData.isFavoriteWork(
                                	mWebView.getContext(),
                                	is_pro_work,
                                	work_id,
                        			worksetId)));
                }
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(
                WebView view, HttpAuthHandler handler, String host,
                String realm) {
            handler.proceed("YOUR_HTTP_AUTH_USER", "YOUR_HTTP_AUTH_PASSWORD");
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            String title = mWebView.getTitle();
            if (mWebView.getUrl() != null && mWebView.getUrl().equals(url)) {
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL. Every estar: URL is consumed
            // here: specific commands are tested before hasIntent, and an unknown estar: command
            // opens the home page.
            boolean done = false;
            if (url.startsWith("estar:")) {
                // Client variables from the page are stored and the user agent is reapplied at
                // once, not on the next 10 s tick.
                if (url.startsWith("estar://jp.brabemex.android.estarap1/start?spc=update_client_variable")) {
                    MyUtil.updateClientVariables(view.getContext(), url);
                    updateWebViewUserAgent();
                    done = true;
                }
                else if (url.startsWith("estar://jp.brabemex.android.estarap1/setting?type=explain")) {
                    StringMap param = MyUtil.getReqParamFromEstarAppUrl(url);
                    // Only type=explain stores the hide setting for that ver and explain_type and
                    // confirms it with a dialog.
                    if (param.safeGet("type").equals("explain")) {
                        MyUtil.setHideExplainSetting(HomeActivity.this, MyUtil.parseInt(param.safeGet("ver")), param.safeGet("explain_type"));
                        MyUtil.showMessageDialog(HomeActivity.this, "", "このお知らせを表示しないように設定しました。", null);
                        return true;
                    }
                    done = true;
                }
                else if (url.startsWith("estar://jp.brabemex.android.estarap1/start?spc=add_favorite")) {
                    StringMap workparam = MyUtil.getReqParamFromEstarAppUrl(url);
                    
                    boolean is_pro_work = (workparam.containsKey("pro") && workparam.safeGet("pro").equals("1") ? true : false);
            		int work_id         = (workparam.containsKey("w") ? Integer.parseInt(workparam.safeGet("w")) : 0);
            		int workset_id      = (workparam.containsKey("ws") ? Integer.parseInt(workparam.safeGet("ws")) : 0);
            		String work_type_name   = (workparam.containsKey("wtn") ? workparam.safeGet("wtn") : "");
                    
                    // favorite.add writes only when the work is not already a favorite;
                    // setFrameView then refreshes the viewer footer's add button.
                    new favorite(HomeActivity.this).add(is_pro_work, workset_id, work_id, work_type_name);
                    setFrameView(mInitialUrl);
                    done = true;
                }
                else if (url.startsWith("estar://jp.brabemex.android.estarap1/start?spc=add_history")) {
                    StringMap workparam = MyUtil.getReqParamFromEstarAppUrl(url);
                    
                    boolean is_pro_work = (workparam.containsKey("pro") && workparam.safeGet("pro").equals("1") ? true : false);
            		int work_id                  = (workparam.containsKey("w") ? Integer.parseInt(workparam.safeGet("w")) : 0);
            		int workset_id               = (workparam.containsKey("ws") ? Integer.parseInt(workparam.safeGet("ws")) : 0);
            		int page_index               = (workparam.containsKey("p") ? Integer.parseInt(workparam.safeGet("p")) : 0);
            		int totalPageNum             = (workparam.containsKey("totalPageNum") ? Integer.parseInt(workparam.safeGet("totalPageNum")) : 0);
            		// p arrives 1-based, so p=3 becomes index 2 and shows 3/N, and a missing p or
            		// p=0 both clamp to 0. totalPageNum replaces mTotalPageNum only when it is
            		// positive, so a missing value keeps the old total.
            		if (totalPageNum > 0) {
            			mTotalPageNum = totalPageNum;
            		}
            		page_index = Math.max(page_index - 1, 0);
            		setCurrentPageIndex(page_index);
            		String work_type_name        = (workparam.containsKey("wtn") ? workparam.safeGet("wtn") : "");
            		String workGroupName         = (workparam.containsKey("wgn") ? workparam.safeGet("wgn") : "");
            		
            		CreaWork work = new CreaWork(work_id, workset_id, is_pro_work, work_type_name, workGroupName);
            		// Records the 0-based index. The branch returns true directly, which has the
            		// same effect as setting done.
            		work.addToHistory(HomeActivity.this, page_index);
            		return true;
                }
                else if (url.startsWith("estar://jp.brabemex.android.estarap1/start?spc=hide_overlay")) {
                    hideScrollViewerMenu();
                    done = true;
                }
                else if (url.startsWith("estar://jp.brabemex.android.estarap1/start?spc=show_overlay")) {
                    showScrollViewerMenu();
                    done = true;
                }
                else if (url.startsWith("estar://jp.brabemex.android.estarap1/start?spc=edit_text")) {
                    StringMap workparam = MyUtil.getReqParamFromEstarAppUrl(url);

                    // Parameters arrive URL-encoded and are decoded with the platform default
                    // charset before the edit panel opens.
                    String id = (workparam.containsKey("id") ? workparam.safeGet("id") : "");
                    String title = (workparam .containsKey("title") ? workparam .safeGet("title") : "");
                    String content = (workparam .containsKey("content") ? workparam .safeGet("content") : "");
                    
                    new editText(HomeActivity.this).startEditActivity(
                    		URLDecoder.decode(id),
                    		URLDecoder.decode(title),
                    		URLDecoder.decode(content));
                    done = true;
                } else if (url.startsWith("estar://jp.brabemex.android.estarap1/start?spc=purchase")) {
                    startInAppBillingByIntentURL(url);
       		    	done = true;
       		    } else if (url.startsWith("estar://jp.brabemex.android.estarap1/start?spc=inventory_async")) {
                    // Lets the page ask for owned purchases to be replayed, using the same
                    // listener as startup.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                    done = true;
       		    } else if (url.startsWith("estar://jp.brabemex.android.estarap1/start?spc=google_auth")) {
                    // google_idを認証サーバ側に送るための処理を開始
       		        startGoogleAuth();
                    done = true;
       		    } else if (hasIntent(url)) {
                    // Recognized start commands run through the same parser that runBootSequence
                    // uses for deep links.
                    MyUtil.parseAndExecuteIntentUrl(HomeActivity.this, url, CLASSTAG);
       		        done = true;
       		    } else{       		    
                    // 未定義URLへのアクセスの場合、ホームを開く
       		        startHomePage(HomeActivity.this);
       		        done = true;
                }

            } else if (url.startsWith("mailto:")) {
                // mailtoリンクはメーラーを起動
                Uri uri = Uri.parse(url);
                // mailto links open an email app through ACTION_SENDTO.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setData(uri);
                startActivity(intent);
                done = true;
            } else {
                // Other schemes get the default decision, which lets the WebView load them;
                // onPageStarted then sends URLs on other hosts to an external app.
                done = super.shouldOverrideUrlLoading(view, url);
            }
            return done;
        }

        // 通信エラー時に表示するメッセージ
        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            // Every reported load error shows the same network dialog; exceptions from showing it
            // are ignored.
            try {
                MyUtil.showMessageDialog(
                        HomeActivity.this,
                        "通信エラー",
                        "ネットワーク通信に失敗しました。"
                                + " 接続状態のよい場所で、もう一度おためしください。",
                        null);
            } catch (Exception e) {

            }
        }
    }

    
    class MyWebChromeClient extends WebChromeClient {
        // ChromeClientを設定してないとWebView上のAlertダイアログが出ないので・・・
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder b = new AlertDialog.Builder(HomeActivity.this);
            if (message != null && message.length() > 0) {
                b.setMessage(message);
            }
            b.setPositiveButton("閉じる", new DialogInterface.OnClickListener() 
            {
                JsResult result_ = result;
                public void onClick(DialogInterface dialog, int which)
                { 
                    result_.confirm();
                }
            });
            // Returning true tells the WebView the dialog is handled; the page's script waits
            // until the button calls confirm().
            if (!isFinishing()) {
                b.create().show();
            }
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            final JsResult result_ = result;
            AlertDialog.Builder b = new AlertDialog.Builder(HomeActivity.this);
            if (message != null && message.length() > 0) {
                b.setMessage(message);
            }
            // Yes confirms and no cancels, so the page's confirm() returns true or false.
            b.setPositiveButton("はい", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                { 
                    result_.confirm();
                }
            });
            b.setNegativeButton("いいえ", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                { 
                    result_.cancel();
                }
            });
            if (!isFinishing()) {
                b.create().show();
            }
            return true;
        }
    }

    /**
     * Page script calls showMessage to open a native message dialog.
     */
    public class popUpAlert {
        private Context context;

        public popUpAlert(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void showMessage(String title, String msg) {
            MyUtil.showMessageDialog(context, title, msg, null);
        }
    }

    public class webViewUtil {
        private EstarActivity context;

        public webViewUtil(final EstarActivity context) {
            this.context = context;
        }

        @JavascriptInterface
        public void showPremiumButton(final boolean show) {
        }

        @JavascriptInterface
        public void showMarketReviewLink(final String title, final String message) {
            // Skipped once the activity is finishing, so no dialog is attached to a closing
            // window.
            if (!HomeActivity.this.isFinishing()) {
                HomeActivity.this.showMarketReviewLink(context, title, message);
            }
        }
    }

    public class progressAnimation{
        private EstarActivity context;
        public progressAnimation (final EstarActivity context) {
            this.context = context;
        }

        /**
         * Lets page script toggle the native progress indicator; the state is also kept for
         * onUpdateScreen.
         */
        @JavascriptInterface
        public void show(final boolean show){
            HomeActivity.this.showProgressAnimation(show);
        }
    }
    public class star{
    	private Context context;
    	public  star (Context context) {
            this.context = context;
        }

        /**
         * Records the star through the inherited onClickAddStar and restarts the animation at
         * frame 0, which onUpdateScreen then plays. Always returns true to the page.
         */
        @JavascriptInterface
        public boolean add(boolean isPro, int worksetId, int workId) {
        	HomeActivity.this.onClickAddStar(isPro, worksetId, workId);
        	mStarAnimStep = 0;
        	mStarAnimRunning = true;
        	return true;
        }

    }
    public class favorite{
    	private Context context;
        public favorite (Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public boolean add(boolean isPro, int worksetId, int workId, String workTypeName) {
        	boolean result = false;
        	
        	CreaWork w = new CreaWork(workId, worksetId, isPro, MyUtil.getWorkType(workTypeName));
        	if(!BookshelfData.isFavoriteWork(context, w.getStringMap()))
            {
                w.addToFavorite(context);
                result = true;
            }
        	
            return result;
        }
        @JavascriptInterface
        public boolean isFavorite(boolean isPro, int worksetId, int workId) {
        	boolean result = false;
    		// BookshelfData takes the ids in a different order from this method: workId before
    		// worksetId.
    		result = BookshelfData.isFavoriteWork(context, isPro, workId, worksetId);
            return result;
        }
    }
   
    public class common_js {
        private Context context;
        public common_js(Context context)
        {
        	this.context = context;
        }
        /**
         * Lets page script close this activity.
         */
        @JavascriptInterface
        public void backActivity() {
        	((Activity) context).finish();
        }
    }


    public class hasHistoryData {
        private Context context;
    	
        public hasHistoryData(Context context) {
            this.context = context;
        }

        /**
         * True when any reading history exists for the work.
         */
        @JavascriptInterface
        public boolean hasHistory(boolean isPro, int worksetId, int workId) {
            return BookshelfData.getHistoryInfo(context, isPro, worksetId, workId) != null;
        }
    }
    
    public class editText {
        private Context context;
        public editText (Context context) {
            this.context = context;
        }

        /**
         * Opens the native edit panel for page script or the edit_text link. The view work is
         * posted through the inherited mHandler, and the method returns an empty string at once,
         * before the panel state changes.
         */
        @JavascriptInterface
        public String startEditActivity(final String id, final String title, final String content) {
        	HomeActivity.this.mHandler.post(new Runnable(){
        		@Override 
        		public void run(){
		   			  LinearLayout mTextEditLayer = (LinearLayout)HomeActivity.this.findViewById(R.id.text_edit_layout);
		    		  TextView mTextEditHeader = (TextView)HomeActivity.this.findViewById(R.id.edit_view_header_text);
		    		  mTextEditHeader.setText(title);
		    		  
		    		  EditText mEditText = (EditText)HomeActivity.this.findViewById(R.id.edit_text);
			    	  // State is set only when the edit layout exists; onUpdateScreen then shows
			    	  // the panel, and onClickSubmitBtn later sends the text back under this id.
			    	  if (mTextEditLayer != null) {
			    		  mTextEditRanning = true;
			    		  mTextEditId = id;
			    		  mEditText.setText(content);
			    	  }
        		}
    		});
        	return "";
        }
    }
    
    /**
     * Runs when a purchase flow ends: a failure shows the billing response text, and a success
     * goes to the server through giveItemBy.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener =
            new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            inAppBillingStarted = false; // the purchase flow has ended: another may start
            if (result.isFailure()) {
                MyUtil.showMessageDialog(
                    HomeActivity.this, "エラー",
                    IabHelper.getResponseDesc(result.getResponse()), null);
            } else {
                giveItemBy(purchase);
            }
        }
    };
    /**
     * Sends the purchase's original JSON and signature to CompletePurchase; the renderer keeps
     * them so it can resend on a retry.
     */
    private void giveItemBy(final Purchase purchase) {
		// 購入情報取得 → api/complete_purchase 呼び出し
		final String json = purchase.getOriginalJson();
		final String signature = purchase.getSignature();
		EstarAPI.CompletePurchase.execute("", json, signature, new CompletePurchaseRenderer(this, json, signature, purchase));
    }

    /**
     * Handles the server's reply for one purchase and keeps its retry count.
     */
    class CompletePurchaseRenderer implements EstarAPI.CompletePurchase.Renderer {
    	private Context mContext;
    	private String mJson,mSignature;
    	private Purchase mPurchase;
    	private int retried_count;
    	
    	public CompletePurchaseRenderer(Context c, String json, String signature, Purchase purchase) {
    	    mContext = c;
    	    this.mJson = json;
    	    this.mSignature = signature;
    	    this.mPurchase = purchase;
    	    retried_count = 0;
    	}
		@Override
		public void render(StringMap result) {
            final String resultStatus = result.safeGet("result");
            final String resultDetail = result.safeGet("detail");
            
	        // Any success reply consumes the purchase. Only detail "complete" notifies the user: a
	        // dialog, or, when the current page is the payment confirm page, a call to the page's
	        // estarCompletePayment.
	        if (resultStatus != null && resultStatus.equals("success"))
	        {
	        	
	        	if(resultDetail.equals("complete")) {
        			String _currentURL = mWebView.getUrl();
        			// A null current URL counts as not being on the payment confirm page.
        			if (_currentURL == null || _currentURL.indexOf("/_payment_confirm") < 0) {
        				//ゴールページではない場合
		                MyUtil.showMessageDialog(
                                mContext,
		                        "付与完了",
		                        "アイテムをしました。購入したアイテムをご確認ください。",
		                        null);
        			} else {
	                mWebView.loadUrl("javascript:estarCompletePayment()");
        			}
	        	} else {
	        		Log.d(CLASSTAG, "success. detail = " + resultDetail);
	        	}
	        	mHelper.consumeAsync(mPurchase, mConsumeFinishedListener);
            }
            else {
                // While fewer than 10 retries have run, a failed reply shows a dialog whose close
                // button resends the same data and raises the count. The first reply comes at
                // count 0, so after 10 resends (11 calls) the final error shows and no more
                // retries run. The purchase stays unconsumed, so the next inventory query sends it
                // again.
                if(retried_count >= 10)
                {// リトライ回数オーバー
                    MyUtil.showMessageDialog(
                            mContext,
                            "エラー",
                            "アイテム付与処理を完了できませんでした。お問い合わせください。",
                            null);
                } else {
                    MyUtil.showMessageDialog(
                        mContext,
                        "エラー",
                            "アイテム付与処理に失敗しました。通信状態の良い所で再度お試しください。\n閉じるを押すと再試行します。",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                EstarAPI.CompletePurchase.execute("", mJson, mSignature, CompletePurchaseRenderer.this);
                                retried_count ++;
                            }
                        });
                }
            }

        }
    }

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
        new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // A failed consume is only logged; the purchase then stays owned and the next
            // inventory query replays it.
            if (!result.isSuccess()) {
                Log.d(CLASSTAG, "Error while consuming: " + result);
            }
        }
    };
    public void startInAppBillingByIntentURL(String url) {
    	// Reads g_product_id, payment_id and the URL-encoded url parameter from an estar purchase
    	// link. Any exception while decoding leaves completeUrl null, which shows an error instead
    	// of starting the purchase.
    	String productId = MyUtil.getParamValueFromUrl(url, "g_product_id");
    	String paymentId = MyUtil.getParamValueFromUrl(url, "payment_id");
    	String completeUrl = null;
    	try {
    		completeUrl = java.net.URLDecoder.decode(MyUtil.getParamValueFromUrl(url, "url"), "UTF-8");
    	} catch (Exception e) {
    		
    	}
    	
    	if (completeUrl == null) {
            MyUtil.showMessageDialog(
                HomeActivity.this,
                "エラー",
                "決済処理を開始できませんでした。接続状態のよい場所で、もう一度おためしください。",
                null);
    		return ;
    	}
    	this.startInAppBilling(productId, paymentId, completeUrl);
    }
    // 購入フローの多重起動を防ぐ
    private boolean inAppBillingStarted = false;
    @Override
    public synchronized void startInAppBilling(String productId, String paymentId, String url) {
    	// synchronized together with the flag lets only one purchase flow run. The purchase
    	// listener, onActivityResult for request 10001, or dismissing the unsupported-billing
    	// dialog clears the flag.
    	if (inAppBillingStarted)
    		return;
    	inAppBillingStarted = true;
        if (!mHelper.isBillingSupported()) {
            MyUtil.showMessageDialog(
                HomeActivity.this,
                "エラー",
                "購入を続けるにはGoogle Playアプリケーションをアップデートしてください。",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        inAppBillingStarted = false;
                    }
                });
            return;
        }
        
        // Request code 10001 must match the check in onActivityResult, which hands the result to
        // mHelper; paymentId is passed as the last argument of launchPurchaseFlow.
        mHelper.launchPurchaseFlow(this, productId,
                10001, mPurchaseFinishedListener, paymentId);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {

        // Progress is hidden for every result, auth and billing alike.
        showProgressAnimationOnUiThread(false);

        // Billing results go to mHelper and fall to the base class only if mHelper does not claim
        // them. Results with any other request code than these two are ignored.
        if (requestCode == 10001) {
        	inAppBillingStarted = false;
            if (!mHelper.handleActivityResult(requestCode, 
                    resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
        else if (requestCode == REQUEST_CODE_FOR_AUTH) {
            handleAuthorizeResult(resultCode, data);
        }
    }
    
    private void handleAuthorizeResult(int resultCode, Intent data) {
        // Missing data is treated as an unexpected error before the result code is checked.
        if (data == null) {
            MyUtil.showMessageDialog(HomeActivity.this, "エラー", "予期せぬエラーが発生しました。再度認証を開始してください。", null);
            return;
        }

        // RESULT_OK runs GetNameInForeground again with the remembered email; cancel and other
        // codes only show a message.
        if (resultCode == RESULT_OK) {
            GetNameInForeground task = new GetNameInForeground(this, mEmailForAuth, REQUEST_CODE_FOR_AUTH);
            task.execute();
        }
        else if (resultCode == RESULT_CANCELED) {
            MyUtil.showMessageDialog(HomeActivity.this, "エラー", "認証をキャンセルしました。", null);
        }
        else {
            MyUtil.showMessageDialog(HomeActivity.this, "エラー", "予期せぬエラーが発生しました。再度認証を開始してください。", null);
        }
    }

    // 取得したGoogle IDを暗号化してWEB側へ渡す
    public void setGoogleIDForAuth(String id) {
        // Hides the progress started in handleSelectedAccountForAuth and passes the output of
        // MyUtil.encryptGoogleID to the page's receiveGoogleID function.
        showProgressAnimationOnUiThread(false);
        mGoogleIDEncryped = MyUtil.encryptGoogleID(id);
        mWebView.loadUrl("javascript:receiveGoogleID('" + mGoogleIDEncryped + "')");
    }
    
    private boolean showLastScreen() {
        // Reopens the screen recorded by MyUtil.getLastScreenInfo and returns true if a start was
        // posted. page_scroll, prowork_toc and ugcwork_toc reopen a work top, bookshelf and
        // setting open their activities, and ugc_creator_worklist or any unknown value starts
        // nothing.
        boolean startedActivity = false;
        
        // 直前画面を起動
        StringMap lastScreen = MyUtil.getLastScreenInfo(HomeActivity.this);
        if (lastScreen.size() > 0) {
            StringMap lastScreen_ = lastScreen; // 無名クラスで使うための変数
            
            String screen_ = lastScreen_.safeGet("screen");
            if (screen_.equals("page_scroll")) {
                // Starts are posted through a new Handler so they run after the current boot pass.
                final HomeActivity activity = this;
                (new Handler()).post(new Runnable() {
                    public void run() {
                        startWorkTop(
                                activity,
                                MyUtil.parseInt(lastScreen_.safeGet("is_prowork")) != 0 ? true : false,
                                MyUtil.parseInt(lastScreen_.safeGet("workset_id")),
                                MyUtil.parseInt(lastScreen_.safeGet("work_id")),
                                lastScreen_.safeGet("work_type_name"));
                    }
                });
                startedActivity = true;
            } else if (screen_.equals("bookshelf")) {
                final HomeActivity activity = this;
                (new Handler()).post(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(activity, BookshelfActivity.class);
                        startActivity(intent);
                    }
                });
                startedActivity = true;
            } else if (screen_.equals("prowork_toc")) {
                final HomeActivity activity = this;
                (new Handler()).post(new Runnable() {
                    public void run() {
                        // prowork_toc reopens the pro work top by workset only, with work id 0.
                        startWorkTop(
                                activity,
                                true,
                                MyUtil.parseInt(lastScreen_.safeGet("workset_id")),
                                0,
                                lastScreen_.safeGet("work_type_name"));
                    }
                });
                startedActivity = true;
            } else if (screen_.equals("setting")) {
                final HomeActivity activity = this;
                (new Handler()).post(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(activity, SettingActivity.class);
                        startActivity(intent);
                    }
                });
                startedActivity = true;
            } else if (screen_.equals("ugc_creator_worklist")) {
                startedActivity = false;
            } else if (screen_.equals("ugcwork_toc")) {
                final HomeActivity activity = this;
                (new Handler()).post(new Runnable() {
                    public void run() {
                        // ugcwork_toc reopens by work id only, with workset 0 and non-pro.
                        startWorkTop(
                                activity,
                                false,
                                0,
                                MyUtil.parseInt(lastScreen_.safeGet("work_id")),
                                lastScreen_.safeGet("work_type_name"));
                    }
                });
                startedActivity = true;
            }
        }
        return startedActivity;
    }
    
    private static GoogleCloudMessaging mGcm = null;
    private void startPartyTrack()
    {
        // Reads the tracking SDK's app id and key from resources and starts tracking with the
        // application context.
        int partytrack_app_id = getResources().getInteger(R.integer.partytrack_app_id);
        String partytrack_app_key = getResources().getString(R.string.partytrack_app_key);

        Track.start(getApplicationContext(), partytrack_app_id, partytrack_app_key);
        Log.d(CLASSTAG, String.format("partytrack app_id=%d", partytrack_app_id));
    }
    
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private boolean checkPlayServices() {
        try {
            // Returns false when Play services are unavailable: a problem the user can fix shows
            // the platform error dialog with request 9000, and any other problem finishes the
            // activity. An exception during the check is logged and counted as available.
            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            if (resultCode != ConnectionResult.SUCCESS) {
                if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                    GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
                } else {
                    Log.i(CLASSTAG, "This device is not supported.");
                    finish();
                }
                return false;
            }
        } catch (Exception e) {
            Log.d(CLASSTAG, e.toString());
        }
        return true;
    }

    private void initGCM() {
        // Google Play Servicesが正常に動作しない場合はGCMの初期化を行わない
        if (checkPlayServices()) {
            // Status 0 together with the first launch from version code 91 shows the push guide
            // dialog; status 0 or 3 then turns push on through GcmConfig.
            int gcmStatus = GcmConfig.getGcmStatus(getApplicationContext());

            // GCM設定が初期状態で、バージョンコード91からの初回起動であれば
            // プッシュ通知の案内ダイアログを表示
            if (gcmStatus == 0 && MyUtil.isFirstLaunchFromVersionCode91(getApplicationContext())) {
                new EstarAlertDialog.Builder(this)
                    .setTitle(R.string.gcm_push_guide_dialog_title)
                        .setMessage(R.string.gcm_push_guide_dialog_message)
                        .setPositiveButton("OK", null)
                        .show();
            }

            if (gcmStatus == 0
                    || gcmStatus == 3) {
                GcmConfig.setGcmPushNotificationEnabled(getApplicationContext(), true, null);
            }
        } else {
            Log.i(CLASSTAG, "No valid Google Play Services APK found.");
        }
    }

}
