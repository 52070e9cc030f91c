/*
 * Draws text that may carry emoji, gaiji and page-link decorations, which get replacement bitmaps
 * or link styling on top of plain text. The constructor reads styled attributes and parses the raw
 * text into a decorated string. onMeasure builds a StaticLayout, positions the decorations against
 * it, and may cut the text to a line limit with "...". onDraw then paints that layout and overlays
 * each decoration that falls before the cut. hitTest reuses the same layout and cut offset to find
 * the decoration under a screen point.
 */
package jp.brabemex.android.estarap1.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.util.EmojiDownloader;
import jp.brabemex.android.estarap1.util.GaijiDownloader;
import jp.brabemex.android.estarap1.util.MyUtil;

public class EmojiTextView extends View {
	private static final String CLASSTAG = "estarap1."+EmojiTextView.class.getSimpleName();

	/**
	 * Starts as the attribute text, but after the first measure it holds the text actually laid
	 * out, which may be truncated and end in "...".
	 */
	private String              mRenderText      = null;

	private ColorStateList      mTextColorSelector = null;
	private float               mTextSize        = 21.0f;
	private boolean             mTextBold        = false;
	private String              mTextAlignString  = null;
	private int                 mMaxLineNum      = 0;

	private Layout.Alignment    mTextAlign        = Layout.Alignment.ALIGN_NORMAL;

	/**
	 * mMeasured and the two previous specs form a one-entry cache, so onMeasure reuses the stored
	 * size when it is called again with identical specs; setText and setTextSize clear it.
	 */
	private boolean             mMeasured        = false;
	private int                 mPrevWidthMeasureSpec  = 0;
	private int                 mPrevHeightMeasureSpec = 0;
	private int                 mMeasuredWidth    = 0;
	private int                 mMeasuredHeight   = 0;

	private MyUtil.DecoratedString mOrgString = new MyUtil.DecoratedString();
	/**
	 * Character offset where drawing and hit testing stop. It is the full text length unless the
	 * text was ellipsized.
	 */
	private int                 mEllipsizeOffset = 0;

	private TextPaint           mTextPaint       = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private int                 mCurTextColor    = 0;
	private Layout              mLayout          = null;

    public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

		// Attributes are read by their index in R.styleable.EmojiTextView; the checks on a stay in
		// place so that a null array falls back to the defaults.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmojiTextView);

		if(a!=null){
			CharSequence v = a.getText(0);
			if(v!=null){
				mRenderText = v.toString();
			}
		}
		if(mRenderText==null) mRenderText = "";
		// Parsed before the color and size are known, so the styling attributes do not affect the
		// decorations.
		mOrgString = MyUtil.parseDecoratedString(mRenderText, false);

		if(a!=null){
			mTextColorSelector = a.getColorStateList(1);
		}
		if(mTextColorSelector==null) mTextColorSelector = ColorStateList.valueOf(Color.BLACK);
		mCurTextColor = mTextColorSelector.getDefaultColor();
		if(a!=null){
			mTextSize = a.getDimension(2, 21.0f);
		} else {
			mTextSize = 21.0f;
		}
		if(a!=null){
			//android:textStyle
			//normal:0, bold:1, italic:2, bold_italic:3
			int textstyle = a.getInt(3, 0);
			if(textstyle==1||textstyle==3) mTextBold = true;
			else mTextBold = false;
		} else {
			mTextBold = false;
		}
		if(a!=null){
			mMaxLineNum = a.getInt(5, 0);
		} else {
			mMaxLineNum = 0;
		}

		if(a!=null) mTextAlignString = a.getString(4);
		// Only the exact string "center" centers the text; any other value, or none, gives normal
		// alignment.
		if(mTextAlignString!=null && mTextAlignString.equals("center")){
			mTextAlign = Layout.Alignment.ALIGN_CENTER;
		} else {
			mTextAlign = Layout.Alignment.ALIGN_NORMAL;
		}

