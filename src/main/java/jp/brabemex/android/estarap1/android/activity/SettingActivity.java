/*
 * Builds the settings screen. It binds the novel font size, push notice and viewer type radio
 * groups to values stored through MyUtil, shows account and payment buttons according to member
 * status, and loads a member's profile through EstarAPI. The GCM push radio group is driven
 * asynchronously by GcmConfig: each change detaches the group's listener, blocks both buttons and
 * sends a request, and a fresh OnGcmSettingRadioCheckedListener is attached on the UI thread when
 * the callback returns. onStart configures GCM and attaches that listener, and onStop detaches it.
 * Each time the window gains focus, refreshContent runs again and this screen is recorded as the
 * last one shown.
 */
package jp.brabemex.android.estarap1.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.android.view.EstarAlertDialog;
import jp.brabemex.android.estarap1.android.view.FooterView;
import jp.brabemex.android.estarap1.model.GcmConfig;
import jp.brabemex.android.estarap1.util.EstarAPI;
import jp.brabemex.android.estarap1.util.MyUtil;
import jp.brabemex.android.estarap1.util.StringMap;

/**
 * Most of the public onClick handlers only pass a relative path to HomeActivity.startUrl; the
 * register, logout, company, web and debug handlers hold the extra logic.
 */
public class SettingActivity extends EstarActivity {
    private static final String TAG = SettingActivity.class.getCanonicalName();

