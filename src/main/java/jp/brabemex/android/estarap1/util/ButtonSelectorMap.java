/*
 * Keeps a group of buttons in single-selection state. Each button found under a parent view is
 * tagged with a key, and a click selects only the buttons whose key equals the clicked one before
 * calling an optional listener. The parent view is fixed at construction, and a button must
 * already be in it when added or it gets no click handler.
 */
package jp.brabemex.android.estarap1.util;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

import jp.brabemex.android.estarap1.R;

/** 押されたボタン以外、自動的に選択されないようにするヘルパークラス */
public class ButtonSelectorMap<T> {
    private View mParentView = null;
    private T mSelection = null;
    /**
     * An id is kept even when its view is not found, so setSelection looks each id up again every
     * time.
     */
    private ArrayList<Integer> mButtonList = null;
    private OnClickListener<T> mOnClickListener = null;

    public interface OnClickListener<T2> {
        public void onClick(View v, T2 value);
    }

    public ButtonSelectorMap(Activity basActivity) {
        // The window decor view holds the whole activity layout, so any button id in it can be
        // found.
        mParentView = basActivity.getWindow().getDecorView();
        mButtonList = new ArrayList<Integer>();
    }
    public ButtonSelectorMap(View basView) {
        mParentView = basView;
        mButtonList = new ArrayList<Integer>();
    }

    public void setOnClickListener(OnClickListener<T> l) {
        mOnClickListener = l;
    }

    public void addButton(int btnId, final T key) {
        mButtonList.add(btnId);
        View v = mParentView.findViewById(btnId);
        if (v != null) {
            // The key is stored in the view's tag under a dedicated id so the shared click handler
            // can read it back. With a null key, clicks on that button do nothing.
            v.setTag(R.id.button_selector_key_tag, key);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object oKey = v.getTag(R.id.button_selector_key_tag);
                    if (oKey != null) {
                        @SuppressWarnings("unchecked")
                        T key = (T)oKey;
                        // Selection is updated before the listener runs, so getSelection inside
                        // the callback already returns the new key.
                        setSelection(key);
                        if (mOnClickListener != null) {
                            mOnClickListener.onClick(v, key);
                        }
                    }
                }
            });
        }
    }

    public void setSelection(T key) {
        mSelection = key;
        for (int btnId : mButtonList) {
            View v = mParentView.findViewById(btnId);
            if (v != null) {
                Object oKey = v.getTag(R.id.button_selector_key_tag);
                boolean bSelect = false;
                // Keys are compared with equals, so several buttons with equal keys are all
                // selected, and a null key deselects every button.
                if (oKey != null && key != null && oKey.equals(key)) {
                    bSelect = true;
                }
                v.setSelected(bSelect);
            }
        }
    }
    public T getSelection() { return mSelection; }
}
