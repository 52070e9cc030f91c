/*
 * Shows a paged reader for novels, comics, work sets or a single image, and turns touch drags,
 * flings and pinches into in-page scrolling, zoom or page turns. Each setContent method resets
 * state through setValue and removePages, installs a PageDownloader, then requests a page list.
 * The list callback fills mPageInfoList, creates matching Page objects with ensurePage and calls
 * loadUnloadPages, which asks the downloader for pages near mPageIndex. Each download callback
 * fills a Page only while it is still LOADING. A main-looper Handler runs ScreenUpdateTask every
 * 50 ms while mPageMoving is set, advancing inertia, animated zoom and the spinner. processScroll,
 * clipScrollPos and onDraw share mScrollPos, mScrollMode and mPageIndex, and updateNearPagePos
 * must follow any change to page sizes or the index.
 */
package jp.brabemex.android.estarap1.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.android.activity.HomeActivity;
import jp.brabemex.android.estarap1.model.ViewerMode;
import jp.brabemex.android.estarap1.model.WorkType;
import jp.brabemex.android.estarap1.util.AccsessControlRedirector;
import jp.brabemex.android.estarap1.util.Base64;
import jp.brabemex.android.estarap1.util.EmojiDownloader;
import jp.brabemex.android.estarap1.util.EstarAPI;
import jp.brabemex.android.estarap1.util.GaijiDownloader;
import jp.brabemex.android.estarap1.util.MyUtil;
import jp.brabemex.android.estarap1.util.StringMap;
import jp.brabemex.android.estarap1.util.StringMapArray;
import jp.brabemex.android.estarap1.util.VersionDependentAPI;

public class PageScrollView1 extends PageScrollView {
	
	/**
	 * Passed as the tag argument of every page-list request made by the setContent methods.
	 */
	private static final String CLASSTAG = "estarap1." + PageScrollView1.class.getSimpleName();
	
	/**
	 * Read by PageElement when it builds text and caption layouts, so only layouts built after
	 * onWindowFocusChanged reloads it pick up a new size; the 20 is the value until the first
	 * focus gain.
	 */
	private float mFontSize = 20f;
	/**
	 * When true, Page.draw fills the whole page rectangle white; when false it fills a strip inset
	 * 5 px on each side that follows the vertical scroll. setValue turns it on for comics, images
	 * and work sets and off for novels.
	 */
	private boolean mWhiteBackground = false;

	/**
	 * One block inside a page: either decorated text laid out by a StaticLayout or a scaled bitmap
	 * with an optional caption. Each setter ends in recalcLayout, so mSize always matches the
	 * current content and padding when Page.updateSize reads it.
	 */
	private class PageElement {
		
		/**
		 * Laid-out width and height of the element, including top padding and bitmap scale; Page
		 * sums the heights to size and stack the page.
		 */
		private PageScrollView.Point mSize = new PageScrollView.Point();
		/**
		 * Vertical gap drawn above the content; both setters reset it to 0, and only a non-null
		 * bitmap gets the caller's value, which the comic loaders use to centre an image
		 * vertically.
		 */
		private float mPaddingTop = 0f;
		
		// 文字
		private MyUtil.DecoratedString mString = null;
		private StaticLayout mTextLayout = null;
		
		// 画像
		private Bitmap mBitmap = null;
		private float mBitmapScale = 1f;
		private StaticLayout mCaptionLayout = null;
		
		// コンストラクタ
		public PageElement() {
		}
		
		/**
		 * Runs when the garbage collector reclaims an element, so a bitmap still held here is
		 * recycled even if Page.unload never reached it.
		 */
		@Override
		protected void finalize() throws Throwable {
			clear();
			super.finalize();
		}
		
		/**
		 * The isRecycled check keeps a second clear, such as unload followed by finalize, from
		 * recycling the same bitmap twice; the decorated string itself is left in place.
		 */
		public void clear() {
			mTextLayout = null;
			mCaptionLayout = null;
			if(mBitmap != null) {
				if(!mBitmap.isRecycled()) {
					mBitmap.recycle();
				}
				mBitmap = null;
			}
		}
		/**
		 * Parses decoration markup out of the text, lays the plain text out at the given width
		 * with a 1.3 line-spacing multiplier, then places the decoration boxes against that
		 * layout. A previous bitmap reference is dropped without being recycled, and null text
		 * clears the text fields.
		 */
		public void setText(String text, int width, boolean textBold, Layout.Alignment textAlignment, boolean processDecoSpan) {
			mPaddingTop = 0f;
			
			// テキストに切り替えます
			if(mBitmap != null) {
				mBitmap = null;
			}
			
			// テキスト要素を設定します
			if(text != null) {
				// Yields the plain text plus a list of decoration items (emoji, gaiji, dot spans)
				// with their character offsets; processDecoSpan is passed straight through.
				mString = MyUtil.parseDecoratedString(text, processDecoSpan);
				
				TextPaint tp = new TextPaint();
				tp.setARGB(255, 0, 0, 0);
				tp.setTextSize(PageScrollView1.this.mFontSize);
				tp.setAntiAlias(true);
				tp.setFakeBoldText(textBold);
				// Spacing multiplier 1.3, extra spacing 0, includePad true; the DOT_SPAN branch of
				// draw divides line bounds by this multiplier to recover the unspaced line height.
				mTextLayout = new StaticLayout(mString.text, tp, width, textAlignment, 1.3f, 0, true);
				
				// Must follow the layout build, since the decoration rectangles are computed from
				// mTextLayout.
				MyUtil.layoutDecoratedString(mString, mTextLayout);
			} else {
				mString = null;
				mTextLayout = null;
			}
			// Recomputes mSize so the following Page.updateSize sees the new text height.
			recalcLayout();
		}
		
		/**
		 * Stores the bitmap, which clear later recycles, so the element takes it over. A caption
		 * is laid out centred at 80 % font size, half-transparent black, 40 px narrower than the
		 * column. A null bitmap resets the scale to 1 and leaves padding at 0.
		 */
		public void setBitmap(Bitmap bmp, float scale, String caption, float paddingTop) {
			mPaddingTop = 0f;
			
			// ビットマップに切り替えます
			if(mString != null) {
				mString = null;
				mTextLayout = null;
			}
			
			// 画像要素を設定します
			if(bmp != null) {
				mBitmap = bmp;
				mBitmapScale = scale;
				mPaddingTop = paddingTop;
				if(caption != null) {
				
					TextPaint tp = new TextPaint();
					tp.setARGB(128, 0, 0, 0);
					// The cast truncates: a 20 px body font gives 16 px captions, a 22 px font
					// gives 17.
					tp.setTextSize((int)(mFontSize*0.8));
					tp.setAntiAlias(true);
					mCaptionLayout = new StaticLayout(caption, tp, getColumnWidth()-40, Layout.Alignment.ALIGN_CENTER, 1f, 0, true);
				} else {
					mCaptionLayout = null;
				}
			} else {
				mBitmap = null;
				mBitmapScale = 1f;
			}
			
			recalcLayout();
		}
		
		/**
		 * Lets onSizeChanged refit a comic page to new view dimensions without decoding the image
		 * again.
		 */
		public void setBitmapScaleAndPadding(float scale, float paddingTop) {
			mBitmapScale = scale;
			mPaddingTop = paddingTop;
			recalcLayout();
		}
		
		/**
		 * Text yields layout size plus padding; a bitmap overrides it with its scaled size.
		 * Example: 800×1200 at scale 0.5 with padding 40 gives 400×640. A caption widens the
		 * element to at least the caption width and adds the caption height plus half the font
		 * size.
		 */
		private void recalcLayout() {
			// テキストレイアウト
			mSize.x = 0f;
			mSize.y = 0f;
			if(mTextLayout != null) {
				mSize.x = mTextLayout.getWidth();
				mSize.y = mTextLayout.getHeight()+mPaddingTop;
			}
			
			// ビットマップレイアウト
			if(mBitmap != null) {
				mSize.x = mBitmap.getWidth() * mBitmapScale;
				mSize.y = mBitmap.getHeight() * mBitmapScale +mPaddingTop;
				if(mCaptionLayout != null) {
					mSize.x = Math.max(mSize.x, mCaptionLayout.getWidth());
					// Example: caption height 32 and font 20 add (int)(32 + 10) = 42 px below the
					// image.
					mSize.y += (int)(mCaptionLayout.getHeight() + mFontSize*0.5);
				}
			}
		}
		
		public float getWidth() {
			return mSize.x;
		}
		public float getHeight() {
			return mSize.y;
		}
		
		public Bitmap getBitmap() {
			return mBitmap;
		}
		
		/**
		 * x and y are the element's top-left in canvas coordinates. Text and its decorations are
		 * drawn in the same translated space, offset down by the top padding; a bitmap is centred
		 * horizontally within mSize.x with its caption underneath.
		 */
		public void draw(Canvas canvas, float x, float y, boolean is_flont_page, float h, float w) {
			
			// テキスト描画
			if(mString != null) {
				canvas.save();
				canvas.translate(x, mPaddingTop + y);

				mTextLayout.draw(canvas);
				
				// Emoji and gaiji glyphs come from a cache keyed by code and box width; on a miss
				// a download starts and the element draws nothing in that box until a later frame
				// finds the bitmap.
				for(MyUtil.TextDecorationItem e : mString.decos) {
					int width = (int)(e.right - e.left);
					int height = (int)(e.bottom - e.top);
					
					if(e.type == MyUtil.TextDecorationItemType.EMOJI) {
						Bitmap bmp = EmojiDownloader.getEmojiBitmap(e.code, width);
						if(bmp != null) {
							// Centres the glyph in its box: a 24 px box with a 20 px bitmap draws
							// at left + 2 and top + 2.
							canvas.drawBitmap(bmp,
								e.left + (width - bmp.getWidth()) / 2,
								e.top + (height - bmp.getHeight()) / 2,
								new Paint(Paint.FILTER_BITMAP_FLAG)
							);
						} else {
							// The callback only invalidates the view; the next onDraw queries the
							// cache again and draws the glyph.
							EmojiDownloader.startDownload(e.code, width, new EmojiDownloader.Renderer() {
								@Override
								public void render(String code, int width, Bitmap bmp) {
									PageScrollView1.this.invalidate();
								}
							});
						}
					}
					else if(e.type == MyUtil.TextDecorationItemType.GAIJI) {
						Bitmap bmp = GaijiDownloader.getGaijiBitmap(e.code, width);
						if(bmp != null) {
							canvas.drawBitmap(bmp,
								e.left + (width - bmp.getWidth()) / 2,
								e.top + (height - bmp.getHeight()) / 2,
								new Paint(Paint.FILTER_BITMAP_FLAG)
							);
						} else {
							GaijiDownloader.startDownload(e.code, width, new GaijiDownloader.Renderer() {
								@Override
								public void render(String code, int width, Bitmap bmp) {
									PageScrollView1.this.invalidate();
								}
							});
						}
					}
					else if(e.type == MyUtil.TextDecorationItemType.DOT_SPAN) {
						// Draws one mark per character from offsetStart up to but not including
						// offsetEnd, each placed above and slightly right of its character.
						for(int i = e.offsetStart; i < e.offsetEnd; i++) {
							int line = mTextLayout.getLineForOffset(i);
							Rect r = new Rect();
							int baseLine = mTextLayout.getLineBounds(line, r);
							// Line bounds include the 1.3 spacing, so dividing restores the base
							// height: bounds of 34 px give 26, and the mark's baseline sits 0.8 ×
							// 26 ≈ 20.8 px above the text baseline, shifted right by 0.3 of the
							// text size.
							int lineHeight = (int)((r.bottom - r.top) / mTextLayout.getSpacingMultiplier());
							
							float left = mTextLayout.getPrimaryHorizontal(i);
							float textSize = mTextLayout.getPaint().getTextSize();
							canvas.drawText("、", left + textSize * 0.3f, baseLine - lineHeight * 0.8f, mTextLayout.getPaint());
						}
					}
				}
				canvas.restore();
			}
			
			// ビットマップ描画
			if(mBitmap != null) {
				canvas.save();
				
				// Centres the scaled image inside the element width, which a wider caption can
				// stretch beyond the image.
				canvas.translate((mSize.x - mBitmap.getWidth() * mBitmapScale) / 2f + x,  mPaddingTop + y);
				
				// Scaling through a Matrix leaves the canvas translation unscaled, so x and y stay
				// in page coordinates.
				Matrix m = new Matrix();
				
				m.postScale(mBitmapScale, mBitmapScale);
				canvas.drawBitmap(mBitmap, m, new Paint(Paint.FILTER_BITMAP_FLAG));
				
				canvas.restore();
				
				if(mCaptionLayout != null)
				{
					canvas.save();
					// The caption starts right below the scaled image, centred on the element
					// width.
					canvas.translate((mSize.x-mCaptionLayout.getWidth())/2f + x, mPaddingTop + y + mBitmap.getHeight()*mBitmapScale);
					mCaptionLayout.draw(canvas);
					canvas.restore();
				}
			
			}
		}
	}
	
	/**
	 * One page of the sequence: its elements stacked top to bottom, its top-left in the shared
	 * scroll space where pages sit side by side at y 0, its load state, and read-ticket data taken
	 * from download response headers.
	 */
	class Page {
		
		/**
		 * Viewable-type constants; elsewhere the code compares the raw type with 2 and 3, sending
		 * type 3 through the read-ticket form and type 2 to the last-work activity.
		 */
		public static final int PAGE_VIEWABLE_VISIBLE = 0;
		public static final int PAGE_VIEWABLE_BLANK = 1;
		public static final int PAGE_VIEWABLE_PREMIUM =2;
		
		private Point mTopLeft = new Point();
		/**
		 * Width starts at the view width at construction time, which is 0 before the view has been
		 * laid out; updateSize replaces it once elements are set.
		 */
		private Point mSize = new Point(PageScrollView1.this.getWidth(), 0);

