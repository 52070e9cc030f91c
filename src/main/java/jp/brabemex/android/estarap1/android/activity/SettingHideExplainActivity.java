/*
 * Shows an explanation screen whose content is chosen by an explain_type string extra, and lets
 * the user store a setting through MyUtil that hides that explanation from then on.
 */
package jp.brabemex.android.estarap1.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.model.ExplainType;
import jp.brabemex.android.estarap1.util.MyUtil;

public class SettingHideExplainActivity extends EstarActivity {
    private static final String CLASSTAG = "estarap1." + SettingHideExplainActivity.class.getSimpleName();

    private String mExplainType = "";
    private View mExplainContent;

    public static void startActivity(Context context, ExplainType explaintype) {
        Intent intent = new Intent(context, SettingHideExplainActivity.class);
        // Only PREMIUMICON maps to premium_icon; any other type sends the literal text null, which
        // matches no content, so nothing extra is shown.
        intent.putExtra("explain_type", explaintype==ExplainType.PREMIUMICON ? "premium_icon" : "null");
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent(getIntent());
        setContentView(R.layout.setting_hide_explain_activity);

        // Runs only in onCreate; a later onNewIntent updates mExplainType but does not change
        // which content is visible.
        if( "premium_icon".equals(mExplainType)){
            mExplainContent = findViewById(R.id.setting_hide_explain_prem);
            mExplainContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
    }

    @Override
    protected void onReloadContent() {
    }

    private void parseIntent(Intent intent){
        // Reset first so a missing extra leaves an empty type rather than an earlier one.
        mExplainType = "";
        Bundle extra;
        extra = intent.getExtras();
        if( extra != null && extra.containsKey("explain_type")) {
            mExplainType = extra.getString("explain_type");
        }
    }

    private void saveCurrentScreenState() {
        MyUtil.setHideExplainSetting(this, 0, mExplainType);
    }

    public void onClickHide(View v) {
        saveCurrentScreenState();
        MyUtil.showMessageDialog(this, "", "このお知らせを今後表示しないように設定しました", null);
    }

}
