/*
 * Landscape variant of the page-flip activity: it uses its own layout and, on a configuration
 * change, rebuilds the scroll view from the page that was showing.
 */
package jp.brabemex.android.estarap1.android.activity;

import android.content.res.Configuration;

import jp.brabemex.android.estarap1.R;

/**
 * Pageめくり単独Activity
 */
public class PageScrollActivityL extends PageScrollActivity {
	@Override
	protected void setContentView() {
        setContentView(R.layout.page_scroll_activity_l);
	}

    /** コンフィグ変更時に現在のページからスクロールビューを作り直す */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// 次回開始すべきページのインデクスを取得
		mStartPageIndex = mScrollView.getCurrentPageIndex();
		setScrollView();

		// ページビューをクリア
		mScrollView.removePages();

		//新しくスクロールビューを始める
		mScrollView.startView(true);
	}
}
