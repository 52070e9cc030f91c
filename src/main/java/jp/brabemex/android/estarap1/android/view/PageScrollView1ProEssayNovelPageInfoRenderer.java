/*
 * Handles the page-info response for one pro-work page in a PageScrollView1; the target page is
 * fixed when the renderer is built, not taken from the response. It first writes work id, viewable
 * type and read-ticket fields. Then, only while the page is still LOADING, it lays out block text
 * and requests block images through PageScrollView1ProBitmapRenderer, marks the page LOADED and
 * notifies the open listener.
 */
package jp.brabemex.android.estarap1.android.view;

import android.text.Layout;

import jp.brabemex.android.estarap1.util.EstarAPI;
import jp.brabemex.android.estarap1.util.MyUtil;
import jp.brabemex.android.estarap1.util.StringMap;
import jp.brabemex.android.estarap1.util.StringMapArray;

/**
 * Fills one page of a pro work from its block list. Each block owns two slots: text at
 * blockIndex*2 and image at blockIndex*2+1.
 */
class PageScrollView1ProEssayNovelPageInfoRenderer implements
		EstarAPI.GetProEssayNovelPageInfo.Renderer {
	final PageScrollView1 outer;

	/**
	 * The page this response fills; the callback's pageIndexLocal only chooses centered or normal
	 * layout and is never used as a page index.
	 */
	private int mPageInWorkset;

	public PageScrollView1ProEssayNovelPageInfoRenderer(PageScrollView1 view,
			int pageInWorkset) {
		super();
		this.outer = view;

		this.mPageInWorkset = pageInWorkset;
	}

	@Override
	public void render(final Object tag, final int workId, final int pageIndexLocal,
			final StringMapArray blockList, final StringMap pageInfo) {
		outer.ensurePage(mPageInWorkset);
		int pageViewableType = MyUtil.parseInt(pageInfo
				.safeGet("page_viewable_type"));
		PageScrollView1.Page pg = outer.mPages.get(mPageInWorkset); 
		pg.setWorkId(workId);
		pg.setPageViewableType(pageViewableType);
		
		pg.setReadTicketBalance(pageInfo.getInt("read_ticket_balance"));
		pg.setReadTicketSpent(pageInfo.getInt("read_ticket_spent"));
		pg.setReadTicketDialogMessage(pageInfo.safeGet("read_ticket_invisible_reason_message"));
		pg.setReadTickteInvisibleReason(pageInfo.safeGet("read_ticket_invisible_reason"));
		// The login bonus button shows only for the exact string "1".
		pg.setShowLoginBonusButton(pageInfo.safeGet("read_ticket_show_login_bonus_popup").equals("1"));

		// An empty block list marks the page UNLOADED. The ticket and type fields above have
		// already been written by then.
		if (blockList.size() > 0) {
			// A response for a page that is no longer LOADING is dropped, so it cannot refill a
			// page in another status.
			if (outer.mPages.get(mPageInWorkset).getLoadStatus() == PageScrollView1.PageLoadStatus.LOADING) {
				// A negative local page index lays blocks out as centered text wrapped in
				// newlines, and no images are requested.
				if (pageIndexLocal < 0) {
					int blockIndex = 0;
					for (StringMap p : blockList) {
						if (p.containsKey("content")
								&& p.safeGet("content").length() > 0) {
							outer.mPages.get(mPageInWorkset)
									.setText(blockIndex * 2,
											"\n" + p.safeGet("content") + "\n",
											true, Layout.Alignment.ALIGN_CENTER, true);
						}
						// The index advances for every block, even one without content, so slots
						// stay tied to block position.
						++blockIndex;
					}
				} else {
					int blockIndex = 0;
					for (StringMap p : blockList) {
						if (p.containsKey("content")
								&& p.safeGet("content").length() > 0) {
							outer.mPages.get(mPageInWorkset).setText(blockIndex * 2,
									p.safeGet("content"), false,
									Layout.Alignment.ALIGN_NORMAL, true);
						}
						if (p.containsKey("original_image_url")
								&& p.safeGet("original_image_url").length() > 0) {
							// The caption travels as the download tag, and mPageInWorkset and
							// blockIndex come back to the bitmap renderer as page and block, so
							// the image lands in slot blockIndex*2+1 of this page.
							EstarAPI.DownloadBitmap.execute("", p.safeGet("caption"),
									p.safeGet("original_image_url"),
									mPageInWorkset, blockIndex,
									new PageScrollView1ProBitmapRenderer(outer));
						}
						++blockIndex;
					}
				}
				// Bitmaps may arrive before or after the page is marked LOADED below; the bitmap
				// renderer accepts both LOADING and LOADED pages, so neither order loses an image.
				outer.updateNearPagePos();
				outer.invalidate();
				outer.mPages.get(mPageInWorkset).setLoadStatus(PageScrollView1.PageLoadStatus.LOADED);
				// The listener fires only when this page is the one currently shown.
				if (mPageInWorkset == outer.mPageIndex) {
					if (outer.mPageOpenedListener != null) {
						// Reports the page's position in the work from getPageIndexInWork, not
						// mPageInWorkset, together with the shown page's own work id.
						outer.mPageOpenedListener.onPageOpened(
								outer.getPageIndexInWork(),
								outer.mPages.get(outer.mPageIndex).getWorkId(), outer.mViewerMode);
					}
				}
			}
		} else {
			outer.mPages.get(mPageInWorkset).setLoadStatus(PageScrollView1.PageLoadStatus.UNLOADED);
		}
	}
}
