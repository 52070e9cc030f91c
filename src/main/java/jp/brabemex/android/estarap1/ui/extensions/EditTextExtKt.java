package jp.brabemex.android.estarap1.ui.extensions;

import android.text.Editable;
import android.widget.EditText;

/**
 * EditText の便利関数集
 */
public final class EditTextExtKt {

    /**
     * EditText の選択中文字列に text を入れ替える.
     * 選択している文字が無い場合キャレット位置に挿入
     *
     * @param editText 挿入対象の EditText
     * @param text 挿入する文字列
     */
    public static final void insertText(EditText editText, CharSequence text) {
        // A position of -1 means no selection and is clamped to 0, so the text then goes in at the
        // start.
        int st = Math.max(editText.getSelectionStart(), 0);
        int en = Math.max(editText.getSelectionEnd(), 0);

        Editable _getText = editText.getText();
        if (_getText != null) {
            // Start can exceed end after a backward selection; selection 5..2 replaces characters
            // 2 to 5.
            _getText.replace(Math.min(st, en), Math.max(st, en), text, 0, text.length());
        }
    }

    /**
     * EditText を読み取り専用にする
     * 
     * @param editText 対象の EditText
     * @param readOnly true: 読み取り専用にする, false: 編集できるようにする
     */
    public static final void setReadOnly(EditText editText, boolean readOnly) {
        // Passing false sets all five flags back to true.
        editText.setFocusable(!readOnly);
        editText.setFocusableInTouchMode(!readOnly);
        editText.setClickable(!readOnly);
        editText.setLongClickable(!readOnly);
        editText.setCursorVisible(!readOnly);
    }
}
