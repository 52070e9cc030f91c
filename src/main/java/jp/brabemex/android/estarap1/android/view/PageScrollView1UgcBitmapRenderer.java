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
						final int workIndex, final int blockNo,
						final Bitmap bitmap) {
					final int pageIndex = workIndex;
					final int blockIndex = blockNo;
					final PageScrollView1 psv = outer;
					
					psv.ensurePage(pageIndex);
					// A null bitmap leaves the page unchanged.
					if (bitmap != null) {
						// Only a LOADING or LOADED page takes the image. For any other status the
						// bitmap is recycled so its memory is freed.
						if (((PageScrollView1.Page) psv.mPages.get(pageIndex)).getLoadStatus() == PageScrollView1.PageLoadStatus.LOADING
								|| ((PageScrollView1.Page) psv.mPages.get(pageIndex)).getLoadStatus() == PageScrollView1.PageLoadStatus.LOADED) {
							((PageScrollView1.Page) psv.mPages.get(pageIndex)).setBitmap(
									blockIndex, bitmap, 1, null, 0);
							psv.updateNearPagePos();
							psv.invalidate();
						} else {
							bitmap.recycle();
						}
					}
				}
			}
