/*
 * Takes user-work bitmaps, the cover among them, for a PageScrollView2 or PageScrollView3 and
 * stores each in its requested page slot. The scale and the top padding are computed from the
 * view's size.
 */
package jp.brabemex.android.estarap1.android.view;

import android.graphics.Bitmap;

import jp.brabemex.android.estarap1.util.EstarAPI;

	/**
	 * Scales a downloaded image, with no caption, to the view width and centers it vertically.
	 */
	class PageScrollView2UgcBitmapRenderer implements EstarAPI.DownloadBitmap.Renderer {
		final PageScrollView2 outer;

		PageScrollView2UgcBitmapRenderer(PageScrollView2 view) {
			super();
			outer = view;
		}


		@Override
		public void render(final Object tag, final String url, final int pageIndex,
				final int blockIndex, final Bitmap bitmap) {

			outer.ensurePage(pageIndex);
			if (bitmap != null) {
				if (outer.mPages.get(pageIndex).getLoadStatus() == PageScrollView2.PageLoadStatus.LOADING
						|| outer.mPages.get(pageIndex).getLoadStatus() == PageScrollView2.PageLoadStatus.LOADED) {
					float paddingTop = 0;
					float widthC = outer.getWidthC();
					if (outer.getClass() == PageScrollView3.class) {
						// 見開き表示では半分の幅に収める
						widthC *= 0.5f;
					}
					// A single view fits width only. PageScrollView3 fits half the width and the
					// height as well.
					float scale = widthC / bitmap.getWidth();
					// Example in PageScrollView3: a 1280x720 view and a 320x480 image give
					// min(640/320, 720/480) = 1.5.
					if (outer.getClass() == PageScrollView3.class) {
						// 見開き表示では縦方向にもフィットさせる
						scale = Math.min(scale, (float)outer.getHeight() / bitmap.getHeight());
					}
					// 拡大は4倍まで
					scale = Math.min(scale, 4.0f);
					// 縦方向センタリング
					if (bitmap.getHeight() * scale < outer.getHeight()) {
						// Example: a 720x1280 view and a 100x100 image give scale 7.2, capped to
						// 4. The image is drawn 400 high, so paddingTop is 440.
						paddingTop = (int)((outer.getHeight() - bitmap.getHeight() * scale) / 2);
					}
					// In a single view height is not fitted, so a tall image can be taller than
					// the view; padding then stays 0.
					outer.mPages.get(pageIndex).setBitmap(blockIndex, bitmap, scale,
							null, paddingTop);
					outer.updateNearPagePos();
					outer.invalidate();
				} else {
					bitmap.recycle();
				}
			}
		}
	}
