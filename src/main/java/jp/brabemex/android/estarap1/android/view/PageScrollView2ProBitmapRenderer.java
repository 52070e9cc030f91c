/*
 * Takes pro-work bitmaps, the cover among them, for a PageScrollView2 or PageScrollView3 and
 * stores each in its requested slot with a computed scale and top padding. Width comes from
 * getWidthC and height from the view. The getClass() test means only an exact PageScrollView3 gets
 * the half width.
 */
package jp.brabemex.android.estarap1.android.view;

import android.graphics.Bitmap;

import jp.brabemex.android.estarap1.util.EstarAPI;

	/**
	 * Fits a downloaded image inside the view and centers it vertically. The tag is the caption
	 * string.
	 */
	class PageScrollView2ProBitmapRenderer implements EstarAPI.DownloadBitmap.Renderer {
		final PageScrollView2 outer;

		PageScrollView2ProBitmapRenderer(PageScrollView2 view) {
			super();
			outer = view;
		}

		@Override
		public void render(final Object tag, final String url, final int pageInWorkset,
				final int blockIndex, final Bitmap bitmap) {
			// The cast needs a String or null tag; the cover request passes an empty caption.
			final String caption = (String)tag;
			
			outer.ensurePage(pageInWorkset);
			if (bitmap != null) {
				if (outer.mPages.get(pageInWorkset).getLoadStatus() == PageScrollView2.PageLoadStatus.LOADING
						|| outer.mPages.get(pageInWorkset).getLoadStatus() == PageScrollView2.PageLoadStatus.LOADED) {
					float widthC = outer.getWidthC();
					if (outer.getClass() == PageScrollView3.class) {
						// 見開き表示では半分の幅に収める
						widthC *= 0.5f;
					}
					// Before layout, width and height are both 0, so scale is 0 and padding stays
					// 0.
					float hight = outer.getHeight();
					// The scale fits both width and height, so it may enlarge the image. Example:
					// a 720x1280 view and a 360x480 image give min(2.0, 2.67) = 2.0, so the image
					// is drawn 960 high with paddingTop 160.
					float scale = Math.min(widthC / bitmap.getWidth(), hight / bitmap.getHeight());			
					float paddingTop = 0;
					// Padding stays 0 when the image fills the height, and it is truncated to
					// whole pixels.
					if (bitmap.getHeight() * scale < hight) {
						// 縦方向センタリング
						paddingTop = (int)((hight - bitmap.getHeight() * scale) / 2);
					}
					outer.mPages.get(pageInWorkset).setBitmap(blockIndex,bitmap, scale, caption, paddingTop);
					outer.updateNearPagePos();
					outer.invalidate();
				} else {
					bitmap.recycle();
				}
			}		
		}
	}
