package jp.brabemex.android.estarap1.android.view;

import android.graphics.Bitmap;

import jp.brabemex.android.estarap1.util.EstarAPI;

/**
 * Puts a downloaded image into its page. The tag carries the caption string for that image.
 */
class PageScrollView1ProBitmapRenderer implements EstarAPI.DownloadBitmap.Renderer {
	final PageScrollView1 outer;

	PageScrollView1ProBitmapRenderer(PageScrollView1 view) {
		super();
		this.outer = view;
	}

	@Override
	public void render(final Object tag, final String url, final int workIndex, final int blockNo,
			final Bitmap bitmap) {
		final String caption = (String)tag;
		final int pageInWorkset = workIndex;
		final int blockIndex = blockNo;
		final PageScrollView1 psv = outer;
		
		psv.ensurePage(pageInWorkset);
		if (bitmap != null) {
			// Only a page that is loading or loaded takes the image, into slot blockIndex*2+1
			// right after that block's text (block 2 goes to slot 5). For any other status the
			// bitmap is recycled so its memory is freed.
			if (((PageScrollView1.Page) psv.mPages.get(pageInWorkset)).getLoadStatus() == PageScrollView1.PageLoadStatus.LOADING
					|| ((PageScrollView1.Page) psv.mPages.get(pageInWorkset)).getLoadStatus() == PageScrollView1.PageLoadStatus.LOADED) {
				((PageScrollView1.Page) psv.mPages.get(pageInWorkset)).setBitmap(blockIndex*2+1, bitmap, 1, caption, 0);
				psv.updateNearPagePos();
				psv.invalidate();
			} else {
				bitmap.recycle();
			}
		}		
	}
}
