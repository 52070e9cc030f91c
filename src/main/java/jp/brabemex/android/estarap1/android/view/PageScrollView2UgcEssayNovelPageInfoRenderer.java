/*
 * Fills a user-work page in a PageScrollView2 or PageScrollView3, taking the page index from the
 * callback. Every part takes the next free slot, and images arrive later through
 * PageScrollView2UgcBitmapRenderer into the slots reserved here. After layout the page is marked
 * LOADED. If it is the shown page, either startPayIntro runs or the open listener is told.
 */
package jp.brabemex.android.estarap1.android.view;

import android.text.Layout;

import jp.brabemex.android.estarap1.android.activity.HomeActivity;
import jp.brabemex.android.estarap1.util.EstarAPI;
import jp.brabemex.android.estarap1.util.MyUtil;
import jp.brabemex.android.estarap1.util.StringMap;

	/**
	 * Fills one page of a user work: on page 0 an optional dummy and cover, then subject, content,
	 * up to three images, and in PageScrollView3 a dummy on the readable page.
	 */
	class PageScrollView2UgcEssayNovelPageInfoRenderer implements
			EstarAPI.GetUgcEssayNovelPageInfo.Renderer {


		final PageScrollView2 outer;

		PageScrollView2UgcEssayNovelPageInfoRenderer(PageScrollView2 view) {
			super();
			
			outer = view;
		}

		@Override
		public void render(final Object obj, final int workId, final int pageIndex,
				final StringMap pageInfo) {
			
			outer.ensurePage(pageIndex);
			// An empty map marks the page UNLOADED.
			if (pageInfo.size() > 0) {
				// Only a LOADING page is filled; a response for any other status is ignored.
				if (outer.mPages.get(pageIndex).getLoadStatus() == PageScrollView2.PageLoadStatus.LOADING) {
					int blockIndex = 0;
					outer.mPages.get(pageIndex)
							.setPageViewableType(
									MyUtil.parseInt(pageInfo
											.safeGet("page_viewable_type")));
					outer.mPages.get(pageIndex)
							.setmNovelPageId(
									MyUtil.parseInt(pageInfo
											.safeGet("novel_page_id")));
					// Page 0 gets the dummy and cover whatever its show_order and page_no are,
					// unlike the pro renderer. Example: in PageScrollView2 with a cover URL, the
					// cover takes slot 0 and the subject starts at slot 1.
					if (pageIndex == 0){
						// The dummy offsets the spread whenever the view opens at anything other
						// than page 0, element 0.
						if (outer.getClass() == PageScrollView3.class && (outer.mPageIndex != 0 || outer.mPageElementIndex != 0)){
							blockIndex = outer.mPages.get(pageIndex).setDummy(blockIndex);
						}
						// The cover goes only on page 0, in the slot after any dummy and before
						// the subject.
						if (outer.mCoverImageURL != null) {
							EstarAPI.DownloadBitmap.execute("",
									null,
									outer.mCoverImageURL, 
									pageIndex, 
									blockIndex++,
									new PageScrollView2UgcBitmapRenderer(outer));
						}
					}
					// A subject marks the page as a capture page.
					if (pageInfo.containsKey("subject")
							&& pageInfo.safeGet("subject").length() > 0) {
						// setText returns where the next part starts, so the content follows
						// however many slots the subject took.
						blockIndex = outer.mPages.get(pageIndex).setText(blockIndex,
								"\n\n" + pageInfo.safeGet("subject") + "\n\n", true, Layout.Alignment.ALIGN_CENTER,
								false);
						outer.mPages.get(pageIndex).setIsCapturePage(true);
					}else{
						outer.mPages.get(pageIndex).setIsCapturePage(false);
					}
					if (pageInfo.containsKey("content")
							&& pageInfo.safeGet("content").length() > 0) {
						blockIndex = outer.mPages.get(pageIndex).setText(blockIndex,
								pageInfo.safeGet("content") + "\n\n",
								false, Layout.Alignment.ALIGN_NORMAL, false);
					}
					// Only non-empty image_url1 to image_url3 take slots, in that order, each
					// right after the previous part.
					for (int i = 1; i <= 3; ++i) {
						if (pageInfo.containsKey("image_url" + String.valueOf(i))
								&& pageInfo.safeGet("image_url" + String.valueOf(i)).length() > 0) {
							// blockIndex moves on when each download is requested, so the trailing
							// dummy always comes after every image slot, even one whose download
							// returns null.
							EstarAPI.DownloadBitmap.execute("",
									null,
									pageInfo.safeGet("image_url" + String.valueOf(i)), 
									pageIndex,
									blockIndex++, new PageScrollView2UgcBitmapRenderer(outer));
						}
					}
					// ReadablePage ならダミーページを入れる
					if (pageIndex == outer.mReadablePageNo && outer.getClass() == PageScrollView3.class) {
						// mReadablePageNo was recomputed by PageScrollView2, from its page info
						// list, when it created this renderer.
						outer.mPages.get(pageIndex).setDummy(blockIndex++);
					}
					outer.updateNearPagePos();
					outer.invalidate();
					outer.mPages.get(pageIndex).setLoadStatus(PageScrollView2.PageLoadStatus.LOADED);
					// On the shown page with viewable type 2, the pay intro starts and the open
					// listener is not called.
					if (pageIndex == outer.mPageIndex
							&& MyUtil.parseInt(pageInfo.safeGet("page_viewable_type")) == 2) {
						// The last argument joins the ids; for example, work 12 in workset 3 gives
						// page_scroll.12.3.
						HomeActivity.startPayIntro(outer.getContext(),
								"prerelease", "pageview", outer.mIsProWork,
								outer.mWorksetId, outer.mWorkId, pageIndex,
								"page_scroll." + outer.mWorkId + "." + outer.mWorksetId);
					} else if (pageIndex == outer.mPageIndex) {
						if (outer.mPageOpenedListener != null) {
							// Reports the view's mPageIndex and mWorkId rather than the page's own
							// work id.
							outer.mPageOpenedListener.onPageOpened(
									outer.mPageIndex,
									outer.mWorkId, outer.mViewerMode);
						}
					}

				}
			} else {
				// No status check is made here, so an empty map resets the page whatever its
				// status.
				outer.mPages.get(pageIndex).setLoadStatus(PageScrollView2.PageLoadStatus.UNLOADED);
			}
		}
	}
