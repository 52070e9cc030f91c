/*
 * Differs from PageScrollView1 in the renderers it returns. Each factory call first recomputes
 * mReadablePageNo and then builds a PageScrollView2 renderer. That renderer reads mCoverImageURL,
 * mPageIndex, mPageElementIndex and mReadablePageNo from this view when the response arrives.
 */
package jp.brabemex.android.estarap1.android.view;

import android.content.Context;
import android.util.AttributeSet;

import jp.brabemex.android.estarap1.util.EstarAPI;

/**
 * ビューアタイプ2のページめくりビュー。
 * ページのめくり・スクロール・読み込みはPageScrollView1と同じで、エッセイ・小説のページを
 * 表紙画像つき、画面に収めた画像で組みます (PageScrollView2ProEssayNovelPageInfoRenderer などのレンダラ)。
 */
public class PageScrollView2 extends PageScrollView1 {

	/** 現在のページの中で表示している要素の位置 */
	int mPageElementIndex = 0;
	/** 先頭ページに置く表紙画像のURL (なければnull) */
	String mCoverImageURL = null;
	/** 続けて読める最後のページ (これより後は閲覧に制限があります) */
	int mReadablePageNo = 0;

	public PageScrollView2(Context context) {
		super(context);
	}

	public PageScrollView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** ページの内容を置く幅 */
	float getWidthC() {
		return getWidth();
	}

	@Override
	public void setCoverImageURL(String url) {
		// An empty string is stored as null, so the renderers test only for null.
		mCoverImageURL = (url != null && url.length() > 0) ? url : null;
	}

	@Override
	public int getCurrentPageElementIndex() {
		return mPageElementIndex;
	}

	/** ページを消した後に表示を始め直します: 表示元に現在の内容を読み込み直してもらいます。 */
	@Override
	public void startView(boolean hasFocused) {
		// Nothing is reloaded here, and hasFocused is ignored; without a refresh listener the call
		// does nothing.
		if (mRefreshPageRequestListener != null) {
			mRefreshPageRequestListener.RefreshPage();
		}
	}

	@Override
	EstarAPI.GetProEssayNovelPageInfo.Renderer proEssayNovelPageInfoRenderer(int pageInWorkset) {
		updateReadablePageNo();
		return new PageScrollView2ProEssayNovelPageInfoRenderer(this, pageInWorkset);
	}

	@Override
	EstarAPI.GetUgcEssayNovelPageInfo.Renderer ugcEssayNovelPageInfoRenderer() {
		updateReadablePageNo();
		return new PageScrollView2UgcEssayNovelPageInfoRenderer(this);
	}

	/** 先頭から続けて閲覧可能 (page_viewable_type 0) なページの最後の位置を求めます。 */
	private void updateReadablePageNo() {
		int i = 0;
		// Example: viewable types 0,0,0,1 give 2, because the loop stops before index 3. Index 0's
		// own type is never checked, so the result is at least 0.
		while (i + 1 < mPageInfoList.size() && mPageInfoList.safeGet(i + 1).getInt("page_viewable_type") == 0) {
			i++;
		}
		mReadablePageNo = i;
	}
}
