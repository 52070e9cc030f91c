/*
 * Draws a left-aligned button with selector-based text and background, plus a right-pointing arrow
 * at its right edge. The arrow switches to a focused variant while the button is focused or
 * pressed. Arrow bitmaps are cached in a static map keyed by drawable id, so all instances share
 * them.
 */
package jp.brabemex.android.estarap1.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import java.util.HashMap;

import jp.brabemex.android.estarap1.R;

public class HorizontalBarButton extends Button {

	/**
	 * Static, so each arrow bitmap is decoded once and reused by every button for as long as the
	 * class is loaded.
	 */
	private static HashMap<Integer, Bitmap> mBitmaps = new HashMap<Integer, Bitmap>();
	private int btn_design_id = 0;

	public HorizontalBarButton(Context context) {
		super(context);
		initializeInstance(context);
	}
	
	public HorizontalBarButton(Context context, int BtnDesignId) {
		super(context);
		// Has to be set before initializeInstance, since that method picks the styling from it;
		// the other constructors leave it at 0.
		btn_design_id = BtnDesignId;
		initializeInstance(context);
	}	
		
	public HorizontalBarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeInstance(context);
	}

    public HorizontalBarButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		initializeInstance(context);
    }

	private void initializeInstance(Context context) {
		Resources r = getContext().getResources();
		setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		setPadding(10, 0, 0, 0);
		// Any positive id selects the second set of selectors; the id value itself is not used
		// beyond this check.
		if(btn_design_id>0) {
		   	setTextColor(r.getColorStateList(R.color.sectionbtn_text_color_selector_2));
			setBackgroundResource(R.drawable.sectionbtn_selector_2);
		}
		else {
		    setTextColor(r.getColorStateList(R.color.sectionbtn_text_color_selector));
			setBackgroundResource(R.drawable.sectionbtn_selector);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float pic_w = getWidth();
		float pic_h = getHeight();

		Resources r = getContext().getResources();
		float icon_w = r.getDimension(R.dimen.common_proceed_arrow_width);
		float icon_h = r.getDimension(R.dimen.common_proceed_arrow_height);
		float pad_w  = r.getDimension(R.dimen.common_proceed_arrow_margin_right);

		RectF rf = new RectF();
		// Example: a width of 300 with a 10 margin and a 20 icon puts the arrow from 270 to 290; a
		// height of 48 with a 20 icon gives a top of 14.
		rf.left   = pic_w-pad_w-icon_w;
		rf.top    = (pic_h-icon_h)/2.0f;
		rf.right  = rf.left+icon_w;
		rf.bottom = rf.top+icon_h;

		int icon_id = R.drawable.common_proceed_arrow_right;
		if(isFocused()||isPressed())
			icon_id = R.drawable.common_proceed_arrow_right_focused;

		Bitmap icon = mBitmaps.get(icon_id);
		if(icon==null){
    		// Assumes the drawable is a BitmapDrawable. The result is stored so later draws skip
    		// the resource lookup.
    		icon = ((BitmapDrawable)r.getDrawable(icon_id)).getBitmap();
    		mBitmaps.put(icon_id, icon);
		}
		canvas.drawBitmap(icon, null, rf, new Paint());
	}
}
