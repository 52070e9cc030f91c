/*
 * Overrides only the column width; everything else, including which renderers are used, comes from
 * PageScrollView2.
 */
package jp.brabemex.android.estarap1.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 見開き表示のページめくりビュー (タブレット横画面)。
 * ページの要素を半分の幅の段に左から並べ、2段ずつ表示します。PageScrollView2のレンダラは、
 * このビューでは画像を半分の幅に収め、見開きの位置合わせのために空の要素を入れます。
 */
public class PageScrollView3 extends PageScrollView2 {

	public PageScrollView3(Context context) {
		super(context);
	}

	public PageScrollView3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	int getColumnWidth() {
		// Integer division: a view 1281 pixels wide gives 640-pixel columns.
		return getWidth() / 2;
	}
}
