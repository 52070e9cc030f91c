/*
 * Handles the page-info response for a user-work page in a PageScrollView1, taking the page index
 * from the callback, so one instance can fill any page. On a LOADING page it records viewable type
 * and novel page id and lays out subject, content, images and spacer in consecutive slots. It then
 * marks the page LOADED and, if that page is shown, either starts the pay intro or notifies the
 * open listener.
 */
package jp.brabemex.android.estarap1.android.view;

import android.text.Layout;

import jp.brabemex.android.estarap1.android.activity.HomeActivity;
import jp.brabemex.android.estarap1.util.EstarAPI;
import jp.brabemex.android.estarap1.util.MyUtil;
import jp.brabemex.android.estarap1.util.StringMap;

/**
 * Fills one page of a user work from a single page map: optional subject, optional content, up to
 * three images, then a blank spacer text.
 */
class PageScrollView1UgcEssayNovelPageInfoRenderer implements
		EstarAPI.GetUgcEssayNovelPageInfo.Renderer {
	final PageScrollView1 outer;

	PageScrollView1UgcEssayNovelPageInfoRenderer(PageScrollView1 view) {
		super();
		
		this.outer = view;
	}

	@Override
	public void render(final Object obj, final int workId, final int pageIndex,
			final StringMap pageInfo) {
		
		outer.ensurePage(pageIndex);
		// An empty map marks the page UNLOADED.
		if (pageInfo.size() > 0) {
			// Only a LOADING page is filled; in any other status the response is ignored.
			if (outer.mPages.get(pageIndex).getLoadStatus() == PageScrollView1.PageLoadStatus.LOADING) {
				// Slots here are consecutive, not paired per block. With subject, content and two
				// images, the images take slots 2 and 3 and the spacer takes slot 4.
				int blockIndex = 0;
				// Both values are parsed from string fields with MyUtil.parseInt; the viewable
				// type is parsed again below for the pay intro check.
				outer.mPages.get(pageIndex)
						.setPageViewableType(
								MyUtil.parseInt(pageInfo
										.safeGet("page_viewable_type")));
				outer.mPages.get(pageIndex)
						.setmNovelPageId(
								MyUtil.parseInt(pageInfo
										.safeGet("novel_page_id")));
				// A subject marks the page as a capture page.
				if (pageInfo.containsKey("subject")
						&& pageInfo.safeGet("subject").length() > 0) {
					String s = pageInfo.safeGet("subject");
					// With a subject, it takes slot 0 and content takes slot 1; without one,
					// content takes slot 0.
					outer.mPages.get(pageIndex).setText(blockIndex++,
							"\n\n" + s + "\n\n", true, Layout.Alignment.ALIGN_CENTER,
							false);
					outer.mPages.get(pageIndex).setIsCapturePage(true);
				}else{
					outer.mPages.get(pageIndex).setIsCapturePage(false);
				}
				if (pageInfo.containsKey("content")
						&& pageInfo.safeGet("content").length() > 0) {
					String s = pageInfo.safeGet("content");
					outer.mPages.get(pageIndex).setText(blockIndex++, s + "\n\n",
							false, Layout.Alignment.ALIGN_NORMAL, false);
				}
				// Keys image_url1 to image_url3 are checked in order. Missing or empty ones take
				// no slot.
				for (int i = 1; i <= 3; ++i) {
					if (pageInfo.containsKey("image_url" + String.valueOf(i))
							&& pageInfo.safeGet("image_url" + String.valueOf(i)).length() > 0) {
						// blockIndex moves on when each download is requested, and
						// PageScrollView1UgcBitmapRenderer puts the bitmap into exactly that slot.
						// Later parts therefore never reuse an image's slot, even when the
						// download returns null.
						EstarAPI.DownloadBitmap.execute("",
								null,
								pageInfo.safeGet("image_url" + String.valueOf(i)), 
								pageIndex,
								blockIndex++, new PageScrollView1UgcBitmapRenderer(outer));
					}
				}
				// The spacer always takes the last slot; on a page with no subject, content or
				// images it lands in slot 0.
				outer.mPages.get(pageIndex).setText(blockIndex, " \n \n \n",
						false, Layout.Alignment.ALIGN_NORMAL, false);
				outer.updateNearPagePos();
				outer.invalidate();
				outer.mPages.get(pageIndex).setLoadStatus(PageScrollView1.PageLoadStatus.LOADED);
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
						outer.mPageOpenedListener.onPageOpened(
								outer.getPageIndexInWork(),
								outer.mPages.get(outer.mPageIndex).getWorkId(), outer.mViewerMode);
					}
				}
			}
		} else {
			outer.mPages.get(pageIndex).setLoadStatus(PageScrollView1.PageLoadStatus.UNLOADED);
		}
	}
}
