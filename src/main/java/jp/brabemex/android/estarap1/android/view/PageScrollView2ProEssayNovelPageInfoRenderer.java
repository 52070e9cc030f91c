/*
 * Handles the page-info response for one pro-work page in a PageScrollView2 or PageScrollView3,
 * with the target page fixed at construction. On a LOADING page it may put a leading dummy and the
 * cover into page 0. It then lays out text and requests images through
 * PageScrollView2ProBitmapRenderer; every setText call and request moves blockIndex on. Finally it
 * marks the page LOADED, notifies the open listener for the shown page, and in PageScrollView3
 * appends a dummy on the last readable page.
 */
package jp.brabemex.android.estarap1.android.view;

import android.text.Layout;

import jp.brabemex.android.estarap1.util.EstarAPI;
import jp.brabemex.android.estarap1.util.MyUtil;
import jp.brabemex.android.estarap1.util.StringMap;
import jp.brabemex.android.estarap1.util.StringMapArray;

	/**
	 * Fills one page of a pro work. setText returns the index the next part starts at, so slots
	 * run consecutively rather than in pairs per block.
	 */
	class PageScrollView2ProEssayNovelPageInfoRenderer implements
			EstarAPI.GetProEssayNovelPageInfo.Renderer {
		final PageScrollView2 outer;

		private int mPageInWorkset;

		public PageScrollView2ProEssayNovelPageInfoRenderer(PageScrollView2 view,
				int pageInWorkset) {
			super();
			outer = view;

			this.mPageInWorkset = pageInWorkset;
		}

		@Override
		public void render(final Object tag, final int workId, final int pageIndexLocal,
				final StringMapArray blockList, final StringMap pageInfo) {
			outer.ensurePage(mPageInWorkset);
			int pageViewableType = MyUtil.parseInt(pageInfo
					.safeGet("page_viewable_type"));
			// Written before the status check, so even a response for a page no longer LOADING
			// updates the viewable type.
			outer.mPages.get(mPageInWorkset).setPageViewableType(pageViewableType);
			
			// An empty block list marks the page UNLOADED. The viewable type set above is kept.
			if (blockList.size() > 0) {
				// Pages in any status other than LOADING ignore the response.
				if (outer.mPages.get(mPageInWorkset).getLoadStatus() == PageScrollView2.PageLoadStatus.LOADING) {
					// Example: in PageScrollView3 opened at page 2, with a cover URL and page 0's
					// show_order and page_no both 0, the dummy takes slot 0, the cover slot 1, and
					// the first text starts at slot 2.
					int blockIndex = 0;
					// 見開き表示で先頭以外から開いた場合はオフセットとしてダミーを1ブロック分入れる
					if (mPageInWorkset == 0 && outer.getClass() == PageScrollView3.class && outer.mPageIndex != 0) {
						// The dummy must take slot 0 so the cover and text shift along with it.
						outer.mPages.get(mPageInWorkset).setDummy(blockIndex++);
					}
					// 先頭ページにカバー Blockを入れる
					if (mPageInWorkset == 0 && pageInfo.getInt("show_order") == 0  && pageInfo.getInt("page_no") == 0 && outer.mCoverImageURL != null) {
						// The cover slot is reserved now by advancing blockIndex, before the image
						// arrives.
						EstarAPI.DownloadBitmap.execute("",
								"",
								outer.mCoverImageURL, 
								mPageInWorkset, 
								blockIndex++,
								new PageScrollView2ProBitmapRenderer(outer));
					}
					// A negative local page index lays blocks out centered and requests no images.
					if (pageIndexLocal < 0) {
						// Only blocks with content move blockIndex here; empty blocks take no slot
						// at all.
						for (StringMap p : blockList) {
							if (p.containsKey("content")
									&& p.safeGet("content").length() > 0) {
								blockIndex = outer.mPages.get(mPageInWorkset)
										.setText(blockIndex,
												"\n" + p.safeGet("content") + "\n",
												true, Layout.Alignment.ALIGN_CENTER, true);
							}
						}
					} else {
						for (StringMap p : blockList) {
							if (p.containsKey("content")
									&& p.safeGet("content").length() > 0) {
								blockIndex = outer.mPages.get(mPageInWorkset).setText(blockIndex,
										p.safeGet("content"), false,
										Layout.Alignment.ALIGN_NORMAL, true);
							}
							if (p.containsKey("original_image_url")
									&& p.safeGet("original_image_url").length() > 0) {
								// Each image takes the slot right after its block's text.
								EstarAPI.DownloadBitmap.execute("", p.safeGet("caption"),
										p.safeGet("original_image_url"),
										mPageInWorkset, blockIndex++,
										new PageScrollView2ProBitmapRenderer(outer));
							}
						}
					}
					outer.updateNearPagePos();
					outer.invalidate();
					outer.mPages.get(mPageInWorkset).setLoadStatus(PageScrollView2.PageLoadStatus.LOADED);

					if (mPageInWorkset == outer.mPageIndex) {
						if (outer.mPageOpenedListener != null) {
							// Unlike the PageScrollView1 renderer, it reports mPageIndex and the
							// view's mWorkId rather than the page's own work id.
							outer.mPageOpenedListener.onPageOpened(
									outer.mPageIndex,
									outer.mWorkId, outer.mViewerMode);
						}
					}

					// The trailing dummy is added only in PageScrollView3, after the page is
					// already marked LOADED.
					if (mPageInWorkset == outer.mReadablePageNo && outer.getClass() == PageScrollView3.class) {
						// ダミーページを入れる
						outer.mPages.get(mPageInWorkset).setDummy(blockIndex++);
					}

				}
			} else {
				// This branch skips the LOADING check, so an empty list resets the page whatever
				// its status.
				outer.mPages.get(mPageInWorkset).setLoadStatus(PageScrollView2.PageLoadStatus.UNLOADED);
			}
		}
		
	}