    private View mRegisterBtn;
    private View mProfEditBtn;
    private View mChangePasswordBtn;
    private View mLoginButton;
    private View mLogoutButton;
    private View mProfUnregisterBtn;
    private View mPayReAuthBtn;
    private View mPayUnregisterBtn;
    private View mCancelMailMagBtn;
    private View mDebugBtn;
    /**
     * Holds the email, password, nickname and birth date texts, and is hidden for non-members and
     * when the profile response reports an error.
     */
    private View mUserProfileSection;
    private TextView mUserEmailText;
    private TextView mUserPasswordText;
    private TextView mUserNicknameText;
    private TextView mUserBirthdateText;
    private RadioGroup mRadioNovelFontSizeGroup;
    private RadioGroup mRadioBootPanelGroup;
    private RadioGroup mRadioPushNoticeGroup;
    private RadioButton mGcmPushOnButton;
    private RadioButton mGcmPushOffButton;
    /**
     * Its listener is null whenever a GcmConfig request is pending or the activity is stopped, so
     * check() calls made during those times start no further request.
     */
    private RadioGroup mRadioGcmPushNoticeGroup;
    private RadioGroup mRadioViewrTypeGroup;
    private TextView mViewerInfoTabText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_activity);

        mRegisterBtn = findViewById(R.id.setting_activity_register_btn);
        mProfEditBtn = findViewById(R.id.setting_activity_prof_edit_btn);
        mChangePasswordBtn = findViewById(R.id.setting_activity_chg_pass_btn);
        mLoginButton = findViewById(R.id.setting_activity_login_btn);
        mLogoutButton = findViewById(R.id.setting_activity_logout_btn);
        mProfUnregisterBtn = findViewById(R.id.setting_activity_prof_unreg_btn);
        mPayReAuthBtn = findViewById(R.id.setting_activity_pay_reauth_btn);
        mCancelMailMagBtn = findViewById(R.id.setting_activity_cancel_mailmag);
        mDebugBtn = findViewById(R.id.setting_activity_debug_btn);
        mUserProfileSection = findViewById(R.id.setting_user_profile);
        mUserEmailText = ((TextView) findViewById(R.id.setting_user_email_text));
        mUserPasswordText = ((TextView) findViewById(R.id.setting_user_password_text));
        mUserNicknameText = ((TextView) findViewById(R.id.setting_user_nickname_text));
        mUserBirthdateText = ((TextView) findViewById(R.id.setting_user_birthday_text));
        mViewerInfoTabText = ((TextView) findViewById(R.id.viewrtype_info_tab));

        // The viewer-type info tab is shown only on tablets.
        if( isTablet() ){
            mViewerInfoTabText.setVisibility(View.VISIBLE);
        } else {
            mViewerInfoTabText.setVisibility(View.GONE);
        }

        mRadioNovelFontSizeGroup = (RadioGroup) findViewById(R.id.setting_novel_text_size_group);
        // The listener is attached here, but the selection is only set later in refreshContent, so
        // that first check() can run this listener and store the same size back through MyUtil.
        mRadioNovelFontSizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                MyUtil.setNovelFontSizeSetting(SettingActivity.this
                        , SettingActivity.getNovelFontSizeSettingFromResId(id));
            }
        });

        mRadioPushNoticeGroup = (RadioGroup) findViewById(R.id.setting_push_notice_group);
        // The stored value is checked before the listener is attached, so this initial sync does
        // not write the setting back.
        mRadioPushNoticeGroup.check(SettingActivity.getResIdFromPushNoticeSettingSetting(MyUtil.getPushNoticeSetting(this)));
        mRadioPushNoticeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                MyUtil.setPushNoticeSetting(SettingActivity.this
                        , SettingActivity.getPushNoticeSettingFromResId(id));
            }
        });

        mRadioViewrTypeGroup = (RadioGroup) findViewById(R.id.setting_viewer_type);
        // As with push notices, the group is synced before its listener exists.
        mRadioViewrTypeGroup.check(SettingActivity.getResIdFromViewerTypeSetting(MyUtil.getViewerType(this)));
        mRadioViewrTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                MyUtil.setViewerTypeSetting(SettingActivity.this
                        , SettingActivity.getViewerTypeSettingFromResId(id));
            }
        });

        // No listener is attached here; configGcmIfNeed attaches one in onStart after the current
        // GCM state is shown.
        mRadioGcmPushNoticeGroup = (RadioGroup) findViewById(R.id.setting_gcm_push_notice_group);
        mGcmPushOnButton  = (RadioButton) findViewById(R.id.setting_gcm_push_notice_on);
        mGcmPushOffButton = (RadioButton) findViewById(R.id.setting_gcm_push_notice_off);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onReloadContent() {
    }

    @Override
    protected void onStart(){
        super.onStart();

        // Runs on every start, pairing with onStop, which detaches the listener; configGcmIfNeed
        // attaches a listener either at once or when the GcmConfig callback arrives.
        configGcmIfNeed();
    }

    @Override
    protected void onStop(){
        super.onStop();

        // Detach the GCM setting listener while stopped
        mRadioGcmPushNoticeGroup.setOnCheckedChangeListener(null);
    }

    @Override
    public void onWindowFocusChanged (boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Focus also returns when dialogs and other activities close, so the member buttons and
        // profile are refetched and the last-screen record is rewritten each time.
        if (hasFocus) {
            ((FooterView)findViewById(R.id.footer)).setHighlight(FooterView.ButtonType.SETTING);
            refreshContent();
            saveCurrentScreenState();
        }
    }

    @Override
    protected void onUpdateScreen() {
        super.onUpdateScreen();
    }

    @Override
    protected void onMemberStatusChanged(){
        super.onMemberStatusChanged();
        // Member status decides which buttons show and whether the profile is fetched, so the
        // whole screen is rebuilt.
        refreshContent();
    }

    /**
     * Records a map with the single entry screen=setting as the last screen through MyUtil.
     */
    private void saveCurrentScreenState() {
        StringMap map = new StringMap();
        map.put("screen", "setting");
        MyUtil.setLastScreenInfo(this, map);
    }

    private void refreshContent() {
        // Every member-dependent button is hidden first so that buttons from an earlier member
        // state do not stay visible after status changes; the branches below reveal only what
        // applies.
        mRegisterBtn.setVisibility(View.GONE);
        mLoginButton.setVisibility(View.GONE);
        mProfUnregisterBtn.setVisibility(View.GONE);
        mCancelMailMagBtn.setVisibility(View.GONE);
        mProfEditBtn.setVisibility(View.GONE);
        mChangePasswordBtn.setVisibility(View.GONE);
        mLogoutButton.setVisibility(View.GONE);

        if(isMemberUser()) {
            // Members who are real paying users do not get the unregister button; every member
            // gets the cancel-mail-mag, profile edit, password and logout buttons.
            if(!isRealPayingUser()) {
                mProfUnregisterBtn.setVisibility(View.VISIBLE);
            }
            mCancelMailMagBtn.setVisibility(View.VISIBLE);

            // Profile
            {
                mProfEditBtn.setVisibility(View.VISIBLE);
                mChangePasswordBtn.setVisibility(View.VISIBLE);
                mLogoutButton.setVisibility(View.VISIBLE);
            }
        } else {
            mRegisterBtn.setVisibility(View.VISIBLE);
            mLoginButton.setVisibility(View.VISIBLE);
        }
        // The pay re-auth button shows for members and non-members alike, and the debug button
        // only in debug builds.
        mPayReAuthBtn.setVisibility(View.VISIBLE);
        if(MyUtil.isDebugBuild()) {
            mDebugBtn.setVisibility(View.VISIBLE);
        } else {
            mDebugBtn.setVisibility(View.GONE);
        }
        // Resyncs the font size group from the stored value on every refresh.
        mRadioNovelFontSizeGroup.check(getResIdFromNovelFontSizeSetting(MyUtil.getNovelFontSizeSetting(this)));

        if (isMemberUser()) {
            mUserProfileSection.setVisibility(View.VISIBLE);

            // The progress animation is stopped only inside render, so it stays up until the
            // profile response arrives.
            showProgressAnimation(true);
            // Requests the profile with an empty first argument, a null param and this device's
            // id; render receives the parsed response as a StringMap.
            EstarAPI.GetUserProfile.execute("", null, MyUtil.getDeviceId(this), new EstarAPI.GetUserProfile.Renderer() {
                @Override
                public void render(Object param, String sessionid, StringMap xml) {
                    showProgressAnimation(false);

                    int iErrorCode = xml.getInt("is_error");
                    // An is_error above zero hides the whole section; zero or below fills the
                    // fields from the response.
                    if (iErrorCode > 0) {
                        mUserProfileSection.setVisibility(View.GONE);
                    } else {
                        mUserEmailText.setText(xml.safeGet("email_addr"));
                        mUserNicknameText.setText(xml.safeGet("creaname"));
                        // The password is not taken from the response; a fixed mask is shown
                        // instead.
                        mUserPasswordText.setText("**********");
                        // Every hyphen becomes a slash, so a birth_date of the form a-b-c is shown
                        // as a/b/c.
                        String birthDate = xml.safeGet("birth_date").replaceAll("-", "/");
                        mUserBirthdateText.setText(birthDate);
                    }
                }
            });
        } else {
            mUserProfileSection.setVisibility(View.GONE);
        }
    }

    public void onClickProfileEdit(View v) {
    }

    /**
     * Registration needs a device id; without one an error message dialog is shown instead of the
     * registration flow.
     */
    public void onClickRegisterBtn(View v) {
        if (MyUtil.isDeviceIdAvailable(this)) {
            HomeActivity.startProfReg(v.getContext());
        } else {
            MyUtil.showMessageDialog(this, null, getResources().getString(R.string.error_device_id_not_available), null);
        }
    }

    public void onClickChangePasswordBtn(View v) {
        HomeActivity.startUrl(this, "_pass");
    }

    public void onClickProfileEditBtn(View v) {
        HomeActivity.startUrl(this, "_prof_mod?mod=1");
    }
    public void onClickLogInBtn(View v) {
        HomeActivity.startUrl(this, "_lg");
    }
    /**
     * GCM push is turned off before logging out. Both buttons are blocked and the listener is
     * removed so no other GCM request can start, and the logout URL is opened only from onSuccess.
     */
    public void onClickLogOutBtn(View v) {
        mGcmPushOnButton.setClickable(false);
        mGcmPushOffButton.setClickable(false);
        mRadioGcmPushNoticeGroup.setOnCheckedChangeListener(null);
        GcmConfig.setGcmPushNotificationEnabled(getApplicationContext(), false, new GcmConfig.SettingCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "Disabling GCM successfully finished. Will logout");
                HomeActivity.startUrl(SettingActivity.this, "_logout");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // check() runs while the listener is still null, so showing off sends no
                        // second GCM request; afterwards a fresh listener and clickable buttons
                        // restore normal use.
                        mRadioGcmPushNoticeGroup.check( R.id.setting_gcm_push_notice_off );
                        mRadioGcmPushNoticeGroup.setOnCheckedChangeListener(new OnGcmSettingRadioCheckedListener());
                        mGcmPushOnButton.setClickable(true);
                        mGcmPushOffButton.setClickable(true);
                    }
                });
            }
            @Override
            public void onError(int err_status, String msg) {
                Log.d(TAG, "Disabling GCM failed:" + msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new EstarAlertDialog.Builder(SettingActivity.this)
                                .setTitle(R.string.failed_to_set_gcm_title_unknown)
                                .setMessage(R.string.failed_to_set_gcm_msg_unknown)
                                .setPositiveButton("OK", null)
                                .show();
                        mRadioGcmPushNoticeGroup.setOnCheckedChangeListener(new OnGcmSettingRadioCheckedListener());
                        mGcmPushOnButton.setClickable(true);
                        mGcmPushOffButton.setClickable(true);
                    }
                });
            }
        });
    }
    public void onClickProfileUnregisterBtn(View v) {
        HomeActivity.startUrl(this, "_wd");
    }

    public void onClickPayReahthBtn(View v) {
        HomeActivity.startPayReauth(v.getContext());
    }

    public void onClickPayUnregBtn(View v) {
        HomeActivity.startUrl(this,"_spa_pay_unreg_intro");
    }

    public void onClickAgreementBtn(View v) {
        HomeActivity.startUrl(this, "regulation/");
    }

    public void onClickHelpBtn(View v) {
        HomeActivity.startUrl(this, "_cs_faq_top");
    }

    public void onClickFeedbackBtn(View v) {
        HomeActivity.startUrl(this, "_cust_feedback");
    }

    public void onClickConfModBtn(View v) {
        HomeActivity.startUrl(this, "_conf_mod");
    }

    public void onClickCompanyBtn(View v) {
        // Asks for confirmation before handing the URL to an ACTION_VIEW intent; the negative
        // button does nothing beyond closing the dialog.
        new AlertDialog.Builder(this)
                .setMessage("Webサイトに接続します。 よろしいですか?")
                .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SettingActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://company.example/")));
                    }
                })
                .setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                })
                .create()
                .show();
    }

    public void onClickCancelMailMagBtn(View v){
        HomeActivity.startUrl(this, "_mmg_conf_reception_change");
    }

    public void onClickToBookShelfInfo(View v){
        HomeActivity.startBookShelfInfo(this);
    }

    public void onClickWebBtn(View v) {
        new AlertDialog.Builder(this)
                .setMessage("Webサイトに接続します。 よろしいですか?")
                .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The address is built from MyUtil.getWebHostName() plus a fixed path.
                        SettingActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + MyUtil.getWebHostName() + "/.pc/")));
                    }
                })
                .setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                })
                .create()
                .show();
    }
    public void onClickDebugBtn(View v) {
        // The debug page opens only in debug builds, even if this handler is reached in another
        // build.
        if( MyUtil.isDebugBuild() ) {
            HomeActivity.startDebugPage(this);
        }
    }



    /**
     * Maps a checked radio id to a font size; any id outside the three buttons, such as the -1 a
     * RadioGroup passes when its selection is cleared, gives MEDIUM.
     */
    static private MyUtil.NovelFontSizeSetting getNovelFontSizeSettingFromResId(int id) {
        MyUtil.NovelFontSizeSetting s = MyUtil.NovelFontSizeSetting.MEDIUM;
        switch (id) {
            case R.id.setting_novel_text_size_large:
                s = MyUtil.NovelFontSizeSetting.LARGE;
                break;
            case R.id.setting_novel_text_size_medium:
                s = MyUtil.NovelFontSizeSetting.MEDIUM;
                break;
            case R.id.setting_novel_text_size_small:
                s = MyUtil.NovelFontSizeSetting.SMALL;
                break;
        }
        return s;
    }

    /**
     * Inverse of getNovelFontSizeSettingFromResId, with the medium button as the fallback id.
     */
    static private int getResIdFromNovelFontSizeSetting(MyUtil.NovelFontSizeSetting s) {
        int id = R.id.setting_novel_text_size_medium;
        switch (s) {
            case LARGE:
                id = R.id.setting_novel_text_size_large;
                break;
            case MEDIUM:
                id = R.id.setting_novel_text_size_medium;
                break;
            case SMALL:
                id = R.id.setting_novel_text_size_small;
                break;
        }
        return id;
    }

    /**
     * Any id other than the off button yields ON, so an unknown or cleared id turns push notices
     * on.
     */
    static private MyUtil.PushNoticeSetting getPushNoticeSettingFromResId(int id) {
        MyUtil.PushNoticeSetting s = MyUtil.PushNoticeSetting.ON;
        switch (id) {
            case R.id.setting_push_notice_on:
                s = MyUtil.PushNoticeSetting.ON;
                break;
            case R.id.setting_push_notice_off:
                s = MyUtil.PushNoticeSetting.OFF;
                break;
        }
        return s;
    }

    static private int getResIdFromPushNoticeSettingSetting(MyUtil.PushNoticeSetting s) {
        int id = R.id.setting_push_notice_on;
        switch (s) {
            case ON:
                id = R.id.setting_push_notice_on;
                break;
            case OFF:
                id = R.id.setting_push_notice_off;
                break;
        }
        return id;
    }

    /**
     * Unlike the other mappings, an unknown id falls back to MyUtil.getDefaultViewerType() rather
     * than a fixed value, so the result for -1 depends on that default.
     */
    static private MyUtil.ViewerType getViewerTypeSettingFromResId(int id) {
        MyUtil.ViewerType s = MyUtil.getDefaultViewerType();
        switch (id) {
            case R.id.setting_viewer_type2:
                s = MyUtil.ViewerType.ViewerType2;
                break;
            case R.id.setting_viewer_type1:
                s = MyUtil.ViewerType.ViewerType1;
                break;
        }
        return s;
    }

    /**
     * The reverse mapping falls back to the type1 button, which need not match
     * getDefaultViewerType().
     */
    static private int getResIdFromViewerTypeSetting(MyUtil.ViewerType s) {
        int id = R.id.setting_viewer_type1;
        switch (s) {
            case ViewerType1:
                id = R.id.setting_viewer_type1;
                break;
            case ViewerType2:
                id = R.id.setting_viewer_type2;
                break;
        }
        return id;
    }

    /**
     * For GcmConfig status 0 or 3 it asks GcmConfig to enable push and waits for the callback
     * before showing the result and attaching the listener. For any other status it checks on when
     * the status is 1 and off otherwise, then attaches the listener at once; status 2, for
     * example, checks off and sends no request.
     */
    private void configGcmIfNeed() {
        int gcm_status = GcmConfig.getGcmStatus(getApplicationContext());
        if( gcm_status == 0 || gcm_status == 3 )
        {
            // enable GCM push for these states
            GcmConfig.setGcmPushNotificationEnabled(getApplicationContext(), true, new GcmConfig.SettingCallback() {
                // Both outcomes run on the UI thread: the group is checked to match the outcome,
                // and only then is the listener attached, so that check() starts no new request.
                @Override
                public void onSuccess() {
                    Log.d(TAG, "Enabling GCM successfully finished.");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRadioGcmPushNoticeGroup.check ( R.id.setting_gcm_push_notice_on );
                            mRadioGcmPushNoticeGroup.setOnCheckedChangeListener(new OnGcmSettingRadioCheckedListener());
                        }
                    });
                }

                @Override
                public void onError(int err_status, String msg) {
                    Log.d(TAG, "Enabling GCM finished with some error:" + msg);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRadioGcmPushNoticeGroup.check ( R.id.setting_gcm_push_notice_off );
                            mRadioGcmPushNoticeGroup.setOnCheckedChangeListener(new OnGcmSettingRadioCheckedListener());
                        }
                    });
                }
            });
        } else {
            // reflect current status to panel
            int id = (GcmConfig.getGcmStatus(getApplicationContext()) == 1) ? R.id.setting_gcm_push_notice_on : R.id.setting_gcm_push_notice_off;
            // The listener is attached after check(), so reflecting the stored state sends no
            // request.
            mRadioGcmPushNoticeGroup.check ( id );
            mRadioGcmPushNoticeGroup.setOnCheckedChangeListener(new OnGcmSettingRadioCheckedListener());
        }
    }


    /**
     * Handles a user change of the GCM radio group by turning the checked id into on or off. It
     * blocks both buttons and removes itself so nothing else starts while GcmConfig works, and a
     * new instance is attached once the callback runs on the UI thread.
     */
    private class OnGcmSettingRadioCheckedListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int id) {
            final boolean enabled = (id == R.id.setting_gcm_push_notice_on);
            Log.d(TAG, "checked: " +  enabled);
            mGcmPushOnButton.setClickable(false);
            mGcmPushOffButton.setClickable(false);
            mRadioGcmPushNoticeGroup.setOnCheckedChangeListener(null);
            GcmConfig.setGcmPushNotificationEnabled(getApplicationContext(), enabled, new GcmConfig.SettingCallback() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, String.format("%s GCM successfully finished", enabled ? "Enabling" : "Disabling"));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On success the radio already shows the user's choice, so only the
                            // listener and the buttons are restored.
                            mRadioGcmPushNoticeGroup.setOnCheckedChangeListener(new OnGcmSettingRadioCheckedListener());
                            mGcmPushOnButton.setClickable(true);
                            mGcmPushOffButton.setClickable(true);
                        }
                    });
                }

                @Override
                public void onError(int error_status, String msg) {
                    Log.d(TAG, String.format("%s GCM failed:%s", enabled ? "Enabling" : "Disabling", msg));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Error status 101 gets a dialog whose positive button opens the login
                            // URL; any other status gets the generic failure dialog.
                            if( 101 == error_status )
                            {
                                // not logged in
                                new EstarAlertDialog.Builder(SettingActivity.this)
                                        .setTitle(R.string.failed_to_set_gcm_title_login)
                                        .setMessage(R.string.failed_to_set_gcm_msg_login)
                                        .setPositiveButton("ログイン", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                HomeActivity.startUrl(SettingActivity.this, "_lg");
                                            }
                                        })
                                        .setNegativeButton("キャンセル", null)
                                        .show();
                            }
                            else
                            {
                                // something else
                                new EstarAlertDialog.Builder(SettingActivity.this)
                                        .setTitle(R.string.failed_to_set_gcm_title_unknown)
                                        .setMessage(R.string.failed_to_set_gcm_msg_unknown)
                                        .setPositiveButton("OK", null)
                                        .show();
                            }
                            // revert the radio selection
                            group.check(enabled ? R.id.setting_gcm_push_notice_off : R.id.setting_gcm_push_notice_on);
                            // The revert check() above ran with no listener attached, so undoing
                            // the selection did not send another request.
                            mRadioGcmPushNoticeGroup.setOnCheckedChangeListener(new OnGcmSettingRadioCheckedListener());
                            mGcmPushOnButton.setClickable(true);
                            mGcmPushOffButton.setClickable(true);
                        }
                    });
                }
            });
        }
    }

}