		private ArrayList<PageElement> mElements = null;
		private PageLoadStatus mLoadStatus = PageLoadStatus.UNLOADED;
		private int mPaddingTop = 0;
		private int mPaddingBottom = 0;
		private int mPageViwableType = 0;
		private int mNovelPageId = 0;
		private int mWorkId = 0;
		private boolean mIsCapturePage;
		/**
		 * A non-blank reason marks the page as a read-ticket form page; unload resets it to an
		 * empty string.
		 */
		private String mReadTicketInvisibleReason = "";
		private String mReadTicketDialogMessage = "";
		private boolean mShowLoginBonusButton = false;
		private int mReadTicketBalance = 0;
		private int mReadTicketSpent = 0; 
		
		public int getWorkId() {
			return mWorkId;
		}
		public void setWorkId(int w) {
			mWorkId = w;
		}
		
		public int getmNovelPageId() {
			return mNovelPageId;
		}
		
		public void setmNovelPageId(int mNovelPageId) {
			this.mNovelPageId = mNovelPageId;
		}
		
		public boolean isCapturePage() {
			return mIsCapturePage;
		}
		public void setIsCapturePage(boolean isCapturePage) {
			this.mIsCapturePage = isCapturePage;
		}
		// コンストラクタ
		private Page(int paddingTop, int paddingBottom) {
			mPaddingTop = paddingTop;
			mPaddingBottom = paddingBottom;
		}
		public PageLoadStatus getLoadStatus() {
			return mLoadStatus;
		}
		/**
		 * A null or blank reason means normal content; any other text makes onDraw open the
		 * read-ticket form instead of drawing the page.
		 */
		public boolean isReadTicketFormPage() {
			return
				!(getReadTicketInvisibleReason() == null ||
				  getReadTicketInvisibleReason().trim().length() == 0);
		}
		/**
		 * Passed to processScroll as canStartPaging: a flip may start only from a page that has
		 * left UNLOADED and is not a form page.
		 */
		public boolean isMoveOKPage() {
			return
				!isReadTicketFormPage() &&
				!(getLoadStatus() == PageLoadStatus.UNLOADED);
		}
		public void setLoadStatus(PageLoadStatus loadStatus) {
			mLoadStatus = loadStatus;
		}
		// ページを解放
		public void unload() {
			// Recycles every element's bitmap, drops the element list and clears reason and
			// message, but keeps balance, spent count and the login-bonus flag. The size is not
			// recomputed, so the page keeps its last extent for positioning.
			if(mElements != null) {
				for(PageElement e : mElements) {
					e.clear();
				}
			}
			mLoadStatus = PageLoadStatus.UNLOADED;
			mReadTicketInvisibleReason = ""; 
			mReadTicketDialogMessage = "";
			mElements = null;
		}
		
		/**
		 * Replaces the point rather than mutating it; updateNearPagePos is the caller and always
		 * passes y 0.
		 */
		public void setPosition(float x, float y) {
			mTopLeft = new Point(x, y);
		}
		public float getLeft() {
			return mTopLeft.x;
		}
		public float getTop() {
			return mTopLeft.y;
		}
		public float getRight() {
			return mTopLeft.x + mSize.x;
		}
		public float getBottom() {
			return mTopLeft.y + mSize.y;
		}
		public float getWidth() {
			return mSize.x;
		}
		public int getPageViwableType() {
			return this.mPageViwableType;
		}
		public void setPageViewableType(int pageViewableType) {
			this.mPageViwableType = pageViewableType;
		}
		/**
		 * Reads the outer view's current page, not this page.
		 */
		public int getCurrentPageWorkId() {
			return mPages.get(mPageIndex).getWorkId();
		}
		
		public String getReadTicketInvisibleReason() {
			return mReadTicketInvisibleReason;
		}
		
		/**
		 * Invalidates so the next onDraw notices the form page and opens the read-ticket form.
		 */
		public void setReadTickteInvisibleReason(String Reason) {
			mReadTicketInvisibleReason = Reason;
			invalidate();
		}
		public String getReadTicketDialogMessage() {
			return mReadTicketDialogMessage;
		}
		
		public void setReadTicketDialogMessage(String message) {
			mReadTicketDialogMessage = message;
		}
		
		public boolean showLoginBonusButton() {
			return mShowLoginBonusButton;
		}
		
		public void setShowLoginBonusButton(boolean show) {
			mShowLoginBonusButton = show;
		}
		
		public int getReadTicketBalance() {
			return mReadTicketBalance;
		}
		
		public void setReadTicketBalance(int balance) {
			mReadTicketBalance = balance;
		}
		
		public int getReadTicketSpent() {
			return mReadTicketSpent;
		}
		
		public void setReadTicketSpent(int spent) {
			mReadTicketSpent = spent;
		}
				
		// １つの要素を取得
		public PageElement getElement(int index) {
			// Returns null for any out-of-range index and for a page whose elements were released
			// by unload.
			return mElements != null && index >= 0 && index < mElements.size() ? mElements.get(index) : null;
		}
		
		// ページ要素の領域を確保
		private void ensurePageElement(int index) {
			// Pads the list with empty elements so an index can be filled out of order; setText(3,
			// ...) on an empty page creates four elements, the first three of zero size.
			if(mElements == null) {
				mElements = new ArrayList<PageElement>();
			}
			while(mElements.size() <= index) {
				mElements.add(new PageElement());
			}
		}
		
		// テキスト要素を更新 (次の要素の位置を返します)
		public int setText(int index, String text, boolean textBold, Layout.Alignment textAlignment, boolean processDecoSpan) {
			// Text width is the column width minus 40 with a floor of 50: a 1080 px column gives
			// 1040, a 60 px column gives 50.
			ensurePageElement(index);
			
			mElements.get(index).setText(text, Math.max(getColumnWidth() - 40, 50), textBold, textAlignment, processDecoSpan);
			
			updateSize();
			return index + 1;
		}
		
		// 空の要素を置きます (次の要素の位置を返します)
		public int setDummy(int index) {
			// Reserves an empty, zero-sized slot so later elements keep their indices.
			ensurePageElement(index);
			updateSize();
			return index + 1;
		}
		
		// 画像要素を更新
		public void setBitmap(int index, Bitmap bmp, float scale, String caption, float paddingTop) {
			// The element takes over the bitmap, so the caller must not recycle it afterwards.
			ensurePageElement(index);
			mElements.get(index).setBitmap(bmp, scale, caption, paddingTop);
			updateSize();
		}
		
		/**
		 * An out-of-range index changes nothing, but the page size is still recomputed.
		 */
		public void setBitmapScaleAndPadding(int index, float scale, float paddingTop) {
			if(mElements != null && index >= 0 && index < mElements.size()) {
				mElements.get(index).setBitmapScaleAndPadding(scale, paddingTop);
			}
			updateSize();
		}
		
		// ページ要素全体のサイズを計算します
		public void updateSize() {
			// Height is top padding plus the sum of element heights plus bottom padding, never
			// less than the view height; width is the view width or the widest element. Example:
			// padding 20, elements 300 and 500, bottom padding 40 give 860, raised to a 1920 px
			// view height.
			float height = mPaddingTop;
			float width = PageScrollView1.this.getWidth();
			// Spread layout applies only when the column is narrower than the view: elements then
			// sit side by side, two per view width, and the height is the tallest element.
			boolean spread = getColumnWidth() < width;
			int col = 0;
			if(mElements != null) {
				for(PageElement e : mElements) {
					if(spread) {
						// 見開きでは要素を半分幅の段に左から並べ、2段で1画面分
						width = Math.max(width, (col++ / 2 + 1) * PageScrollView1.this.getWidth());
						height = Math.max(height, mPaddingTop + e.getHeight());
						continue;
					}
					width = Math.max(width, e.getWidth());
					height += e.getHeight();
				}
			}
			
			height += mPaddingBottom;
			mSize.x = width;
			mSize.y = Math.max(height, PageScrollView1.this.getHeight());
		}
		
		// ページ要素を描画
		public void draw(Canvas canvas, boolean is_flont_page, boolean is_mooving_page, float start_y, boolean stop_y) {
			// ページに背景色を塗布
			Paint pntWhite = new Paint();
			// Opaque white background, drawn before the elements so they paint over it.
			pntWhite.setARGB(255, 255, 255, 255);
			if(mWhiteBackground)canvas.drawRect(mTopLeft.x, mTopLeft.y,
				mTopLeft.x+mSize.x, mTopLeft.y+mSize.y, pntWhite);
			else
			{
				float start_white = mTopLeft.y;
				// stop_y shifts the background down by the current vertical scroll so it stays in
				// the viewport while a returning page slides over.
				if(stop_y) start_white += mScrollPos.y;
				canvas.drawRect(5+mTopLeft.x, start_white,
					mTopLeft.x+mSize.x-5, start_white+mSize.y, pntWhite);
			}
			// ページ要素を描画する
			if(mElements != null) {
				// 左右センタリングした位置で、上から順に描画していきます。
				float y = mTopLeft.y + mPaddingTop;
				// By default elements are placed in page coordinates; a page that is not moving is
				// instead drawn relative to the current vertical scroll, staying fixed on screen
				// while the other page slides.
				if(!is_mooving_page) y = mPaddingTop+mScrollPos.y;
				// A non-zero start_y (the scroll y at touch start, used when going back) anchors
				// the elements to where the page was when the drag began.
				if(start_y != 0) y = -start_y+mPaddingTop+mScrollPos.y;  

				boolean spread = getColumnWidth() < PageScrollView1.this.getWidth();
				int col = 0;
				for(PageElement e : mElements) {
					// 見開きでは各要素を自分の段に置きます
					float colLeft = spread ? col++ * getColumnWidth() : 0;
					// Side margin that centres an element narrower than the column.
					float sidemergin = (getColumnWidth() - e.getWidth()) / 2f;
					float x;
					// An element at least as wide as the column cannot be centred, so it starts at
					// the column's left edge.
					if(e.getWidth() >= getColumnWidth())
					{
						// 画面幅よりも大きい場合にはセンタリングできないので左端に合わせる
						x = mTopLeft.x + colLeft;

					}
					else x = mTopLeft.x + colLeft + sidemergin;
					// For novels the page drawn behind takes the current scroll x, so it stays
					// still under the page sliding across it.
					if(!is_flont_page)
					{
						if(mWorkType == WorkType.NOVEL)
							x = mScrollPos.x + colLeft + sidemergin;
					}

					e.draw(canvas, x, y,is_flont_page,0,0);
					// Spread elements share one row, so y advances only in stacked layout.
					if(!spread) y += e.getHeight();
				}
			}
		}
		
		
	}
	
	/**
	 * Indexed in step with mPageInfoList; ensurePage grows it, and loadUnloadPages assumes it
	 * holds at least one Page per info entry.
	 */
	ArrayList<Page> mPages = new ArrayList<Page>();
	/**
	 * Per-page string maps (work_id, page_no, page_viewable_type, image_url and so on); page-list
	 * callbacks replace the whole array.
	 */
	StringMapArray mPageInfoList = new StringMapArray(); // ページごとの情報
	/**
	 * Installed by each setContent method and nulled by removePages; with no downloader,
	 * loadUnloadPages unloads in-range pages instead of requesting them.
	 */
	private PageScrollView.PageDownloader mPageDownloader = null;
	/**
	 * Reading direction: false puts page index+1 to the right, true puts it to the left, and
	 * updateNearPagePos, clipScrollPos and processScroll swap their left and right roles on it.
	 */
	private boolean mPageToLeft = false;
	private int mPagePaddingTop = 0;
	private int mPagePaddingBottom = 0;
	private String mLastPageComment = null;
	private String mWorkSubject = null;
	/**
	 * Throttles the last-page toast and the last-work activity to one showing per 4000 ms.
	 */
	private long mLastPageCommentDisplayedTime = 0;
	
	
	//======
	// あるページのロード状態を表す
	enum PageLoadStatus {
		/**
		 * Set to LOADING by loadUnloadPages before a request, LOADED by a successful callback,
		 * UNLOADED by unload or a failed download; callbacks that find a page no longer LOADING
		 * discard their result.
		 */
		UNLOADED,
		LOADING,
		LOADED
	}
	
