/*
 * Supplies an AlertDialog builder that wraps the caller's context in EstarDialogTheme, so the
 * dialogs it creates use that theme.
 */
package jp.brabemex.android.estarap1.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import jp.brabemex.android.estarap1.R;

public class EstarAlertDialog extends AlertDialog {
    // 外部からのインスタンス作成を阻止
    protected EstarAlertDialog(Context context) {
        super(context);
    }

    /**
     * Create dialogs through this Builder, since the dialog constructor is protected.
     */
    public static class Builder extends AlertDialog.Builder {

        /**
         * カスタムダイアログ用スタイルを適用
         * @param context コンテキスト
         */
        public Builder(Context context) {
            super(new ContextThemeWrapper(context, R.style.EstarDialogTheme));
        }
    }
}
