/*
 * Behaves exactly as ViewPager; it declares only the two-argument constructor used when inflating
 * from a layout.
 */
package jp.brabemex.android.estarap1.ui.component.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The editor's pager of pages, one EditPageFragment each.
 */
public class NovelPageViewPager extends ViewPager {
    public NovelPageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