		// Recycled only after every attribute has been read, since the array must not be used once
		// returned.
		if(a!=null) a.recycle();
    }

    public EmojiTextView(Context context) {
        this(context, null);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The cached size is reused only when both specs match the previous call exactly; a change
		// in either one rebuilds the layout.
		if(mMeasured && mPrevWidthMeasureSpec==widthMeasureSpec
				&& mPrevHeightMeasureSpec==heightMeasureSpec){
			setMeasuredDimension(mMeasuredWidth, mMeasuredHeight);
			return;
		}
		mMeasured = true;
		mPrevWidthMeasureSpec = widthMeasureSpec;
		mPrevHeightMeasureSpec = heightMeasureSpec;

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		mMeasuredWidth = 0;
		mMeasuredHeight = 0;

		// Restores the full text each time, so an ellipsis from an earlier measure never builds on
		// itself.
		mRenderText = mOrgString.text;
		mEllipsizeOffset = mRenderText.length();

		mTextPaint.setTextSize(mTextSize);
		mTextPaint.setFakeBoldText(mTextBold);
		mTextPaint.setColor(mCurTextColor);
		// A first layout 1<<14 (16384) px wide, so the text wraps only at its own line breaks; its
		// width then drives the non-EXACTLY width case.
		mLayout = new StaticLayout(mRenderText, mTextPaint, 1<<14, mTextAlign, 1.0f, 0, false);

		if(widthMode==MeasureSpec.EXACTLY){
			mMeasuredWidth = widthSize;
		} else {
			mMeasuredWidth = mLayout.getWidth();
			mMeasuredWidth = Math.max(mMeasuredWidth, getSuggestedMinimumWidth());
			if(widthMode==MeasureSpec.AT_MOST) mMeasuredWidth = Math.min(widthSize, mMeasuredWidth);
		}
		// The layout is rebuilt at the final width only when that width is narrower, so the line
		// breaks match what will be drawn.
		if(mMeasuredWidth<mLayout.getWidth()){
			mLayout = new StaticLayout(mRenderText, mTextPaint, mMeasuredWidth, mTextAlign, 1.0f, 0, false);
		}
		// Runs on the untruncated layout, before any ellipsis is applied, so decorations are
		// positioned against the full text.
		MyUtil.layoutDecoratedString(mOrgString, mLayout);
		if(mMaxLineNum!=0 && mLayout.getLineCount()>mMaxLineNum){
			int offset1 = mLayout.getLineStart(Math.max(0, mMaxLineNum-1));
			int offset2 = mLayout.getLineStart(mMaxLineNum);
			mEllipsizeOffset = Math.max(offset1, offset2-2);
			mRenderText = mRenderText.substring(0, mEllipsizeOffset);
			mRenderText += "...";
			mLayout = new StaticLayout(mRenderText, mTextPaint, mMeasuredWidth, mTextAlign, 1.0f, 0, false);
		}

		if(heightMode==MeasureSpec.EXACTLY){
			mMeasuredHeight = heightSize;
		} else {
			mMeasuredHeight = mLayout.getHeight();
			if(mMaxLineNum!=0 && mLayout.getLineCount()>mMaxLineNum){
				// Height stops at the bottom of the last permitted line, which hides any wrapped
				// overflow from the ellipsized layout.
				mMeasuredHeight = mLayout.getLineBottom(mMaxLineNum-1);
			}
			if(heightMode==MeasureSpec.AT_MOST) mMeasuredHeight = Math.min(heightSize, mMeasuredHeight);
		}
		setMeasuredDimension(mMeasuredWidth, mMeasuredHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// Applies the state color chosen in drawableStateChanged or setTextColor before the layout
		// paints.
		if(mTextPaint!=null) mTextPaint.setColor(mCurTextColor);
		if(mLayout!=null) mLayout.draw(canvas);
		if(mOrgString!=null){
			for(MyUtil.TextDecorationItem e : mOrgString.decos){
				// Stops at the first item that starts at or past the cut, so hidden decorations
				// are skipped. This relies on decos being in offsetStart order.
				if(mEllipsizeOffset<=e.offsetStart) break;
				if(e.type == MyUtil.TextDecorationItemType.EMOJI){
					int w = (int)(e.right-e.left);
					int h = (int)(e.bottom-e.top);
					Bitmap bmp = EmojiDownloader.getEmojiBitmap(e.code, w);
					if(bmp!=null){
						// Centers the bitmap in the decoration box. For example, a 30 px box with
						// a 24 px bitmap gives an inset of 3.
						canvas.drawBitmap(bmp,
								e.left + ((int)(w-bmp.getWidth())/2),
								e.top + ((int)(h-bmp.getHeight())/2),
								new Paint(Paint.FILTER_BITMAP_FLAG));
					} else {
						// When no bitmap is available, a download is started, and its callback
						// invalidates this view so the next onDraw picks the bitmap up.
						EmojiDownloader.startDownload(e.code, w, new EmojiDownloader.Renderer(){
							@Override
							public void render(String code, int w2, Bitmap bmp2) {
								EmojiTextView.this.invalidate();
							}	
						});
					}
				} else if(e.type == MyUtil.TextDecorationItemType.GAIJI){
					int w = (int)(e.right-e.left);
					int h = (int)(e.bottom-e.top);
					Bitmap bmp = GaijiDownloader.getGaijiBitmap(e.code, w);
					if(bmp!=null){
						canvas.drawBitmap(bmp,
								e.left + ((int)(w-bmp.getWidth())/2),
								e.top + ((int)(h-bmp.getHeight())/2),
								new Paint(Paint.FILTER_BITMAP_FLAG));
					} else {
						GaijiDownloader.startDownload(e.code, w, new GaijiDownloader.Renderer(){
							@Override
							public void render(String code, int w2, Bitmap bmp2) {
								EmojiTextView.this.invalidate();
							}	
						});
					}

				} else if(e.type == MyUtil.TextDecorationItemType.PAGE_LINK){
					// Copies the layout's paint so the blue color and underline do not leak into
					// normal text drawing.
					TextPaint tp = new TextPaint(mLayout.getPaint());
					tp.setColor(0xff0000ff);
					tp.setUnderlineText(true);

					int line1 = mLayout.getLineForOffset(e.offsetStart);
					int line2 = mLayout.getLineForOffset(e.offsetEnd);
					Rect r = new Rect();
					// Redraws the link one line at a time, each slice clipped to the link range.
					// The baseline is the line top minus the (negative) ascent.
					for(int line=line1; line<=line2; line++){
						int off1=Math.max(mLayout.getLineStart(line), e.offsetStart);
						int off2=Math.min(mLayout.getLineEnd(line), e.offsetEnd);
						mLayout.getLineBounds(line, r);
						float x = mLayout.getPrimaryHorizontal(off1);
						canvas.drawText(mRenderText, off1, off2, x, r.top-tp.ascent(), tp);
					}
				}
			}
		}
		canvas.restore();
	}

	/**
	 * Converts screen coordinates to view-local ones through getLocationOnScreen. Only points
	 * inside the layout bounds are tested, and the ellipsis offset is passed along so hidden
	 * decorations cannot be hit.
	 */
	public MyUtil.TextDecorationItem hitTest(int screenX, int screenY){
		int[] xy = new int[2];
		getLocationOnScreen(xy);
		int x = screenX-xy[0];
		int y = screenY-xy[1];
		MyUtil.TextDecorationItem hit = null;
		if(x>=0 && x<mLayout.getWidth() && y>=0 && y<mLayout.getHeight()){
			hit = MyUtil.hitTestDecoratedString(mOrgString, mLayout, mEllipsizeOffset, x, y);
		}
		return hit;
	}

	@Override
	protected int getSuggestedMinimumWidth() {
		return 10;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Falls back to black when the selector has no color for the current state.
		mCurTextColor = mTextColorSelector.getColorForState(getDrawableState(), Color.BLACK);
		invalidate();
	}

    public void setText(String s) {
    	mMeasured = false;
    	mOrgString = MyUtil.parseDecoratedString(s, false);
    	requestLayout();
    	invalidate();
    }

	public void setTextColor(int color) {
		mTextColorSelector = ColorStateList.valueOf(color);
		mCurTextColor = mTextColorSelector.getColorForState(getDrawableState(), Color.BLACK);
		invalidate();
	}

	public void setTextColor(ColorStateList colorStateList) {
		mTextColorSelector = colorStateList;
		mCurTextColor = mTextColorSelector.getColorForState(getDrawableState(), Color.BLACK);
		invalidate();
	}

	public void setTextSize(float size) {
		mMeasured = false;
		mTextSize = size;
		invalidate();
	}
}
