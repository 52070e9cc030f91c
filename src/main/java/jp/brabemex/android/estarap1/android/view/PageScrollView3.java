package jp.brabemex.android.estarap1.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 見開き表示のページめくりビュー (タブレット横画面)。
 * PageScrollView2のレンダラは、このビューでは画像を半分の幅に収め、見開きの位置合わせのために
 * 空の要素を入れます。
 */
public class PageScrollView3 extends PageScrollView2 {

	public PageScrollView3(Context context) {
		super(context);
	}

	public PageScrollView3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
