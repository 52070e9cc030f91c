/*
 * Takes bitmaps that the user-work page renderer requested for a PageScrollView1 and stores each
 * one in the page and slot given back with it. Unlike the pro renderer, blockIndex is used as the
 * slot unchanged, because the user-work renderer already numbers its slots consecutively.
 */
package jp.brabemex.android.estarap1.android.view;

import android.graphics.Bitmap;

import jp.brabemex.android.estarap1.util.EstarAPI;

/**
 * Puts a downloaded image, with no caption, into the exact slot it was requested for.
 */
class PageScrollView1UgcBitmapRenderer implements EstarAPI.DownloadBitmap.Renderer {
				final PageScrollView1 outer;

				PageScrollView1UgcBitmapRenderer(PageScrollView1 view) {
					super();
					this.outer = view;
				}

				@Override
				public void render(final Object tag, final String url,
						final int pageIndex, final int blockIndex,
						final Bitmap bitmap) {
					
					outer.ensurePage(pageIndex);
					// A null bitmap leaves the page unchanged.
					if (bitmap != null) {
						// Only a LOADING or LOADED page takes the image. For any other status the
						// bitmap is recycled so its memory is freed.
						if (outer.mPages.get(pageIndex).getLoadStatus() == PageScrollView1.PageLoadStatus.LOADING
								|| outer.mPages.get(pageIndex).getLoadStatus() == PageScrollView1.PageLoadStatus.LOADED) {
							// The tag is ignored, and scale 1 and top padding 0 are fixed.
							outer.mPages.get(pageIndex).setBitmap(
									blockIndex, bitmap, 1, null, 0);
							outer.updateNearPagePos();
							outer.invalidate();
						} else {
							bitmap.recycle();
						}
					}
				}
			}
