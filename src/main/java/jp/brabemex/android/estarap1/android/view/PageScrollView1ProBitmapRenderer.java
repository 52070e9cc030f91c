/*
 * Takes bitmaps that the pro-work page renderer requested for a PageScrollView1 and puts each one
 * into that view's page list. pageInWorkset selects the page and blockIndex the block. ensurePage
 * is called before any mPages lookup for that index. Once a bitmap is placed, near-page positions
 * are recomputed and the view is redrawn.
 */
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
	public void render(final Object tag, final String url, final int pageInWorkset, final int blockIndex,
			final Bitmap bitmap) {
		// The cast needs a String or null tag; the pro page renderer passes the block's caption.
		final String caption = (String)tag;
		
		outer.ensurePage(pageInWorkset);
		if (bitmap != null) {
			// Only a page that is loading or loaded takes the image, into slot blockIndex*2+1
			// right after that block's text (block 2 goes to slot 5). For any other status the
			// bitmap is recycled so its memory is freed.
			if (outer.mPages.get(pageInWorkset).getLoadStatus() == PageScrollView1.PageLoadStatus.LOADING
					|| outer.mPages.get(pageInWorkset).getLoadStatus() == PageScrollView1.PageLoadStatus.LOADED) {
				// Stored with scale 1 and top padding 0, unlike the fitted values the
				// PageScrollView2 renderers compute.
				outer.mPages.get(pageInWorkset).setBitmap(blockIndex*2+1, bitmap, 1, caption, 0);
				outer.updateNearPagePos();
				outer.invalidate();
			} else {
				bitmap.recycle();
			}
		}		
	}
}
