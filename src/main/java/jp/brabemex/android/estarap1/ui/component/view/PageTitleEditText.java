/*
 * Behaves exactly as AppCompatEditText and declares only the two-argument constructor used when
 * inflating from a layout.
 */
package jp.brabemex.android.estarap1.ui.component.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The title input of a page; a page with a title starts an episode.
 */
public class PageTitleEditText extends AppCompatEditText {
    public PageTitleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