	// 待機中の画面更新タスクの件数
	private int mQueueCnt = 0;
	/**
	 * Bound to the main looper so animation frames and delayed runnables touch the view on the UI
	 * thread.
	 */
	private Handler mHandler;
	public PageScrollView1(Context context) {
		super(context);
		mHandler = new Handler(Looper.getMainLooper());
		initPageScrollView1();
	}
	public PageScrollView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHandler = new Handler(Looper.getMainLooper());
		initPageScrollView1();
	}
	
	/**
	 * Gaining focus reloads the font size and loads the pages around the current index; losing
	 * focus unloads every loading or loaded page to free bitmaps.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if(hasWindowFocus) {

			// フォントサイズ
			MyUtil.NovelFontSizeSetting s = MyUtil.getNovelFontSizeSetting(this.getContext());
			// Medium is the default; only the LARGE and SMALL settings replace it.
			mFontSize = this.getResources().getDimension(R.dimen.pageview_body_medium_text_size);
			switch(s) {
			case LARGE:
				mFontSize = this.getResources().getDimension(R.dimen.pageview_body_large_text_size);
				break;
			case SMALL:
				mFontSize = this.getResources().getDimension(R.dimen.pageview_body_small_text_size);
				break;
			}
			
			loadUnloadPages();
		} else {
			unloadContent();
		}
	}
	
	// アニメーションを開始
	protected void startAnimation() {
		// Posts a frame only when none is queued and the window has focus, so repeated calls from
		// touch events do not stack frames; mPageMoving lets the task keep rescheduling itself.
		if(mQueueCnt == 0 && hasWindowFocus()) {
			mPageMoving = true;
			mQueueCnt++;
			mHandler.postDelayed(new ScreenUpdateTask(), 0);
		}
	}

	// アニメーションを停止
	protected void stopAnimation() {
		// Only clears the flag; an already queued frame still runs once and then does not repost.
		mPageMoving = false;
	}
	
	// 画面サイズ変更ハンドラ
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Refits the first element of every comic page to the new view size and centres it
		// vertically. Example: a 1080×1920 view and an 800×1200 image give min(1.35, 1.6) = 1.35,
		// a scaled height of 1620 and a top padding of 150.
		if(mWorkType == WorkType.COMIC && mPages != null && mPageIndex >= 0 && mPageIndex < mPages.size()) {
			for(int i = 0; i < mPages.size(); i++) {
				Page page = mPages.get(i);
				PageElement e = page.getElement(0);
				if(e != null && e.getBitmap() != null &&
						e.getBitmap().getWidth() > 0 && e.getBitmap().getHeight() > 0) {
					
					// 画面に収まり、画面の上下中央に来るようにスケーリングします。
					Bitmap bmp = e.getBitmap();
					float scale = Math.min((float)getWidth() / bmp.getWidth(), (float)getHeight() / bmp.getHeight());
					float paddingTop = 0;
					
					if(bmp.getHeight() * scale < getHeight()) {
						paddingTop = (int)((getHeight() - bmp.getHeight() * scale) / 2f);
					}
					
					page.setBitmapScaleAndPadding(0, scale, paddingTop);
					
					// ビューを再描画
					invalidate();
				}
			}
		}
	}
	
	/**
	 * One animation frame: advances the zoom animation, applies inertial scroll when the finger is
	 * up, applies friction, fires scroll callbacks, ends scrolling once motion stops, ticks the
	 * spinner, and reposts itself 50 ms later while mPageMoving stays set.
	 */
	private class ScreenUpdateTask implements Runnable {
		@Override
		public void run() {
			// Decremented first so startAnimation called later in this run sees 0 and may queue
			// the next frame.
			if(mQueueCnt > 0) {
				mQueueCnt--;
			}
			long tm = System.currentTimeMillis();
			
			// ズーム・パンを更新します。
			if(Math.abs(mScaleFrom - mScaleTo) > 0.01f) {
				// Screen offset of the zoom pivot before the scale changes; the new scroll keeps
				// that point under the same screen pixel. Example: pivot x 500, scroll 300, scale
				// 1 gives 200; at scale 2 the scroll becomes 500 − 200/2 = 400.
				Point pvScr = new Point(
					(mScalePivot.x - mScrollPos.x) * mScale,
					(mScalePivot.y - mScrollPos.y) * mScale
				);
				
				if(mScrollMode == ScrollMode.IN_PAGE) {
					// Linear interpolation between start and target scale, stepping 0.1 per frame,
					// so a zoom begun by double tap (position 0.1) completes in about nine 50 ms
					// frames.
					mScale = mScaleFrom * (1f - mScalePos) + mScaleTo * mScalePos;
					mScalePos += 0.1f;
					
					if(mScalePos >= 1f) {
						mScale = mScaleTo;
						mScaleFrom = mScaleTo;
						mScalePos = 0.0f;
					}
				} else {
					// Outside in-page scrolling there is no easing: the scale jumps straight to
					// the target.
					mScale = mScaleTo;
					mScaleFrom = mScaleTo;
					mScalePos = 0.0f;
				}
				
				
				Point newScrollPos = new Point(
					mScalePivot.x - pvScr.x / mScale,
					mScalePivot.y - pvScr.y / mScale
				);

				newScrollPos = clipScrollPos(newScrollPos, EnumSet.of(ClipPage.CUR_PAGE), null);
				setScrollPos(newScrollPos.x, newScrollPos.y);
			}
			
			// タッチしていなければ、慣性スクロール処理を更新します。
			if(!mTouchIsDown) {
				// The distance flown since the last step is velocity (px/s) × elapsed ms / 1000:
				// 2000 px/s over 50 ms gives 100 px, which processScroll divides by the scale.
				ClippedBounds clippedBounds = new ClippedBounds();
				
				Point delta = new Point(
					mScrollVel.x * (tm - mScrollTimeStamp) / 1000,
					mScrollVel.y * (tm - mScrollTimeStamp) / 1000
				);
				// Flinging can also start a page flip, but only from a page that allows paging.
				processScroll(
					mScrollPos,
					delta,
					mPages != null && mPages.size() > mPageIndex && mPages.get(mPageIndex).isMoveOKPage(),
					clippedBounds
				);
				mScrollTimeStamp = tm;

				
				// Each velocity component heading into an edge that clipping stopped at is zeroed,
				// so a fling does not keep pushing against the page border.
				if(clippedBounds.left && mScrollVel.x > 0f) {
					mScrollVel.x = 0f;
				}
				if(clippedBounds.top && mScrollVel.y > 0f) {
					mScrollVel.y = 0f;
				}
				if(clippedBounds.right && mScrollVel.x < 0f) {
					mScrollVel.x = 0f;
				}
				if(clippedBounds.bottom && mScrollVel.y < 0f) {
					mScrollVel.y = 0f;
				}
			}
			
			// 慣性
			if(mScrollMode == ScrollMode.IN_PAGE) {
				// Friction of 30 px/s per frame, applied only while scrolling inside a page: 1000
				// px/s reaches 0 after 34 frames, about 1.7 s. During a flip velocity is kept.
				float acc = 30f;
				if(mScrollVel.x > 0f) {
					mScrollVel.x = Math.max(0f, mScrollVel.x - acc);
				} else {
					mScrollVel.x = Math.min(0f, mScrollVel.x + acc);
				}
				if(mScrollVel.y > 0f) {
					mScrollVel.y = Math.max(0f, mScrollVel.y - acc);
				} else {
					mScrollVel.y = Math.min(0f, mScrollVel.y + acc);
				}
			}
			
			// アニメーション継続
			if(mIsScrolling) {
				if(mScrollEventListener != null) {
					mScrollEventListener.onScroll();
				}
				
				// Scrolling ends once the finger is up, both velocity components are under 0.1
				// px/s and no zoom is in progress; onEndScroll fires once at that point.
				if(!mTouchIsDown &&
				   Math.abs(mScrollVel.x) < 0.1f && Math.abs(mScrollVel.y) < 0.1f &&
				   Math.abs(mScaleFrom - mScaleTo) < 0.01f)
				{
					mIsScrolling = false;
					if(mScrollEventListener != null) {
						mScrollEventListener.onEndScroll();
					}
				}

				// Frames keep coming while mIsScrolling is set; once it is false, stopAnimation
				// lets the frame chain stop.
				startAnimation();
			} else {
				stopAnimation();
			}
			
			// 処理中アニメーションを進行
			
			if(mProgressAnimLastUpdatedTime + PROGRESS_ANIM_INTERVAL_MS <= tm) {
				// Advances the spinner at most once per 300 ms; the modulo keeps the counter from
				// overflowing.
				mProgressAnimCnt = (mProgressAnimCnt + 1) % 100000000;
				mProgressAnimLastUpdatedTime = System.currentTimeMillis();
			}
			
			// 再スケジュール
			if(mPageMoving && mQueueCnt == 0 && hasWindowFocus()) {
				// Reposts only if no frame was queued by the startAnimation call above, so one run
				// never leaves two frames pending.
				mQueueCnt++;
				mHandler.postDelayed(this, 50);
			}
		}
	}
	
	/**
	 * Spinner frames, cycled by mProgressAnimCnt modulo their count.
	 */
	static int[] loadingBitmapRes = {
		R.drawable.loading1,
		R.drawable.loading2,
		R.drawable.loading3,
		R.drawable.loading4
	};
	
	/**
	 * Static cache of decoded spinner bitmaps keyed by resource id, shared by every instance of
	 * the view.
	 */
	static HashMap<Integer, Bitmap> mLoadingBitmaps = new HashMap<Integer, Bitmap>();
	/**
	 * Draws under zoom and scroll: during a flip toward the next page that page goes underneath,
	 * then the current page, and when flipping back the previous page goes on top. The loading
	 * overlay is drawn afterwards in screen coordinates.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		

		boolean shouldDrawProgressAnim = false;

		// スクロール・ズーム情報を反映します。
		canvas.save();
		// Scale before translate means scroll positions are in unscaled content units.
		canvas.scale(mScale, mScale);
		canvas.translate(-mScrollPos.x, -mScrollPos.y);
		

		if(mPageIndex >= 0 && mPageIndex < mPages.size()) {
			
			// ページを描画します。
			if(mPages.get(mPageIndex).isReadTicketFormPage()) {
				// A form page opens the read-ticket form rather than drawing its content.
				openReadTicketForm(mPages.get(mPageIndex).getReadTicketInvisibleReason(), mPages.get(mPageIndex).getReadTicketDialogMessage(), mPages.get(mPageIndex).showLoginBonusButton());
			} else {

				// ページフリップの左/右
				if(!mPageToLeft) {
					// The incoming page is drawn first so the current page, drawn next, covers it
					// as it slides away.
					if(mScrollMode == ScrollMode.TO_RIGHT_PAGE && mPageIndex + 1 < mPages.size()) {
						mPages.get(mPageIndex+1).draw(canvas, false,false,0,false);
					}
				} else {
					if(mScrollMode == ScrollMode.TO_LEFT_PAGE && mPageIndex + 1 < mPages.size()) {
						mPages.get(mPageIndex+1).draw(canvas, false,false,0,false);
					}
				}
				boolean is_front_page = false;
				boolean is_moving_page = false;
				float start_y = 0;
				//スクロールモードによって is_front_page, is_moving_page の値を変える
				if(mScrollMode == ScrollMode.IN_PAGE){
					// In-page scrolling and flips toward the next page draw the current page in
					// front, moving with the scroll.
					is_front_page = true;
				 	is_moving_page = true;
				}
				
				if ((mPageToLeft && mScrollMode == ScrollMode.TO_LEFT_PAGE) || (!mPageToLeft && mScrollMode == ScrollMode.TO_RIGHT_PAGE)) {
					is_front_page = true;
					is_moving_page = true;
				}
				
				// 戻る場合
				if((!mPageToLeft && mScrollMode == ScrollMode.TO_LEFT_PAGE) || (mPageToLeft && mScrollMode == ScrollMode.TO_RIGHT_PAGE)) {
					// Going back keeps the current page still underneath, anchored at the scroll y
					// from touch start, while the previous page slides over it.
					start_y = mScrollPosTouchStart.y;
					is_moving_page = false;
				}
				
				mPages.get(mPageIndex).draw(canvas,is_front_page,is_moving_page,start_y,false);
				
				// 現在のページがロード済みでなければ「処理中」サインを表示
				shouldDrawProgressAnim = mPages.get(mPageIndex).mLoadStatus == PageLoadStatus.LOADED? false : true;
				
				// ページフリップ左/右の時
				if(!mPageToLeft) {
					// The previous page is drawn last so it lies over the current page; in
					// left-to-right order it is drawn with stop_y so its background follows the
					// viewport.
					if(mScrollMode == ScrollMode.TO_LEFT_PAGE && mPageIndex > 0) {
						mPages.get(mPageIndex-1).draw(canvas, true,false,0,true);
					}
				} else {
					if(mScrollMode == ScrollMode.TO_RIGHT_PAGE && mPageIndex > 0) {
						mPages.get(mPageIndex-1).draw(canvas, true,false,0,false);
					}
				}
			}
		} else {
			shouldDrawProgressAnim = true;
		}
		
		canvas.restore();
		
		//======
		// 必要ならば「処理中」のシンボルをスクロールに関係なく描画します
		if(shouldDrawProgressAnim) {
			// Dims the whole view with black at alpha 76 of 255, about 30 %.
			canvas.drawARGB(76, 0, 0, 0);
			
			// Picks the spinner frame from the counter that ScreenUpdateTask advances.
			int resId = loadingBitmapRes[mProgressAnimCnt % loadingBitmapRes.length];
			Bitmap bmp = mLoadingBitmaps.get(resId);
			if(bmp == null) {
				bmp = ((BitmapDrawable)getContext().getResources().getDrawable(resId)).getBitmap();
				mLoadingBitmaps.put(resId, bmp);
			}
			
			
			// Centred horizontally and placed at the view height divided by 2.618: a 1920 px view
			// puts the spinner top at about 733 px.
			canvas.drawBitmap(bmp, (getWidth() - bmp.getWidth()) / 2, getHeight() / 2.618f, new Paint());

			// Told true while the overlay shows and false once the page is drawn normally.
			if(mShowPingErrMsgListener != null) {
				mShowPingErrMsgListener.onShowPingErrMsg(true);
			}

		} else {
			// Once the current page is drawn and scrolling is within the page, frames are no
			// longer needed for the spinner.
			if(mScrollMode == ScrollMode.IN_PAGE) {
				stopAnimation();
			}
			if(mShowPingErrMsgListener != null) {
				mShowPingErrMsgListener.onShowPingErrMsg(false);
			}

		}

	}
	
	/**
	 * Edges that clipScrollPos reached or passed; ScreenUpdateTask uses them to zero the matching
	 * velocity component.
	 */
	private static class ClippedBounds {
		public boolean left = false;
		public boolean top = false;
		public boolean right = false;
		public boolean bottom = false;
	}
	
	private int mProgressAnimCnt = 0;
	private long mProgressAnimLastUpdatedTime = 0;
	/**
	 * Minimum time in ms between spinner frames.
	 */
	private final int PROGRESS_ANIM_INTERVAL_MS = 300;

	/**
	 * Time of the last inertial step; touch events reset it so the first fling frame measures from
	 * the release, not from an old frame.
	 */
	private long mScrollTimeStamp = 0;
	// マルチタッチ対応
	private float mTouchZoomStartDistance;
	private float mTouchZoomStartScale;	
	/**
	 * Always consumes the event. DOWN records the start; MOVE scrolls from the touch-start
	 * position by the total finger offset, or pinch-zooms; UP turns a short stationary touch into
	 * a tap or double tap and otherwise sets fling velocity. Frames run while a finger is down.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		
		int action = event.getAction();
		// Masking strips the pointer-index bits that multi-touch events carry in the action value.
		int actionCode = action & MotionEvent.ACTION_MASK; // マルチタッチでも正しく動くようAction をマスクして値を抜き出す
		VersionDependentAPI.Invoker api = VersionDependentAPI.getInstance();

		if(actionCode == MotionEvent.ACTION_DOWN) {
			// 画面がタッチ・・・スクロール停止
			mTouchIsDown = true;
			// Stops any fling by marking the finger down and starting a fresh sample history.
			mTouchDownTime = System.currentTimeMillis();
			mTouchPtList.reset(event.getX(), event.getY(), event.getEventTime());
			// A copy, so later scroll updates leave the drag origin intact.
			mScrollPosTouchStart = new Point(mScrollPos);
			
			mScrollTimeStamp = System.currentTimeMillis();
			mIsScrolling = true;
			
			// コールバック
			if(mScrollEventListener != null) {
				mScrollEventListener.onBeginScroll();
			}
		} else if(actionCode == MotionEvent.ACTION_UP) {
			// 画面操作がおわった・・・慣性を発生させたりダブルタップを処理したり

			mTouchIsDown = false;
			// tm is compared with the down time and the previous tap time below.
			long tm = System.currentTimeMillis();
			
			// 開始座標からほとんど動いていなければタップとして扱います
			if(Math.abs(mTouchPtList.getXStart() - event.getX()) < 5.0f &&
			   Math.abs(mTouchPtList.getYStart() - event.getY()) < 5.0f) {
				// A tap has moved under 5 px on both axes and lasted under 200 ms; a second tap
				// within 800 ms of the previous one counts as a double tap.
				if(tm - mTouchDownTime < 200) {
					if(tm - mTouchTapTime < 800) {
						// ダブルタップ
						mTouchDblTapTime = System.currentTimeMillis();
						// Zoom by double tap works only while scrolling within a page and when no
						// zoom animation is in progress.
						if(mScrollMode == ScrollMode.IN_PAGE) {
							if(mScaleFrom == mScaleTo) {
								mScaleFrom = mScale;
								// Cycles the zoom: under 2 goes to 2, under 3 goes to 3, anything
								// else returns to 1.
								mScaleTo = mScaleFrom < 2.0f ? 2.0f : (mScaleFrom < 3.0f ? 3.0f : 1.0f);
								mScalePos = 0.1f;
								// Pivot is the tapped point in content coordinates, so the zoom
								// centres there.
								mScalePivot = new Point(mScrollPos.x + event.getX() / mScale, mScrollPos.y + event.getY() / mScale);
							}
						}
					} else {
						// シングルタップ
				        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							// Runs 600 ms after a single tap and acts only if no double tap
							// happened in the last 600 ms.
							@Override
							public void run() {
								PageScrollView1 psv = PageScrollView1.this;
								long tm = System.currentTimeMillis();
								if(mTouchDblTapTime == 0 || mTouchDblTapTime + 600 < tm) {
									if(psv.getParent() instanceof ViewGroup) {
									}
								}
							}
						}, 600);
					}
					
					// 前回のタップイベントを記録
					mTouchTapTime = tm;
				} else {
					// A touch held still for 200 ms or more takes its velocity from the sample
					// history instead of acting as a tap.
					mScrollVel = mTouchPtList.getVelocity();
					mScrollTimeStamp = System.currentTimeMillis();
				}
			} else {
				mScrollVel = mTouchPtList.getVelocity();
				mScrollTimeStamp = System.currentTimeMillis();

			}
		} else if(actionCode == MotionEvent.ACTION_CANCEL) {
			mTouchIsDown = false;
			mScrollVel = mTouchPtList.getVelocity();
			mScrollTimeStamp = System.currentTimeMillis();
		} else if(actionCode == MotionEvent.ACTION_OUTSIDE) {
			mTouchIsDown = false;
			mScrollVel = mTouchPtList.getVelocity();
			mScrollTimeStamp = System.currentTimeMillis();
		} else if(actionCode == MotionEvent.ACTION_MOVE) {
			if(mTouchIsDown) {
				if(VersionDependentAPI.isSdk5OrNewer() && mTouchZoomIsDown) {
					// ピンチズーム
					float dx = (api.motionEventGetX(event, 0) - api.motionEventGetX(event, 1));
					float dy = (api.motionEventGetY(event, 0) - api.motionEventGetY(event, 1));
					float dist = (float)Math.sqrt(dx * dx + dy * dy);
					
					// センタがずれないようにスクロール位置を補正する
					Point pvScr = new Point(
						(mTouchZoomPivot.x - mScrollPos.x) * mScale,
						(mTouchZoomPivot.y - mScrollPos.y) * mScale
					);
					
					// Example: start scale 1, start distance 200, current distance 500 gives 2.5,
					// then clamped to 1..4.
					mScale = mTouchZoomStartScale * dist / mTouchZoomStartDistance;
					mScale = Math.min(Math.max(mScale, 1.0f), 4.0f);
					
					Point newScrollPos = new Point(
						mTouchZoomPivot.x - pvScr.x / mScale,
						mTouchZoomPivot.y - pvScr.y / mScale
					);

					newScrollPos = clipScrollPos(newScrollPos, EnumSet.of(ClipPage.CUR_PAGE), null);
					setScrollPos(newScrollPos.x, newScrollPos.y);					
				} else {
					// 通常のスクロール
					mTouchPtList.add(event.getX(), event.getY(), event.getEventTime());
					
					// The offset is measured from the gesture's first sample and applied to the
					// scroll at touch start, so small errors do not build up across move events.
					float dx = event.getX() - mTouchPtList.getXStart();
					float dy = event.getY() - mTouchPtList.getYStart();
					
					ClippedBounds clippedBounds = new ClippedBounds();
					
					processScroll(mScrollPosTouchStart,
						new Point(dx, dy),
						mPages != null && mPages.size() > mPageIndex && mPages.get(mPageIndex).isMoveOKPage(),
						clippedBounds
					);
				}

				// スクロールコールバック
				if(mIsScrolling) {
					if(mScrollEventListener != null) {
						mScrollEventListener.onScroll();
					}
				}
			}
		} else if(VersionDependentAPI.isSdk5OrNewer() && actionCode == MotionEvent.ACTION_POINTER_DOWN) {
			// ２本指が離れていればズーム処理を開始
			float dx = (api.motionEventGetX(event, 0) - api.motionEventGetX(event, 1));
			// Zoom starts only with exactly two pointers more than 10 px apart; the pivot is their
			// midpoint in content coordinates.
			float dy = (api.motionEventGetY(event, 0) - api.motionEventGetY(event, 1));
			float x = (api.motionEventGetX(event, 0) + api.motionEventGetX(event, 1)) / 2f;
			float y = (api.motionEventGetY(event, 0) + api.motionEventGetY(event, 1)) / 2f;
			float dist = (float)Math.sqrt(dx * dx + dy * dy);
			
			// The mTouchZoomIsDown check keeps a third finger from restarting the pinch.
			if(!mTouchZoomIsDown &&
			   api.motionEventGetPointerCount(event) == 2 &&
			   dist > 10) {
				mTouchZoomIsDown = true;
				mTouchZoomStartDistance = dist;
				mTouchZoomStartScale = mScale;				
				mTouchZoomPivot = new Point(mScrollPos.x + x / mScale, mScrollPos.y + y / mScale);
			}
		} else if(VersionDependentAPI.isSdk5OrNewer() && actionCode == MotionEvent.ACTION_POINTER_UP) {
			// Ends the pinch when one of two fingers lifts.
			if(mTouchZoomIsDown && api.motionEventGetPointerCount(event) == 2) {
				// ズーム処理終了
				mTouchZoomIsDown = false;
				// The history is cleared and the drag origin reset to the current scroll, so the
				// next move sample becomes the new start and the remaining finger scrolls without
				// a jump.
				mTouchPtList.clear();
				mScrollPosTouchStart = new Point(mScrollPos);
				mScrollTimeStamp = System.currentTimeMillis();
			}
		}
		
		// アニメーション
		if(mTouchIsDown) {
			startAnimation();
		}
		
		return true;
	}
	
	
	
	/**
	 * One touch sample: position and event time in ms.
	 */
	private static class TouchPt {
		public Point mPt;
		public long mTimeStamp;
		
		public TouchPt(Point pt, long timeStamp) {
			mPt = pt;
			mTimeStamp = timeStamp;
		}
	}
	
	/**
	 * IN_PAGE scrolls within the current page; TO_RIGHT_PAGE and TO_LEFT_PAGE hold while a flip
	 * toward a neighbour is under way.
	 */
	private ScrollMode mScrollMode = ScrollMode.IN_PAGE;
	
	private boolean mIsScrolling = false;
	/**
	 * Top-left of the viewport in unscaled content coordinates; onDraw translates by its negative.
	 */
	private Point mScrollPos = new Point();
	private Point mScrollPosTouchStart = new Point();
	private Point mScrollVel = new Point();
	private float mScale = 1f;
	/**
	 * Zoom animation state: start scale, target scale, progress 0..1 and pivot; a zoom counts as
	 * running while start and target differ by more than 0.01.
	 */
	private float mScaleFrom = 1.0f;
	private float mScaleTo = 1f;
	private float mScalePos = 0.0f;
	private Point mScalePivot = new Point();
	
	private boolean mTouchIsDown = false;
	private long mTouchDownTime = 0;
	private long mTouchTapTime = 0;
	private long mTouchDblTapTime = 0;
	private TouchPtList mTouchPtList = new TouchPtList();
	private boolean mTouchZoomIsDown = false;
	private Point mTouchZoomPivot = new Point();
	
	/**
	 * Touch samples of the current gesture, giving its start point and its fling velocity.
	 */
	private static class TouchPtList {
		private ArrayList<TouchPt> mPtArray = new ArrayList<TouchPt>();
		
		public TouchPtList() {
		}
		
		public void clear() {
			mPtArray.clear();
		}
		
		public void reset(float x, float y, long timeStamp) {
			mPtArray.clear();
			mPtArray.add(new TouchPt(new Point(x, y), timeStamp));
		}
		
		public void add(float x, float y, long timeStamp) {
			mPtArray.add(new TouchPt(new Point(x, y), timeStamp));
		}
		
		/**
		 * Velocity in px/s between the newest sample and one up to 10 samples earlier; fewer than
		 * 4 samples give zero velocity. Example: 150 px over 100 ms gives 1500 px/s.
		 */
		public Point getVelocity() {
			if(mPtArray.size() >= 4) {
				// With 6 samples the older point is index 0; with 20 samples it is index 9, ten
				// samples back.
				TouchPt p1 = mPtArray.get(mPtArray.size() - 1 - Math.min(mPtArray.size() - 1, 10));
				TouchPt p2 = mPtArray.get(mPtArray.size() - 1);
				
				return new Point(
					(p2.mPt.x - p1.mPt.x) / (p2.mTimeStamp - p1.mTimeStamp) * 1000,
					(p2.mPt.y - p1.mPt.y) / (p2.mTimeStamp - p1.mTimeStamp) * 1000
				);
			}
			return new Point();
		}
		
		/**
		 * Returns 0 for an empty list, as after a pinch clears it.
		 */
		public float getXStart() {
			return mPtArray.size() > 0 ? mPtArray.get(0).mPt.x : 0f;
		}
		
		public float getYStart() {
			return mPtArray.size() > 0 ? mPtArray.get(0).mPt.y : 0f;
		}
	}
	
	private void initPageScrollView1() {
	}
	
	//======
	// ページをすべてアンロード
	@Override
	public void removePages() {
		// Unloads and drops every page, resets the index and info list and removes the downloader;
		// each setContent method calls this before requesting a new page list.
		if(mPages != null) {
			for(Page p : mPages) {
				p.unload();
			}
			mPages.clear();
		}
		mPageIndex = 0;
		mPageInfoList.clear();
		mPageDownloader = null;
	}
	
	//======
	// 現在のページの左右に隣のページを配置します
	final void updateNearPagePos() {
		// Places the immediate neighbours flush against the current page at y 0. Left-to-right
		// example: a current page at x 0 with width 1080 puts page index+1 at 1080 and a 1080-wide
		// page index−1 at −1080; with mPageToLeft the sides swap. Pages further away keep their
		// old positions.
		if(!mPageToLeft) {
			if(mPageIndex + 1 < mPages.size()) {
				Page c = mPages.get(mPageIndex);
				Page p = mPages.get(mPageIndex + 1);
				p.setPosition(c.getRight(), 0);
			}
			if(mPageIndex > 0 && mPageIndex < mPages.size()) {
				Page c = mPages.get(mPageIndex);
				Page p = mPages.get(mPageIndex - 1);
				p.setPosition(c.getLeft() - p.getWidth(), 0);
			
			}
		} else {
			if(mPageIndex + 1 < mPages.size()) {
				Page c = mPages.get(mPageIndex);
				Page p = mPages.get(mPageIndex + 1);
				p.setPosition(c.getLeft() - p.getWidth(), 0);
			}
			if(mPageIndex > 0 && mPageIndex < mPages.size()) {
				Page c = mPages.get(mPageIndex);
				Page p = mPages.get(mPageIndex - 1);
				p.setPosition(c.getRight(), 0);

			}
		
		}
	}
	
	//======
	// 必要ならばページを作る
	final void ensurePage(int index) {
		// Appends pages up to the index, copying work_id from the matching info entry when one
		// exists, then repositions the neighbours.
		while(mPages.size() <= index) {
			mPages.add(new Page(mPagePaddingTop, mPagePaddingBottom));
			
			// ページに対応するwork_idを設定します
			if(mPageInfoList.size() >= mPages.size() && mPageInfoList.safeGet(mPages.size() - 1).containsKey("work_id")) {
				mPages.get(mPages.size() - 1).setWorkId(mPageInfoList.safeGet(mPages.size() - 1).getInt("work_id"));
			}
		}
		updateNearPagePos();
	}
	
	//======
	// 現在位置の2ページ前から4ページ後までをロードし、
	// それより離れたロード済みのページは解放します
	private void loadUnloadPages() {
		loadUnloadPages(false);
	}
		
	/**
	 * Keeps pages from mPageIndex−2 to mPageIndex+4 loaded: at index 5 that is pages 3 to 9.
	 * Loaded pages outside are unloaded; unloaded pages inside are marked LOADING and requested.
	 * Only the current page's request carries the agreement flag.
	 */
	private void loadUnloadPages(boolean ReadTicketAgree) {
		int pageIndex = 0;
		for(StringMap pageInfo : mPageInfoList) {
			Page p = null;
			if(pageIndex >= 0 && pageIndex < mPages.size()) {
				p = mPages.get(pageIndex);
				if(p == null) {
					continue;
				}
			}
			
			// The viewable type is copied from the info list on every pass, overwriting what a
			// download callback may have set.
			int pageViewableType =  MyUtil.parseInt(pageInfo.safeGet("page_viewable_type"));
			p.setPageViewableType(pageViewableType);
			
			// Example: at index 0 the window covers pages 0 to 4, since the lower bound −2 matches
			// no page.
			if(pageIndex < mPageIndex - 2 || mPageIndex + 4 < pageIndex) { 
				// ページを読み込まない距離なら解放
				if(p.getLoadStatus() == PageLoadStatus.LOADED) {
					p.unload();
				}
			} else {
				// ページを読み込む距離
				if(p.getLoadStatus() == PageLoadStatus.UNLOADED) {
					// A type 3 page other than the current one is not requested; it stays unloaded
					// until it becomes current.
					if(mPageIndex != pageIndex &&
					   p.getPageViwableType() == 3) {
						p.unload();
					} else {
						// LOADING must be set before the request so the callback, which checks for
						// LOADING, accepts the result.
						p.setLoadStatus(PageLoadStatus.LOADING);

						// ページをロード
						if(mPageDownloader != null) {
							// Pages fetched this way report back through the renderer the current
							// setContent method installed.
							mPageDownloader.downloadPage(pageIndex,ReadTicketAgree && mPageIndex == pageIndex);
						} else {
							p.unload();
						}
					}
				}
			}
			pageIndex++;
		}

		// Asks the runtime to collect the bitmaps just released.
		System.gc();
	}
	
	//======
	// コンテンツをアンロード
	public void unloadContent() {

		// Unloads every page that is loading or loaded; a LOADING page going back to UNLOADED
		// makes its pending callback discard the result.
		int pageIndex = 0;
		if(mPageInfoList != null) {
			for(StringMap info : mPageInfoList) {
				Page p = null;
				if(mPages != null && pageIndex >= 0 && pageIndex < mPages.size()) {
					p = mPages.get(pageIndex);
				}
				
				if(p != null && (p.getLoadStatus() == PageLoadStatus.LOADING || p.getLoadStatus() == PageLoadStatus.LOADED)) {
					p.unload();
				}
				pageIndex++;
			}
			System.gc();
		}
	}
	
	//======
	// 画面スクロール位置を指定
	private void setScrollPos(float x, float y) {
	
		// Every scroll change ends in a redraw.
		mScrollPos.x = x;
		mScrollPos.y = y;
		
		invalidate();
	}
	
	//======
	// スクロール位置を指定したページの範囲内に収めます
	private Point clipScrollPos(Point v, Set<ClipPage> clipPages, ClippedBounds outBounds) {
		// Clamps v into the union of the chosen pages, shrunk by one viewport at the current
		// scale. Example: a page spanning 0..1080 × 0..3000 in a 1080×1920 view at scale 1 allows
		// x 0 and y 0..1080; at scale 2 the viewport covers 540×960 and x may reach 540. With no
		// chosen page present it returns the origin.
		Page curPage = null;
		Page nextPage = null;
		Page prevPage = null;

	
		if(mPageIndex >= 0 && mPageIndex < mPages.size()) {
			curPage = mPages.get(mPageIndex);
			
			// Left-to-right order puts page index+1 on the right; reversed order puts it on the
			// left.
			if(!mPageToLeft) {
				if(mPageIndex + 1 < mPages.size()) {
					nextPage = mPages.get(mPageIndex+1);
				}
				
				if(mPageIndex > 0) {
					prevPage = mPages.get(mPageIndex-1);
				}
			} else {
				if(mPageIndex + 1 < mPages.size()) {
					prevPage = mPages.get(mPageIndex+1);
				}
				
				if(mPageIndex > 0) {
					nextPage = mPages.get(mPageIndex-1);
				}
			}
		}
		
		// Only present pages are put, since a ConcurrentHashMap rejects null values.
		ConcurrentHashMap<ClipPage, Page> pages = new ConcurrentHashMap<ClipPage, Page>();
		if(curPage != null) {
			pages.put(ClipPage.CUR_PAGE, curPage);
		}
		if(nextPage != null) {
			pages.put(ClipPage.RIGHT_PAGE, nextPage);
		}
		if(prevPage != null) {
			pages.put(ClipPage.LEFT_PAGE, prevPage);
		}
		
		// 対象ページを合わせた領域の作成
		Point tl = new Point();
		// tl and br grow into the bounding box of every chosen page that exists.
		Point br = new Point();
		boolean first = true;
		for(ClipPage cp : new ClipPage[] {
			ClipPage.CUR_PAGE,
			ClipPage.RIGHT_PAGE,
			ClipPage.LEFT_PAGE
		}) {
			if(clipPages.contains(cp)) {
				Page p = pages.get(cp);
				if(p != null) {
					if(first) {
						tl.x = p.getLeft();
						tl.y = p.getTop();
						br.x = p.getRight();
						br.y = p.getBottom();
						first = false;
					} else {
						tl.x = Math.min(tl.x, p.getLeft());
						tl.y = Math.min(tl.y, p.getTop());
						br.x = Math.max(br.x, p.getRight());
						br.y = Math.max(br.y, p.getBottom());
					}
				}
			}
		}
		
		if(!first) {
			// サイズを更新
			br.x = Math.max(br.x - getWidth() / mScale, tl.x);
			// br becomes the largest scroll position; the max keeps it at or beyond tl when a page
			// is smaller than the viewport, so the position pins to the top-left.
			br.y = Math.max(br.y - getHeight() / mScale, tl.y);
	
			// スクロール位置をページ内に確保
			Point newScrollPos = new Point(
				Math.min(Math.max(v.x, tl.x), br.x),
				Math.min(Math.max(v.y, tl.y), br.y)
			);
			
			// 上下左右のどの境界で切り取られたかを返します
			if(outBounds != null) {
				// Flags are inclusive (touching an edge counts) and OR-ed, so flags set by an
				// earlier call on the same object persist.
				outBounds.left = outBounds.left || (v.x <= tl.x);
				outBounds.right = outBounds.right || (br.x <= v.x);
				outBounds.top = outBounds.top || (v.y <= tl.y);
				outBounds.bottom = outBounds.bottom || (br.y <= v.y) ;
			}
			return newScrollPos;
		}

		return new Point();
	}
	
	//======
	// スクロール量に応じてページ内スクロールとページ移動を処理します
	private void processScroll(Point scrollPosBase, Point delta, boolean canStartPaging, ClippedBounds outClippedBounds) {
		// Works out a new scroll position from a base position and a finger offset, in three
		// modes. In IN_PAGE a long horizontal drag begun at a page edge may start a flip, open a
		// form or activity, or be refused; otherwise it just scrolls. In flip modes, reaching the
		// neighbour completes the turn, and reversing returns to the current page. Clipped edges
		// are copied to outClippedBounds.
		Page curPage = null;
		Page rightPage = null;
		Page leftPage = null;
		
		// 操作ページを決定
		if(mPageIndex >= 0 && mPageIndex < mPages.size()) {
			curPage = mPages.get(mPageIndex);
			
			if(!mPageToLeft) {
				if(mPageIndex + 1 < mPages.size()) {
					rightPage = mPages.get(mPageIndex+1);
				}
				
				if(mPageIndex > 0) {
					leftPage = mPages.get(mPageIndex-1);
				}
			} else {
				if(mPageIndex + 1 < mPages.size()) {
					leftPage = mPages.get(mPageIndex+1);
				}
				
				if(mPageIndex > 0) {
					rightPage = mPages.get(mPageIndex-1);
				}

			}
		}
		
		
		// Finger offsets are screen pixels, so they are divided by the scale: 100 px at scale 2
		// moves 50 content units.
		Point newScrollPos = new Point(
			scrollPosBase.x - delta.x / mScale,
			scrollPosBase.y - delta.y / mScale
		);
		boolean shouldUpdateNearPagePos = false;
		
		ClippedBounds clippedBounds = new ClippedBounds();
		
		// A tan of 1.0 means the horizontal offset must exceed the vertical one, a slope under 45
		// degrees, and also the 75 px distance. Example: (−120, 30) passes, since −120 < −30 and
		// −120 < −75.
		float page_scroll_start_tan = 1.0f;
		float page_scroll_start = 75; // これより長い距離を動かさなければページ移動を始めない
		
		if(mScrollMode == ScrollMode.IN_PAGE) {
			// A flip toward the right page also needs the viewport to have been at the current
			// page's right edge when the touch began.
			if(canStartPaging &&
			   curPage != null && rightPage != null &&
			   curPage.getRight() - getWidth() / mScale <= mScrollPosTouchStart.x &&
			   delta.x < -page_scroll_start_tan * Math.abs(delta.y) && delta.x < -page_scroll_start) {
				// 右ページに移動
				if(rightPage.getPageViwableType() == 3) {
					// A right page of type 3 opens the read-ticket form while it is a form page
					// and holds the scroll at its base; otherwise the flip starts.
					if(rightPage.isReadTicketFormPage())
					{
						openReadTicketForm(rightPage.getReadTicketInvisibleReason(), rightPage.getReadTicketDialogMessage(), rightPage.showLoginBonusButton());
						shouldUpdateNearPagePos = true;
						// Clipping from scrollPosBase rather than the new position keeps the page
						// where it was when the drag began.
						newScrollPos = clipScrollPos(scrollPosBase, EnumSet.of(ClipPage.CUR_PAGE), clippedBounds);
					}
					else
					{
						changeScrollMode(ScrollMode.TO_RIGHT_PAGE);
						shouldUpdateNearPagePos = true;
					}
				} else if(rightPage.getPageViwableType() == 2) {
					// A right page of type 2 starts the last-work activity with true and holds the
					// scroll at its base.
					startWorkLastActicity(true);
					shouldUpdateNearPagePos = true;
					newScrollPos = clipScrollPos(scrollPosBase, EnumSet.of(ClipPage.CUR_PAGE), clippedBounds);
				}
				else
				{
					// Other types ask the redirector with the target index, one step along the
					// reading direction; a false result holds the scroll at its base.
					if(AccsessControlRedirector.onViewWorkContent(getContext(), rightPage.getPageViwableType(), "pageview", mIsProWork, mWorksetId, mWorkId, mPageIndex + (mPageToLeft ? -1 : 1))) {
						changeScrollMode(ScrollMode.TO_RIGHT_PAGE);
						shouldUpdateNearPagePos = true;
					} else {
						shouldUpdateNearPagePos = true;
						newScrollPos = clipScrollPos(scrollPosBase, EnumSet.of(ClipPage.CUR_PAGE), clippedBounds);
					}
				}
			} else if(canStartPaging
					&& curPage != null && leftPage != null &&
					   mScrollPosTouchStart.x <= curPage.getLeft() &&
					   Math.abs(delta.y) * page_scroll_start_tan < delta.x &&
					   page_scroll_start < delta.x) {
				
				// 左ページに移動
				if(leftPage.getPageViwableType() == 3) {
					// Mirrors the right-page case for a drag to the right begun at the current
					// page's left edge.
					if(leftPage.isReadTicketFormPage()){

						openReadTicketForm(leftPage.getReadTicketInvisibleReason(), leftPage.getReadTicketDialogMessage(), leftPage.showLoginBonusButton());
						shouldUpdateNearPagePos = true;
					} else {
						changeScrollMode(ScrollMode.TO_LEFT_PAGE);
						shouldUpdateNearPagePos = true;
					}
					// Unlike the right-page case, the scroll is held at its base whether the form
					// opens or the flip starts.
					newScrollPos = clipScrollPos(scrollPosBase, EnumSet.of(ClipPage.CUR_PAGE), clippedBounds);
				} else if(leftPage.getPageViwableType() == 2) {
					startWorkLastActicity(true);	
					shouldUpdateNearPagePos = true;
					newScrollPos = clipScrollPos(scrollPosBase, EnumSet.of(ClipPage.CUR_PAGE), clippedBounds);
				}
				else {
					if(AccsessControlRedirector.onViewWorkContent(getContext(), leftPage.getPageViwableType(), "pageview", mIsProWork, mWorksetId, mWorkId, mPageIndex + (mPageToLeft ? 1 : -1))) {
						changeScrollMode(ScrollMode.TO_LEFT_PAGE);
						shouldUpdateNearPagePos = true;
					} else {
						shouldUpdateNearPagePos = true;
						newScrollPos = clipScrollPos(scrollPosBase, EnumSet.of(ClipPage.CUR_PAGE), clippedBounds);
					}
				}
			} else if(

					// 最終ページからさらにめくろうとした場合
					canStartPaging &&
					   curPage != null && (!mPageToLeft && delta.x < -page_scroll_start_tan * Math.abs(delta.y) && delta.x < -page_scroll_start &&
					   curPage.getRight() - getWidth() / mScale <= mScrollPosTouchStart.x ||
					   mPageToLeft && delta.x > Math.abs(delta.y) * page_scroll_start_tan &&
					   delta.x > page_scroll_start &&
					   mScrollPosTouchStart.x <= curPage.getLeft()) &&
							   this.mPageIndex == mPageInfoList.size()-1 &&
							   mLastPageCommentDisplayedTime + 4000 < System.currentTimeMillis()) {
					// Last-page overscroll: the same gesture toward the next page on the last info
					// entry, at most once per 4 s, starts the last-work activity with false and
					// holds the scroll at its base.
					mLastPageCommentDisplayedTime = System.currentTimeMillis();
					startWorkLastActicity(false);	
					
					newScrollPos = clipScrollPos(scrollPosBase, EnumSet.of(ClipPage.CUR_PAGE), clippedBounds);
			} else {
				// Ordinary in-page scroll, kept within the current page.
				newScrollPos = clipScrollPos(newScrollPos, EnumSet.of(ClipPage.CUR_PAGE), clippedBounds);
			}
		} else if(mScrollMode == ScrollMode.TO_RIGHT_PAGE) {
			// The flip to the right page completes once the new x reaches the right page's left
			// edge or its furthest scroll while the finger still moves left.
			if(rightPage != null && (rightPage.getRight() - getWidth() / mScale <= newScrollPos.x || rightPage.getLeft() <= newScrollPos.x) && delta.x < 0) {
				// 右のページに切り替わる
				
				newScrollPos = clipScrollPos(newScrollPos, EnumSet.of(ClipPage.RIGHT_PAGE), clippedBounds);
				// The new page is clamped to first, then the mode and index change and the result
				// is clamped again as the current page.
				changeScrollMode(ScrollMode.IN_PAGE);
				
				if(!mPageToLeft) {
					// In left-to-right order the right page is index+1; in reversed order it is
					// index−1.
					++mPageIndex;
					if(delta.x > page_scroll_start && this.mPageIndex == mPageInfoList.size()-1 &&
							   mLastPageCommentDisplayedTime + 4000 < System.currentTimeMillis()) {
						showLastPageComment();
							}
					if(mPageOpenedListener != null) {
						mPageOpenedListener.onPageOpened(getPageIndexInWork(), mPages.get(mPageIndex).getWorkId(), mViewerMode);
					}
				} else {
					--mPageIndex;
					if(mPageOpenedListener != null) {
						mPageOpenedListener.onPageOpened(getPageIndexInWork(), mPages.get(mPageIndex).getWorkId(), mViewerMode);
					}
				}
				newScrollPos = clipScrollPos(newScrollPos, EnumSet.of(ClipPage.CUR_PAGE), clippedBounds);
				
				mScrollVel.x = 0;
				mScrollVel.y = 0;
				// Pages sit at y 0, so after clipping this puts the new page at its top.
				if(newScrollPos.y > 0f) {
					newScrollPos.y = 0f;
				}
				shouldUpdateNearPagePos = true;
				
				// 読み込み・開放
				loadUnloadPages();
			} else if(curPage != null && (newScrollPos.x <= curPage.getLeft() || newScrollPos.x <= curPage.getRight() - getWidth() / mScale) && 0 < delta.x) {
				// 元のページに戻る
				newScrollPos = clipScrollPos(newScrollPos, EnumSet.of(ClipPage.CUR_PAGE), clippedBounds);
				// Reversing the drag while the viewport is back at the current page's edge cancels
				// the flip.
				changeScrollMode(ScrollMode.IN_PAGE);
				shouldUpdateNearPagePos = true;
			} else {
				// Mid-flip the scroll may range over both the current and the right page.
				newScrollPos = clipScrollPos(newScrollPos, EnumSet.of(ClipPage.CUR_PAGE,ClipPage.RIGHT_PAGE), clippedBounds);
			}
		} else if(mScrollMode == ScrollMode.TO_LEFT_PAGE) {
			// Mirror of the right-page case: completes once x reaches the left page's edge while
			// the finger moves right.
			if(leftPage != null && (newScrollPos.x <= leftPage.getLeft() || newScrollPos.x <= leftPage.getRight() - getWidth() / mScale) && 0 < delta.x) {
				// 左のページに切り替わる
				newScrollPos = clipScrollPos(newScrollPos, EnumSet.of(ClipPage.LEFT_PAGE), clippedBounds);
				changeScrollMode(ScrollMode.IN_PAGE);
				
				if(!mPageToLeft) {
					--mPageIndex;
					if(mPageOpenedListener != null) {
						mPageOpenedListener.onPageOpened(getPageIndexInWork(), mPages.get(mPageIndex).getWorkId(), mViewerMode);
					}
				} else {
					++mPageIndex;
					if(delta.x > page_scroll_start && this.mPageIndex == mPageInfoList.size()-1 &&
							   mLastPageCommentDisplayedTime + 4000 < System.currentTimeMillis()) {
						showLastPageComment();
							}
					if(mPageOpenedListener != null) {
						mPageOpenedListener.onPageOpened(getPageIndexInWork(), mPages.get(mPageIndex).getWorkId(), mViewerMode);
					}
				}
				newScrollPos = clipScrollPos(newScrollPos, EnumSet.of(ClipPage.CUR_PAGE), clippedBounds);

				mScrollVel.x = 0;
				mScrollVel.y = 0;
				if(newScrollPos.y > 0f) {
					newScrollPos.y = 0f;
				}
				shouldUpdateNearPagePos = true;
				
				// 解放・読み出し
				loadUnloadPages();
			} else if(curPage != null && (curPage.getRight() - getWidth() / mScale <= newScrollPos.x || curPage.getLeft() <= newScrollPos.x) && delta.x < 0) {
				// 元のページに戻る
				newScrollPos = clipScrollPos(newScrollPos, EnumSet.of(ClipPage.CUR_PAGE), clippedBounds);
				// Dragging back left while the viewport is at the current page cancels the flip.
				changeScrollMode(ScrollMode.IN_PAGE);
				shouldUpdateNearPagePos = true;
			} else {
				// Mid-flip the scroll may range over both the current and the left page.
				newScrollPos = clipScrollPos(newScrollPos, EnumSet.of(ClipPage.CUR_PAGE,ClipPage.LEFT_PAGE), clippedBounds);
			}
		}

		// Applied after every branch, so each path ends with exactly one scroll update.
		setScrollPos(newScrollPos.x, newScrollPos.y);
		
		// After a mode or index change the neighbours are repositioned around the current page.
		if(shouldUpdateNearPagePos) {
			updateNearPagePos();
		}
		
		// Copied out so ScreenUpdateTask can zero the velocity toward clipped edges.
		if(outClippedBounds != null) {
			outClippedBounds.left = clippedBounds.left;
			outClippedBounds.top = clippedBounds.top;
			outClippedBounds.right = clippedBounds.right;
			outClippedBounds.bottom = clippedBounds.bottom;
		}
	}
	
	/**
	 * Back in page mode on a loaded page, frames stop; any other case keeps them running for the
	 * flip or the spinner. It reads mPages at mPageIndex whenever the list is not empty.
	 */
	private void changeScrollMode(ScrollMode sm) {
		mScrollMode = sm;
		if(sm == ScrollMode.IN_PAGE && mPages != null && mPages.size() > 0 && mPages.get(mPageIndex).mLoadStatus == PageLoadStatus.LOADED) {
			stopAnimation();
		} else {
			startAnimation();
		}
	}
	/**
	 * Forwards to the menu listener when one is set.
	 */
	private void showMenu(boolean show) {
		if(mShowMenuListener != null) {
			mShowMenuListener.onShowMenu(show);
		}
	}
	/**
	 * Shows a toast, appending the last-page comment on a new line when it is set, records the
	 * time for the 4 s throttle, and opens the menu 2.5 s later.
	 */
	private void showLastPageComment() {
		mLastPageCommentDisplayedTime = System.currentTimeMillis();
		MyUtil.showToast(getContext(), "最終ページです" + (mLastPageComment != null && mLastPageComment.length() > 0 ? "\n" + mLastPageComment : ""));

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showMenu(true);
			}
		}, 2500);
	}
	
	//======
	// コンテンツをクリア
	@Override
	public void clearContent() {
		// Resets every per-work field to its default after removing the pages.
		removePages();
		mIsProWork = false;
		mIsImageViewer = false;
		mWorksetId = 0;
		mWorkId = 0;
		mWorkType = WorkType.UNKNOWN;
		mPageToLeft = false;
		mPagePaddingTop = 0;
		mPagePaddingBottom = 0;
		mWhiteBackground = false;
		onClickedReadTicketDialog();
	}
	
	//======
	// プロのエッセイ・小説を表示
	@Override
	public void setContentProEssayNovel(int workId, int startPageInWorkset, int worksetId) {
		// Order matters: values and pages are reset, then the downloader is installed, then the
		// page list is requested, and its callback needs the downloader already in place.
		setValueProNovel(workId, worksetId);
		removePages();
		
		mPageDownloader = new PageScrollView.PageDownloader() {
			@Override
			public void downloadPage(int pageIndex, boolean readTicketAgree) {
				// Requests the page with a zero-based page number, page_no − 1 floored at −1; an
				// entry with work_id 0 sends no request and the page stays LOADING.
				StringMap pageInfo = mPageInfoList.safeGet(pageIndex);
				int workId = pageInfo.getInt("work_id");
				if(workId != 0) {
					EstarAPI.GetProEssayNovelPageInfo.execute("", null, workId,
							Math.max(-1, pageInfo.getInt("page_no") - 1), readTicketAgree,
							proEssayNovelPageInfoRenderer(pageIndex));
				}
			}
		};
		
		// Stores the page list, creates a Page per entry, picks the start index, clips the scroll
		// to it and loads the surrounding pages.
		class ProEssayNovelPageListRenderer implements EstarAPI.GetProEssayNovelPageList.Renderer {
			@Override
			public void render(Object obj, int workId, StringMapArray pageList) {
				mPageInfoList = pageList;
				if(pageList.size() > 0) {
					ensurePage(pageList.size() - 1);
				}
				// The start page travels through the request as its user object and comes back
				// here.
				int startPageInWorkset = (Integer)obj;
				// With no start page, the first entry whose work_id matches the requested work
				// becomes current; if none matches, the index stays 0 from removePages.
				if(startPageInWorkset <= 0) {
					// 開始ページ未指定なら作品の先頭ページから
					int pageIndex = 0;
					for(StringMap map : mPageInfoList) {
						if(map.getInt("work_id") == workId) {
							mPageIndex = pageIndex;
							break;
						}
						pageIndex++;
					}
				} else {
					// Clamped into range: a start of 50 in a 30-page list becomes 29.
					mPageIndex = Math.max(0, Math.min(mPageInfoList.size() - 1, startPageInWorkset));
				}
				// Clipping runs before any page has content, so the bounds come from the pages'
				// initial sizes.
				mScrollPos = clipScrollPos(mScrollPos, EnumSet.of(ClipPage.CUR_PAGE), null);
				setScrollPos(mScrollPos.x, mScrollPos.y);
				loadUnloadPages();
			}
		}
		EstarAPI.GetProEssayNovelPageList.execute("", Integer.valueOf(startPageInWorkset), workId, mWorksetId, mWsAllPage,
				CLASSTAG, new ProEssayNovelPageListRenderer());
	}
	
	//======
	// 一般ユーザーのエッセイ・小説を表示
	@Override
	public void setContentUgcEssayNovel(int workId, int startPageIndex) {
		// A user novel's page list arrives as a count; pages are then fetched one by one and their
		// body text becomes element 0 with decoration markup processed.
		setValueUgcNovel(workId);
		removePages();
		
		// ページ本文を受け取ってページに設定します
		class UgcEssayNovelPageInfoRenderer implements EstarAPI.GetUgcEssayNovelPageInfo.Renderer {
			@Override
			public void render(Object obj, int workId, int pageIndex, StringMap pageInfo) {
				ensurePage(pageIndex);
				Page p = mPages.get(pageIndex);
				if(pageInfo != null) {
					// Only a page still LOADING accepts the body; a page unloaded meanwhile
					// ignores the result.
					if(p.getLoadStatus() == PageLoadStatus.LOADING) {
						p.setText(0, pageInfo.safeGet("body"), false, Layout.Alignment.ALIGN_NORMAL, true);
						p.setmNovelPageId(pageInfo.getInt("novel_page_id"));
						updateNearPagePos();
						invalidate();
						// LOADED is set only after content and neighbour positions are in place,
						// so the spinner stops on a ready page.
						p.setLoadStatus(PageLoadStatus.LOADED);
						if(pageIndex == mPageIndex && mPageOpenedListener != null) {
							mPageOpenedListener.onPageOpened(getPageIndexInWork(), p.getWorkId(), mViewerMode);
						}
					}
				} else {
					// A missing result returns the page to UNLOADED, so the next loadUnloadPages
					// pass requests it again.
					p.setLoadStatus(PageLoadStatus.UNLOADED);
				}
			}
		}
		
		mPageDownloader = new PageScrollView.PageDownloader() {
			@Override
			public void downloadPage(int pageIndex, boolean readTicketAgree) {
				// The request uses the list index directly as the page index.
				int workId = mPageInfoList.safeGet(pageIndex).getInt("work_id");
				EstarAPI.GetUgcEssayNovelPageInfo.execute("", null, workId, pageIndex, readTicketAgree,
						ugcEssayNovelPageInfoRenderer());
			}
		};
		
		class UgcEssayNovelPageListRenderer implements EstarAPI.GetUgcEssayNovelPageList.Renderer {
			@Override
			public void render(Object obj, int workId, String subject, int pageNumAll, int viewablePageNo,
					int pageViewableType) {
				// ページ数から各ページの情報を作ります
				mPageInfoList = new StringMapArray();
				// Builds one info entry per page: pages before viewablePageNo get type 0, the rest
				// the type from the server. Example: 10 pages, viewablePageNo 3, type 3 gives
				// pages 0 to 2 type 0 and 3 to 9 type 3.
				for(int i = 0; i < pageNumAll; i++) {
					StringMap page = new StringMap();
					page.put("page_idx", String.valueOf(i));
					page.put("page_no", String.valueOf(i + 1));
					page.put("page_viewable_type", String.valueOf(i < viewablePageNo ? 0 : pageViewableType));
					page.put("subject", subject);
					page.put("work_id", String.valueOf(workId));
					mPageInfoList.add(page);
				}
				if(mPageInfoList.size() > 0) {
					ensurePage(mPageInfoList.size() - 1);
				}
				int startPageIndex = (Integer)obj;
				// An out-of-range start index leaves the index at 0 from removePages.
				if(startPageIndex >= 0 && startPageIndex < mPageInfoList.size()) {
					mPageIndex = startPageIndex;
				}
				mScrollPos = clipScrollPos(mScrollPos, EnumSet.of(ClipPage.CUR_PAGE), null);
				setScrollPos(mScrollPos.x, mScrollPos.y);
				loadUnloadPages();
			}
		}
		EstarAPI.GetUgcEssayNovelPageList.execute("", Integer.valueOf(startPageIndex), workId, CLASSTAG,
				new UgcEssayNovelPageListRenderer());
	}
	
	// ページの要素を並べる段の幅 (見開き表示では半分)
	int getColumnWidth() {
		// Width of the column elements are laid out in; text width and caption width derive from
		// it, and Page layout uses spread columns only when it is narrower than the view.
		return getWidth();
	}
	
	// ページ本文を受け取ってページに設定するレンダラ (ブロック・画像・扉ページを扱います)
	EstarAPI.GetProEssayNovelPageInfo.Renderer proEssayNovelPageInfoRenderer(int pageInWorkset) {
		// Block, image and title-page content is handled by the renderer class built here, which
		// receives the page index.
		return new PageScrollView1ProEssayNovelPageInfoRenderer(this, pageInWorkset);
	}
	EstarAPI.GetUgcEssayNovelPageInfo.Renderer ugcEssayNovelPageInfoRenderer() {
		return new PageScrollView1UgcEssayNovelPageInfoRenderer(this);
	}
	
	//======
	// 現在のページが作品内で何ページ目かを取得
	protected int getPageIndexInWork() {
		// Counts the info entries before the current index that share the current page's work_id.
		// Example: work ids [A, A, B, B, B] at index 3 give 1. An out-of-range index falls back to
		// mWorkId and counts the whole list.
		int workId = mWorkId;
		if(mPageIndex >= 0 && mPageIndex < mPageInfoList.size()) {
			workId = mPageInfoList.safeGet(mPageIndex).getInt("work_id");
		}
		int res = 0;
		for(int i = 0; i < mPageInfoList.size() && i != mPageIndex; i++) {
			int workIdInList = mPageInfoList.safeGet(i).getInt("work_id");
			if(workIdInList == workId) {
				res++;
			}
		}
		return res;
	}
	
	//======
	// プロのコミックを表示
	@Override
	public void setContentProComic(int workId, int startPageInWorkset, int worksetId) {
		// Pro comic pages come as raw image bytes; a page without an image reports read-ticket
		// state through response headers instead.
		setValueProComic(workId, worksetId);
		removePages();
		mPageDownloader = new PageScrollView.PageDownloader() {
			@Override
			public void downloadPage(int pageInWorkset, boolean ReadTicketAgree) {
				if(pageInWorkset >= 0 && pageInWorkset < mPageInfoList.size()) {
					String url = mPageInfoList.safeGet(pageInWorkset).safeGet("image_url");
					// URLs on the marked API path get a timed device key and then an agreement
					// flag.
					if(url.indexOf("api/android_p") >= 0) {
						url = url + "&key=" + MyUtil.getTimedDeviceKey(null);
					}
					if(url.indexOf("api/android_p") > 0) {
						url = url + "&agreed=" + (ReadTicketAgree ? 1 : 0);
					}
					EstarAPI.GetProComicPageImage.execute("", null, url, pageInWorkset, 0,
							new EstarAPI.GetProComicPageImage.Renderer() {
						@Override
						public void render(Object obj, String url, int pageInWorkset, int extra, MyUtil.EstarAPIClient client) {
							// A null body leaves bmp null and sends the page down the header path.
							byte[] result = client.getContentAsByteArray();
							Bitmap bmp;
							if(result != null) {
								bmp = BitmapFactory.decodeByteArray(result, 0, result.length);
							} else {
								bmp = null;
							}
							PageScrollView1 psv = PageScrollView1.this;
							psv.ensurePage(pageInWorkset);
							Page p = psv.mPages.get(pageInWorkset);
							// When present, this header replaces the page's work id.
							String workId = client.getHeaderField("x-read-ticket-work-id");
							if(workId != null) {
								p.setWorkId(Integer.parseInt(workId));
							}
							if(bmp != null) {
								if(p.getLoadStatus() == PageLoadStatus.LOADING) {
									// 画面に収まり、上下中央に来るようにスケーリングします
									float scale = Math.min((float)getWidth() / bmp.getWidth(), (float)getHeight() / bmp.getHeight());
									// Fits both dimensions and centres vertically; see the worked
									// example at onSizeChanged.
									float paddingTop = 0;
									if(bmp.getHeight() * scale < getHeight()) {
										paddingTop = (int)((getHeight() - bmp.getHeight() * scale) / 2f);
									}
									p.setBitmap(0, bmp, scale, null, paddingTop);
									psv.updateNearPagePos();
									psv.invalidate();
									p.setLoadStatus(PageLoadStatus.LOADED);
									// Marks the page type 0 until the next loadUnloadPages pass
									// copies the type from the info list again.
									p.setPageViewableType(0);
									if(pageInWorkset == mPageIndex && mPageOpenedListener != null) {
										mPageOpenedListener.onPageOpened(getPageIndexInWork(), mPages.get(mPageIndex).getWorkId(), mViewerMode);
									}
									String balance = client.getHeaderField("x-read-ticket-balance");
									if(balance != null) {
										p.setReadTicketBalance(Integer.parseInt(balance));
									}
									String spent = client.getHeaderField("x-read-ticket-spent");
									if(spent != null) {
										p.setReadTicketSpent(Integer.parseInt(spent));
									}
								} else {
									// A page no longer LOADING gets the decoded image recycled.
									bmp.recycle();
								}
							} else {
								// 画像が返らなかった場合は閲覧チケットの情報をヘッダから取得します
								String msg = client.getHeaderField("x-read-ticket-invisible-reason-message");
								// The message header is Base64-decoded. A non-blank reason marks
								// the page LOADED, so onDraw and processScroll treat it as a form
								// page; otherwise it returns to UNLOADED for a later retry.
								String reason = client.getHeaderField("x-read-ticket-invisible-reason");
								String balance = client.getHeaderField("x-read-ticket-balance");
								String show_login_bonus = client.getHeaderField("x-read-ticket-show-login-bonus-popup");
								if(msg != null) {
									msg = Base64.decodeString(msg);
								}
								if(msg != null) {
									p.setReadTicketDialogMessage(msg);
								}
								if(reason != null) {
									p.setReadTickteInvisibleReason(reason);
								}
								if(balance != null) {
									p.setReadTicketBalance(Integer.parseInt(balance));
								}
								if(show_login_bonus != null) {
									p.setShowLoginBonusButton(show_login_bonus.equals("1"));
								}
								if(reason != null && reason.trim().length() > 0) {
									p.setLoadStatus(PageLoadStatus.LOADED);
								} else {
									p.setLoadStatus(PageLoadStatus.UNLOADED);
								}
							}
						}
					});
				}
			}
		};
		// The page-list callback works like the pro novel one: store the list, create pages, pick
		// the start index, clip, load.
		EstarAPI.GetProComicPageList.execute("", Integer.valueOf(startPageInWorkset), workId, mWorksetId, mWsAllPage,
				CLASSTAG, new EstarAPI.GetProComicPageList.Renderer() {
			@Override
			public void render(Object obj, int workId, StringMapArray pageList) {
				mPageInfoList = pageList;
				if(pageList.size() > 0) {
					ensurePage(pageList.size() - 1);
				}
				int startPageInWorkset = (Integer)obj;
				if(startPageInWorkset <= 0) {
					// 開始ページ未指定なら作品の先頭ページから
					int pageIndex = 0;
					for(StringMap map : mPageInfoList) {
						if(map.getInt("work_id") == workId) {
							mPageIndex = pageIndex;
							break;
						}
						pageIndex++;
					}
				} else {
					mPageIndex = Math.max(0, Math.min(mPageInfoList.size() - 1, startPageInWorkset));
				}
				mScrollPos = clipScrollPos(mScrollPos, EnumSet.of(ClipPage.CUR_PAGE), null);
				setScrollPos(mScrollPos.x, mScrollPos.y);
				loadUnloadPages();
			}
		});
	}
	
	/**
	 * Only setter for the per-work fields. Comics, images and work sets use reversed page order, a
	 * white background and no padding; novels use forward order, 20 px top and 40 px bottom
	 * padding and no white background.
	 */
	void setValue(int workId, int workSetId, WorkType workType, boolean isProWork, boolean isImageViewer,
			boolean pageToLeft, int pagePaddingTop, int pagePaddingBottom, boolean whiteBackground) {
		mIsProWork = isProWork;
		mIsImageViewer = isImageViewer;
		mWorksetId = workSetId;
		mWorkId = workId;
		mWorkType = workType;
		mPageToLeft = pageToLeft;
		mPagePaddingTop = pagePaddingTop;
		mPagePaddingBottom = pagePaddingBottom;
		mWhiteBackground = whiteBackground;
	}
	
	void setValueImage(WorkType workType) {
		setValue(0, 0, workType, false, true, true, 0, 0, true);
	}
	
	void setValueUgcWorkset(int workSetId, WorkType workType) {
		setValue(0, workSetId, workType, false, false, true, 0, 0, true);
	}
	
	void setValueUgcComic(int workId) {
		setValueComic(workId, 0, false);
	}
	
	void setValueProComic(int workId, int workSetId) {
		setValueComic(workId, workSetId, true);
	}
	
	void setValueComic(int workId, int workSetId, boolean isProWork) {
		setValue(workId, workSetId, WorkType.COMIC, isProWork, false, true, 0, 0, true);
	}
	
	void setValueUgcNovel(int workId) {
		setValueNovel(workId, 0, false);
	}
	
	void setValueProNovel(int workId, int workSetId) {
		setValueNovel(workId, workSetId, true);
	}
	
	void setValueNovel(int workId, int workSetId, boolean isProWork) {
		setValue(workId, workSetId, WorkType.NOVEL, isProWork, false, false, 20, 40, false);
	}
	
	//======
	// 一般ユーザーの作品セットを表示
	@Override
	public void setContentUgcWorkSet(int workSetId, int startPageIndex, WorkType workType) {
		// Work set pages are images fetched by URL and scaled to the view width.
		setValueUgcWorkset(workSetId, workType);
		removePages();
		mPageDownloader = new PageScrollView.PageDownloader() {
			@Override
			public void downloadPage(int pageIndex, boolean readTicketAgree) {
				if(pageIndex >= 0 && pageIndex < mPageInfoList.size()) {
					StringMap pageInfo = mPageInfoList.safeGet(pageIndex);
					String url = pageInfo.safeGet("image_url");
					// An empty URL on a current page of type 2 opens the pay intro screen.
					if(url.trim().length() == 0 && MyUtil.parseInt(pageInfo.safeGet("page_viewable_type")) == 2
							&& mPageIndex == pageIndex) {
						HomeActivity.startPayIntro(getContext(), "prerelease", "pageview",
								mIsProWork, mWorksetId, mWorkId, pageIndex,
								"page_scroll." + mWorkId + "." + mWorksetId);
					}
					// On the marked API path both the timed key and the agreement flag are
					// appended.
					if(url.indexOf("api/android_p") >= 0) {
						url = url + "&key=" + MyUtil.getTimedDeviceKey(null);
						url = url + "&agreed=" + (readTicketAgree ? 1 : 0);
					}
					EstarAPI.DownloadBitmap.execute("", null, url, pageIndex, 0,
							new EstarAPI.DownloadBitmap.Renderer() {
						@Override
						public void render(Object obj, String url, int pageIndex, int extra, Bitmap bmp) {
							PageScrollView1 psv = PageScrollView1.this;
							psv.ensurePage(pageIndex);
							if(bmp != null) {
								if(psv.mPages.get(pageIndex).getLoadStatus() == PageLoadStatus.LOADING) {
									// 画面幅に合わせ(最大2倍)、上下中央に来るようにスケーリングします
									float scale = (float)getWidth() / bmp.getWidth();
									// Fits the width with at most 2× enlargement: a 540 px image
									// in a 1080 px view gives 2.0, a 400 px image would give 2.7
									// but is capped at 2.0; shorter images are centred vertically.
									scale = Math.min(scale, 2.0f);
									float paddingTop = 0;
									if(bmp.getHeight() * scale < getHeight()) {
										paddingTop = (int)((getHeight() - bmp.getHeight() * scale) / 2f);
									}
									psv.mPages.get(pageIndex).setBitmap(0, bmp, scale, null, paddingTop);
									psv.updateNearPagePos();
									psv.invalidate();
									psv.mPages.get(pageIndex).setLoadStatus(PageLoadStatus.LOADED);
									if(pageIndex == mPageIndex && mPageOpenedListener != null) {
										mPageOpenedListener.onPageOpened(getPageIndexInWork(), mPages.get(mPageIndex).getWorkId(), mViewerMode);
									}
								} else {
									bmp.recycle();
								}
							} else {
								psv.mPages.get(pageIndex).setLoadStatus(PageLoadStatus.UNLOADED);
							}
						}
					});
				}
			}
		};
		EstarAPI.GetUgcWorkSetPageList.execute("", Integer.valueOf(startPageIndex), workSetId, CLASSTAG,
				new EstarAPI.GetUgcWorkSetPageList.Renderer() {
			@Override
			public void render(Object obj, int workId, StringMapArray pageList) {
				mPageInfoList = pageList;
				if(pageList.size() > 0) {
					ensurePage(pageList.size() - 1);
				}
				int startPageIndex = (Integer)obj;
				if(startPageIndex >= 0 && startPageIndex < mPageInfoList.size()) {
					mPageIndex = startPageIndex;
				}
				mScrollPos = clipScrollPos(mScrollPos, EnumSet.of(ClipPage.CUR_PAGE), null);
				setScrollPos(mScrollPos.x, mScrollPos.y);
				loadUnloadPages();
			}
		});
	}
	
	//======
	// 画像を1枚表示
	@Override
	public void setContentImage(String img_url, WorkType workType) {
		// A single image needs no page list: one info entry, index 0 and the downloader are set
		// directly, and loading starts right away.
		setValueImage(workType);
		removePages();
		mPageInfoList = new StringMapArray();
		StringMap pageInfo = new StringMap();
		try {
			// The URL is decoded as UTF-8; if decoding throws, the entry has no image_url.
			String url = URLDecoder.decode(img_url, "UTF-8");
			pageInfo.put("image_url", url);
		} catch(Exception e) {
		}
		mPageInfoList.add(pageInfo);
		mPageIndex = 0;
		mPageDownloader = new PageScrollView.PageDownloader() {
			@Override
			public void downloadPage(int pageIndex, boolean readTicketAgree) {
				if(pageIndex >= 0 && pageIndex < mPageInfoList.size()) {
					String url = mPageInfoList.safeGet(pageIndex).safeGet("image_url");
					EstarAPI.DownloadBitmap.execute("", null, url, pageIndex, 0,
							new EstarAPI.DownloadBitmap.Renderer() {
						@Override
						public void render(Object obj, String url, int pageIndex, int extra, Bitmap bmp) {
							PageScrollView1 psv = PageScrollView1.this;
							psv.ensurePage(pageIndex);
							if(bmp != null) {
								if(psv.mPages.get(pageIndex).getLoadStatus() == PageLoadStatus.LOADING) {
									// 画面幅に合わせ(最大2倍)、上下中央に来るようにスケーリングします
									float scale = (float)getWidth() / bmp.getWidth();
									scale = Math.min(scale, 2.0f);
									float paddingTop = 0;
									if(bmp.getHeight() * scale < getHeight()) {
										paddingTop = (int)((getHeight() - bmp.getHeight() * scale) / 2f);
									}
									psv.mPages.get(pageIndex).setBitmap(0, bmp, scale, null, paddingTop);
									psv.updateNearPagePos();
									psv.invalidate();
									psv.mPages.get(pageIndex).setLoadStatus(PageLoadStatus.LOADED);
									if(pageIndex == mPageIndex && mPageOpenedListener != null) {
										// Reports mPageIndex itself rather than the index within
										// the work.
										mPageOpenedListener.onPageOpened(mPageIndex, mPages.get(mPageIndex).getWorkId(), mViewerMode);
									}
								} else {
									bmp.recycle();
								}
							} else {
								psv.mPages.get(pageIndex).setLoadStatus(PageLoadStatus.UNLOADED);
							}
						}
					});
				}
			}
		};
		mScrollPos = clipScrollPos(mScrollPos, EnumSet.of(ClipPage.CUR_PAGE), null);
		setScrollPos(mScrollPos.x, mScrollPos.y);
		ensurePage(0);
		loadUnloadPages();
	}
	
	//======
	// 一般ユーザーのコミックを表示
	@Override
	public void setContentUgcComic(int workId, int startPageIndex, boolean fpViewerMode) {
		// Same image loading as work sets, plus a requested viewer mode that the page-list
		// response confirms.
		setValueUgcComic(workId);
		removePages();
		// Sent with the page-list request; the server's answer in mViewerMode takes precedence.
		mReqFpViewerMode = fpViewerMode;
		mPageDownloader = new PageScrollView.PageDownloader() {
			@Override
			public void downloadPage(int pageIndex, boolean readTicketAgree) {
				if(pageIndex >= 0 && pageIndex < mPageInfoList.size()) {
					StringMap pageInfo = mPageInfoList.safeGet(pageIndex);
					String url = pageInfo.safeGet("image_url");
					if(url.trim().length() == 0 && MyUtil.parseInt(pageInfo.safeGet("page_viewable_type")) == 2
							&& mPageIndex == pageIndex) {
						HomeActivity.startPayIntro(getContext(), "prerelease", "pageview",
								mIsProWork, mWorksetId, mWorkId, pageIndex,
								"page_scroll." + mWorkId + "." + mWorksetId);
					}
					if(url.indexOf("api/android_p") >= 0) {
						url = url + "&key=" + MyUtil.getTimedDeviceKey(null);
					}
					EstarAPI.DownloadBitmap.execute("", null, url, pageIndex, 0,
							new EstarAPI.DownloadBitmap.Renderer() {
						@Override
						public void render(Object obj, String url, int pageIndex, int extra, Bitmap bmp) {
							PageScrollView1 psv = PageScrollView1.this;
							psv.ensurePage(pageIndex);
							if(bmp != null) {
								if(psv.mPages.get(pageIndex).getLoadStatus() == PageLoadStatus.LOADING) {
									// 画面幅に合わせ(最大2倍)、上下中央に来るようにスケーリングします
									float scale = (float)getWidth() / bmp.getWidth();
									scale = Math.min(scale, 2.0f);
									float paddingTop = 0;
									if(bmp.getHeight() * scale < getHeight()) {
										paddingTop = (int)((getHeight() - bmp.getHeight() * scale) / 2f);
									}
									psv.mPages.get(pageIndex).setBitmap(0, bmp, scale, null, paddingTop);
									psv.updateNearPagePos();
									psv.invalidate();
									psv.mPages.get(pageIndex).setLoadStatus(PageLoadStatus.LOADED);
									if(pageIndex == mPageIndex && mPageOpenedListener != null) {
										mPageOpenedListener.onPageOpened(getPageIndexInWork(), mPages.get(mPageIndex).getWorkId(), mViewerMode);
									}
								} else {
									bmp.recycle();
								}
							} else {
								psv.mPages.get(pageIndex).setLoadStatus(PageLoadStatus.UNLOADED);
							}
						}
					});
				}
			}
		};
		// Switching is blocked until the page list says whether the mode can change.
		mCanChangeViewerMode = false;
		EstarAPI.GetUgcComicPageList.execute("", Integer.valueOf(startPageIndex), workId, CLASSTAG, mReqFpViewerMode,
				new EstarAPI.GetUgcComicPageList.Renderer() {
			@Override
			public void render(Object obj, int workId, StringMapArray pageList, ViewerMode vm, boolean canChangeViewer) {
				mPageInfoList = pageList;
				if(pageList.size() > 0) {
					ensurePage(pageList.size() - 1);
				}
				int startPageIndex = (Integer)obj;
				if(startPageIndex >= 0 && startPageIndex < mPageInfoList.size()) {
					mPageIndex = startPageIndex;
				}
				mScrollPos = clipScrollPos(mScrollPos, EnumSet.of(ClipPage.CUR_PAGE), null);
				setScrollPos(mScrollPos.x, mScrollPos.y);
				mViewerMode = vm;
				loadUnloadPages();
				mCanChangeViewerMode = canChangeViewer;
				// 表示モードを切り替えられることを一度だけ案内します
				if(mCanChangeViewerMode && !mFinishShowViewerChangeMessage) {
					// The one-time hint depends on the current mode;
					// mFinishShowViewerChangeMessage keeps it from showing again on this view.
					if(mViewerMode == ViewerMode.FP) {
						MyUtil.showLongToast(getContext(),
								"\u7aef\u672b\u306e\u30e1\u30cb\u30e5\u30fc\u30dc\u30bf\u30f3\u304b\u3089\u5168\u4f53\u8868\u793a\u306b\u3067\u304d\u307e\u3059");
					} else {
						MyUtil.showLongToast(getContext(),
								"\u7aef\u672b\u306e\u30e1\u30cb\u30e5\u30fc\u30dc\u30bf\u30f3\u304b\u3089\u30b3\u30de\u8868\u793a\u306b\u3067\u304d\u307e\u3059");
					}
					mFinishShowViewerChangeMessage = true;
				}
			}
		});
	}
	
	@Override
	public void setIsCompletedWork(boolean compleated) {
		mIsCompletedWork = compleated;
	}
	
	public void setLastPageComment(String comment) {
		mLastPageComment = comment;
	}
	
	@Override
	public void setWorkSubject(String subject) {
		mWorkSubject = subject;
	}
	
	//======
	// 表示ページを変更
	@Override
	public void setCurrentPageIndex(int pageIndex)
	{
		// Jumps without permission checks; the animation starts first so the spinner runs while
		// the new page loads, even when the index is out of range and ignored.
		startAnimation();
		if(mPageInfoList != null && pageIndex >= 0 && pageIndex < mPageInfoList.size()) {
			mPageIndex = pageIndex;
			
			loadUnloadPages();
			invalidate();
		}
	}
	
	
	/**
	 * After the reader agrees to spend a ticket, every page is unloaded and the window reloaded,
	 * with the agreement flag sent for the current page.
	 */
	public void setCurrentPageIndexReadAgree(int pageIndex) { // 閲覧確認で同意したとき
		if(mPageInfoList != null && pageIndex >= 0 && pageIndex < mPageInfoList.size()) {
			mPageIndex = pageIndex;
			
			clearPage();
			loadUnloadPages(true); // 強制的にページをリロードする
			invalidate();
		}
	}
	
	/**
	 * Type 3 targets jump normally, or with a forced reload if spending was agreed; type 2 starts
	 * the last-work activity; other types jump only if the redirector allows.
	 */
	@Override	
	public void setCurrentPageIndex(int pageIndex, boolean checkPermision, boolean AgreeReadTicketSpend)
	{
		if(mPageInfoList != null && pageIndex >= 0 && pageIndex < mPageInfoList.size()) {
			
			StringMap goPage = mPageInfoList.safeGet(pageIndex);
			if(goPage.getInt("page_viewable_type") == 3) {
				if(!AgreeReadTicketSpend) {
					setCurrentPageIndex(pageIndex);
				} else {
					setCurrentPageIndexReadAgree(pageIndex); // 閲覧に同意したので、強制的にロードしなおす
				}
			} else if(goPage.getInt("page_viewable_type") == 2) {
				startWorkLastActicity(true);	
			} else if(AccsessControlRedirector.onViewWorkContent(getContext(), goPage.getInt("page_viewable_type"), "pageview", mIsProWork, mWorksetId, mWorkId, pageIndex )) {
				setCurrentPageIndex(pageIndex);
			}
		}
	}
	@Override
	public void setCurrentPageIndex(int pageIndex, boolean checkPermision)
	{
		// Delegates without agreement to spend a ticket.
		this.setCurrentPageIndex(pageIndex, checkPermision, false);		
	}
	
	//======
	// 現在のページ位置を取得()
	@Override
	public int getCurrentPageIndex()
	{
		return mPageIndex;
	}
	

	
	@Override
	public int getCurrentReadTicketBalance() {
		// −1 unless the current page has spent tickets and is loaded; only then is the balance
		// from its response headers returned.
		int CurrentReadTicketBalance = -1;
		
		if(mPages != null && mPages.size() > mPageIndex) {
			Page p = mPages.get(mPageIndex);
			if(p.getReadTicketSpent() > 0 && p.getLoadStatus() == PageLoadStatus.LOADED ) {
				CurrentReadTicketBalance = mPages.get(mPageIndex).getReadTicketBalance();
			}
		}
		
		return CurrentReadTicketBalance;
	}

	//======
	// 現在表示ページのNovelPageId を取得する
	@Override
	public int getCurrentPageNovelPageId() {
		return mPages.get(mPageIndex).getmNovelPageId();
	}

	@Override
	public boolean isCaptureNovelPage() {
		return mPages.get(mPageIndex).isCapturePage();
	}
	
	//======
	// ページ数を取得()
	@Override
	public int getCurrentPageCount()
	{
		return mPages != null ? mPages.size() : 0;
	}


	//======
	// 現在のスクロール座標・スケール(倍率)を取得します。
	// pos[0], pos[1] に座標を、bounds にスクロール可能なページ領域を書き出します
	@Override
	public float getCurrentScrollCoords(int[] pos, int[] bounds) {
		// Writes the truncated scroll position to pos and the current page's rectangle to bounds,
		// widened by the neighbour being flipped to, and returns the scale.
		if(mScrollPos != null) {
			pos[0] = (int)mScrollPos.x;
			pos[1] = (int)mScrollPos.y;
		} else {
			pos[0] = 0;
			pos[1] = 0;
		}
		
		Page curPage = null;
		Page nextPage = null;
		Page prevPage = null;
		
		// 操作ページを決定
		if(mPageIndex >= 0 && mPageIndex < mPages.size()) {
			curPage = mPages.get(mPageIndex);
			
			if(!mPageToLeft) {
				if(mPageIndex + 1 < mPages.size()) {
					nextPage = mPages.get(mPageIndex+1);
				} else {
					 nextPage = null;
				}
				
				if(mPageIndex > 0) {
					prevPage = mPages.get(mPageIndex-1);
				} else {
					prevPage = null;
				}
			} else {
				if(mPageIndex + 1 < mPages.size()) {
					prevPage = mPages.get(mPageIndex+1);
				} else {
					 prevPage = null;
				}
				
				if(mPageIndex > 0) {
					nextPage = mPages.get(mPageIndex-1);
				} else {
					nextPage = null;
				}

			}
		}
		
		if(curPage != null) {
			bounds[0] = (int)curPage.getLeft();
			bounds[1] = (int)curPage.getTop();
			bounds[2] = (int)curPage.getRight();
			bounds[3] = (int)curPage.getBottom();
		} else {
			bounds[0] = 0;
			bounds[1] = 0;
			bounds[2] = 0;
			bounds[3] = 0;
		}

		// In in-page mode bounds cover only the current page.
		if(mScrollMode != ScrollMode.IN_PAGE) {
			if(mScrollMode == ScrollMode.TO_RIGHT_PAGE) {
				
				if(nextPage != null) {
					bounds[0] = Math.min(bounds[0], (int)nextPage.getLeft());
					bounds[1] = Math.min(bounds[1], (int)nextPage.getTop());
					bounds[2] = Math.max(bounds[2], (int)nextPage.getRight());
					bounds[3] = Math.max(bounds[3], (int)nextPage.getBottom());
				}
			} else if(mScrollMode == ScrollMode.TO_LEFT_PAGE) {
				if(prevPage != null) {
					bounds[0] = Math.min(bounds[0], (int)prevPage.getLeft());
					bounds[1] = Math.min(bounds[1], (int)prevPage.getTop());
					bounds[2] = Math.max(bounds[2], (int)prevPage.getRight());
					bounds[3] = Math.max(bounds[3], (int)prevPage.getBottom());
				}
			}
		}
		return mScale;
	}

	@Override
	public void setCoverImageURL(String string) {
	}

	@Override
	public int getCurrentPageElementIndex() {
		return 0;
	}
	@Override
	public void startView(boolean hasFocused) {
	}
	@Override
	public void openReadTicketForm(String ReadTicketInvisibleReason, String DialogMessage, boolean showLoginBonusButton) {
		
		super.openReadTicketForm(ReadTicketInvisibleReason, DialogMessage, showLoginBonusButton);
	}
	
	/**
	 * Unloads every page but keeps them in the list, so indices and positions survive a reload.
	 */
	@Override
	public void clearPage() {
		for(int i =0; i <  mPages.size(); i++) {
			mPages.get(i).unload();
		}
	}
	
	@Override
	public int getCurrentPageWorkId() {
		return mPages.get(mPageIndex).getWorkId();
	}
	
	@Override
	public int getPageViewableTypeAtIndex(int index) {
		// Any index past the last page reports the blank type.
		return index >= mPages.size() ? Page.PAGE_VIEWABLE_BLANK : mPages.get(index).getPageViwableType();
	}

	@Override
	public int getWorkIdAtIndex(int index) {
		// Out-of-range indices report work id 0.
		return index < 0 || index >= mPages.size() ? 0: mPages.get(index).getWorkId();
	}
}
