/*
 * Shows a work's pages in one of three scroll views, chosen from the viewer type, with header,
 * menu, footer and scrollbar overlays around it. onCreate reads the launch intent into fields.
 * setScrollView then picks and wires the view, and refreshContent registers the view's listeners
 * and starts loading pro or user-posted content while work info is fetched asynchronously. Each
 * onUpdateScreen call advances time-based effects (menu step, page-number layer fade, arrow hint,
 * star flight) and syncs the page-number and read-ticket display. The static startActivity methods
 * fetch work info and apply reading history, then launch this activity or PageScrollActivityL with
 * matching extras.
 */
package jp.brabemex.android.estarap1.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.android.view.EmojiTextView;
import jp.brabemex.android.estarap1.android.view.PageScrollView;
import jp.brabemex.android.estarap1.android.view.PageScrollView1;
import jp.brabemex.android.estarap1.android.view.PageScrollView2;
import jp.brabemex.android.estarap1.android.view.PageScrollView3;
import jp.brabemex.android.estarap1.model.BookshelfData;
import jp.brabemex.android.estarap1.model.CreaWork;
import jp.brabemex.android.estarap1.model.ViewerMode;
import jp.brabemex.android.estarap1.util.EstarAPI;
import jp.brabemex.android.estarap1.util.MyUtil;
import jp.brabemex.android.estarap1.util.ResourceLoader;
import jp.brabemex.android.estarap1.util.StringMap;
import jp.brabemex.android.estarap1.util.StringMapArray;

public class PageScrollActivity extends EstarActivity {
	private static final String CLASSTAG = "estarap1." + PageScrollActivity.class.getSimpleName();
	/**
	 * Set from the "is_prowork" extra; selects the pro (workset-based) or user-posted (work-based)
	 * path in refreshContent, the table of contents, work top and the footer.
	 */
	private boolean mIsProWork = false;
	private int mWorkId = 0;
	private int mWorksetId = 0;
	
	/**
	 * True only when the intent carries "image_url"; switches to the image menu, hides page
	 * numbers and loads a single image instead of pages.
	 */
	private boolean mIsImageView = false;
	private String mImageURL;
	
	private String mCoverImageURL;
	
	/**
	 * Page to open at, read from "page_idx"; reset to 0 when the viewer mode is toggled.
	 */
	protected int mStartPageIndex = 0;
	private String mWorkTypeName = "";
	private String mWorkGenreName = "";
	/**
	 * Filled by the asynchronous work-info renderers, so it is null until a reply arrives; history
	 * recording and addToFavolite both do nothing while it is null or empty.
	 */
	private StringMap mCurrentWorkInfo = null;
	/**
	 * True only when "req_viewer_mode" is exactly 1; flipped by onClickChangeViewerMode and passed
	 * to setContentUgcComic.
	 */
	private boolean mReqFpViewerMode = false;
	/**
	 * Only assigned when the extra is present, so a later intent without it keeps the previous
	 * value.
	 */
	private int mWorksetAllPage;
	@SuppressWarnings("unused")
	private int mViewerMode = 0;
	private TextView mPageNumText;
	private TextView mReadTicketBalance;
	private Button mAddStarButton;
	private EmojiTextView mSubjectText;
	private View mHeaderView;
	private View mReadTicketBalanceView;
	private View mMenuView;
	private View mMenuViewImageViewer;
	/**
	 * Set from "is_self_work" in the user-posted work info; gives the edit button top priority in
	 * updateFooterView.
	 */
	private boolean mIsSelfWork = false;

	/**
	 * Page-number overlay shown while scrolling; onBeginScroll shows it and onUpdateScreen hides
	 * it once 200 ms pass without a scroll event.
	 */
	private View mPageNumVScrollLayer;
	private TextView mPageNumVScrollLayerPageNumText;
	private boolean mPageNumVScrollLayerVisible = false;
	private long mLastScrollFinishedTime = 0L;

	/**
	 * Horizontal page-bar touch state. mTouchHBarDx/Dy keep where inside the bar the finger
	 * grabbed it, so a drag moves the bar without snapping its edge to the finger.
	 */
	private boolean mTouchIsDown = false;
	private boolean mTouchDragHBar = false;
	private int mTouchHBarDx = 0;
	private int mTouchHBarDy = 0;
	/**
	 * Time of the last page jump made during a drag, used to limit jumps to one per 500 ms.
	 */
	private long mTouchHBarScrollTime = 0L;

	/**
	 * Menu animation counter: advanced at most once per 50 ms and stopped on reaching 7.
	 */
	private boolean mMenuAnimRunning = false;
	private int mMenuAnimStep = 0;
	private long mMenuAnimTime = 0L;

	/**
	 * False for comics and true for essays and novels; mirrors the page-bar mapping so a
	 * right-to-left work's first page sits at the bar's right end, and picks the side of the arrow
	 * hint.
	 */
	private boolean mArrowToRight = false;
	
	/**
	 * The arrow hint is queued once, on the first page opening after work info loads, and marked
	 * done so it does not repeat.
	 */
	private boolean mArrowAnimDone = false;
	private boolean mShouldStartArrowAnim = false;
	private long mShouldStartArrowAnimTime = 0L;

	
	/**
	 * Star flight animation, one frame per onUpdateScreen call, started by onClickAddStar.
	 */
	private boolean mStarAnimRunning = false;
	private int mStarAnimStep = 0;
	private ImageView mStarAnimImage = null;
	private View mStarAnimBgView = null;
	protected PageScrollView mScrollView;


	private View mVScrollLayout;
	private View mVScrollSpacer;
	private View mVScrollPageBar;

	private View mHScrollLayout;
	private View mHScrollSpacer;
	private View mHScrollPageBar;
	

	private TextView mMenuPageNumText;
	private Button mWorkTocButton;

	/**
	 * Also suppresses the main page-number update in onUpdateScreen when true.
	 */
	private boolean mHasFavoriteData = false;
	/**
	 * True when the scroll view reports a read-ticket balance other than -1; changes to it trigger
	 * a footer rebuild.
	 */
	private boolean mReadTicketSpent = false;
	/**
	 * Runs the per-call display work; each block checks elapsed wall-clock time, so its pace
	 * depends on how often this is called.
	 */
	protected void onUpdateScreen() {
		super.onUpdateScreen();
		
		// Shows the shared AddStar error once and clears it so the next call does not show it
		// again.
		if(EstarAPI.AddStar.AddStarErrMsg != null){
			String Msg = new String(EstarAPI.AddStar.AddStarErrMsg);
			MyUtil.showMessageDialog(this, null, Msg, null);
			EstarAPI.AddStar.AddStarErrMsg = null;
		}
		
		// One menu step per 50 ms; after step 7 the animation stops, roughly 350 ms in all.
		if(mMenuAnimRunning && mHeaderView != null && mMenuView != null){
			if(mMenuAnimTime + 50L < System.currentTimeMillis()){
				mMenuAnimStep++;
				if(mMenuAnimStep >= 7){
					mMenuAnimRunning = false;
				}
				mMenuAnimTime = System.currentTimeMillis();
			}
		}
		
		if(mPageNumVScrollLayerVisible && mPageNumVScrollLayer != null){
			// Together these hide the layer once 200 ms have passed since the last scroll event;
			// any time past 200 ms also satisfies the outer 100 ms check.
			if(mLastScrollFinishedTime + 100L < System.currentTimeMillis()){
				if(System.currentTimeMillis() >= mLastScrollFinishedTime + 200L){
					mPageNumVScrollLayerVisible = false;
					showPageNumVScrollLayer(false);
				}
			}
			
		}
		
		
		// Fires 500 ms after it was queued. The arrow is placed at the right edge minus 60 or at x
		// 0, and centred vertically for a 120-pixel area: a view 800 high gives y (800-120)/2 =
		// 340.
		if(mShouldStartArrowAnim && mShouldStartArrowAnimTime + 500L < System.currentTimeMillis() && mScrollView != null){
			if(mArrowToRight){
				startArrowAnimation(mArrowToRight, mScrollView.getWidth() - 60, (mScrollView.getHeight() - 120) / 2, 60);
			}else{
				startArrowAnimation(mArrowToRight, 0, (mScrollView.getHeight() - 120) / 2, 60);
			}
			mShouldStartArrowAnim = false;
			mArrowAnimDone = true;
		}
		
		
		if(mStarAnimRunning && mStarAnimImage != null){
			// Each call draws the next of the eight star frames; once all are shown the else
			// branch restores the button and clears the overlay.
			if(mStarAnimStep < sStarAnimRes.length){
				//アニメーション表示
				mAddStarButton.setBackgroundDrawable(ResourceLoader.getDrawable(this, R.drawable.common_yellowbtn));
				int[] loc = new int[2];
				
				mAddStarButton.getLocationInWindow(loc);
				// Both the button and the scroll view are measured with getLocationInWindow, so
				// start and finish points share window coordinates.
				float startX = loc[0] + mAddStarButton.getWidth() / 2;
				float startY = loc[1] + mAddStarButton.getHeight() / 2;
				mScrollView.getLocationInWindow(loc);
				float finishX = loc[0] + mScrollView.getWidth() / 2;
				float finishY = loc[1] + mScrollView.getHeight() / 2;
				
				// Step 0 gives 0.1 and step 7 gives 0.1 + 7/7 * 0.8 = 0.9, so the star travels
				// from 10% to 90% of the way from the button centre to the scroll view centre;
				// step 3 gives about 0.443.
				float progress = 0.1f + (float)mStarAnimStep / (sStarAnimRes.length - 1) * 0.8f;
				
				float curX = (1.0f - progress) * startX + finishX * progress;
				float curY = (1.0f - progress) * startY + finishY * progress;
				
				BitmapDrawable d = (BitmapDrawable)ResourceLoader.getDrawable(this, sStarAnimRes[mStarAnimStep]);
				// Margins place the bitmap's centre on the interpolated point; the star view is
				// positioned only through these layout margins.
				int spaceLeft = (int)(curX - (float)(d.getBitmap().getWidth() / 2));
				int spaceTop = (int)(curY - (float)(d.getBitmap().getHeight() / 2));
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(spaceLeft, spaceTop, 0, 0);
				mStarAnimImage.setLayoutParams(lp);
				
				mStarAnimImage.setImageDrawable(d);
				
				int alpha;
				// Dim overlay alpha: progress 0.1 gives r 0.5 and alpha 64, progress 0.2 to below
				// 0.8 gives 128, and the last frame at 0.9 gives r 0.125 and alpha 16.
				if(progress < 0.2){
					float r = progress / 0.2f;
					alpha = (int)(0.0f * (1.0f - r) + 128.0f * r);
				}else if(progress < 0.8){
					alpha = 128;
				}else{
					float r = (1.0f - progress) / 0.8f;
					alpha = (int)(0.0f * (1.0f - r) + 128.0f * r);
				}
				mStarAnimBgView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
				
				mStarAnimStep ++;
			}else{
				//終了処理
				mAddStarButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_yellowbtn_selector));
				mStarAnimImage.setImageDrawable(null);
				mStarAnimBgView.setBackgroundColor(Color.argb(0, 0, 0, 0));
				mStarAnimRunning = false;
				
			}
			
			
		}
		
		
		
		
		
		// Shows a 1-based "current/total" label, e.g. index 4 of 20 gives "5/20"; PageScrollView3
		// stacks it on two lines. It is skipped when there are no pages, when the menu is open,
		// when the work is a favourite and in image mode.
		int pageIndex = mScrollView.getCurrentPageIndex();
		int pageCount = mScrollView.getCurrentPageCount();
		if(pageCount > 0 && mMenuView.getVisibility() != View.VISIBLE && !mHasFavoriteData && !mIsImageView){
			String page_num_text = String.format("%d/%d", pageIndex + 1, pageCount);
			if(mScrollView.getClass() == PageScrollView3.class){
				page_num_text = String.format("%d\n/%d", pageIndex + 1, pageCount);
			}
			setPageNumText(page_num_text);
		}
		int read_ticket_balance = mScrollView.getCurrentReadTicketBalance();
		updateReadTicketBalanceView(read_ticket_balance);
		
		// -1 means no read ticket is in use; the footer is rebuilt only when this state changes,
		// not on every call.
		boolean read_ticket_spend = (read_ticket_balance == -1) ? false : true;
		if(read_ticket_spend != mReadTicketSpent){
			mReadTicketSpent = read_ticket_spend;
			updateFooterView();
		}



	}
	
	/**
	 * Layout hook called by setScrollView; a subclass can supply its own layout.
	 */
	protected void setContentView(){
		setContentView(R.layout.page_scroll_activity);
	}
	
	/**
	 * parseIntent must run before setScrollView, because the view choice and the footer side
	 * depend on mIsProWork and mWorkTypeName.
	 */
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		parseIntent(getIntent());
		setScrollView();
	}
	
	private View mFooterView;
	/**
	 * Picks the scroll view, finds every overlay view and installs the page-bar touch handler,
	 * then clears the view and loads content.
	 */
	protected void setScrollView(){
		setContentView();
		mFooterView = findViewById(R.id.page_scroll_footer_view);
		
		View scrollView3 = findViewById(R.id.page_scroll_view3);
		// PageScrollView2 or 3 is used only for ViewerType2 when canUserScrollView2_3 allows it. A
		// layout that contains page_scroll_view3 uses view 3, otherwise view 2; every other case
		// uses view 1.
		if(MyUtil.getViewerType(this) == MyUtil.ViewerType.ViewerType2 && MyUtil.canUserScrollView2_3(mIsProWork, canUsePremiumContent())){
		
		
			if(scrollView3 != null){
				mScrollView = (PageScrollView3)(scrollView3);
				mScrollView.setVisibility(View.VISIBLE);
			
				
				
				// In view 3, comics use the right-hand footer and other works the left;
				// mFooterView is replaced by the chosen one.
				if(mWorkTypeName.equals("comic")){
					findViewById(R.id.viewer_footer_left).setVisibility(View.GONE);
					mFooterView = findViewById(R.id.viewer_footer_right);
				}else{
					findViewById(R.id.viewer_footer_right).setVisibility(View.GONE);
					mFooterView = findViewById(R.id.viewer_footer_left);
				}
				
				mFooterView.setVisibility(View.VISIBLE);
				
			}else{
				mScrollView = (PageScrollView)(PageScrollView2)(findViewById(R.id.page_scroll_view2));
				mScrollView.setVisibility(View.VISIBLE);
				View scrollView1 = findViewById(R.id.page_scroll_view1);
				scrollView1.setVisibility(View.GONE);
			}
			
			
		}else{
			mScrollView = (PageScrollView)(PageScrollView1)(findViewById(R.id.page_scroll_view1));
			mScrollView.setVisibility(View.VISIBLE);
			findViewById(R.id.page_scroll_view2).setVisibility(View.GONE);
			
		}
		
		mAddStarButton = (Button)findViewById(R.id.page_scroll_star_btn);
		mStarAnimImage = (ImageView)findViewById(R.id.page_scroll_star_anim_image);
		mSubjectText = (EmojiTextView)findViewById(R.id.page_scroll_activity_subject_text);
		mStarAnimBgView = (View)findViewById(R.id.page_scroll_star_anim_bg);

		mHeaderView = (View)findViewById(R.id.page_scroll_activity_header);
		mMenuView = (View)findViewById(R.id.page_scroll_activity_menu);
		mMenuViewImageViewer = (View)findViewById(R.id.page_scroll_activity_menu_image_view);
		mPageNumVScrollLayer = (View)findViewById(R.id.page_scroll_activity_pagenum_vscroll_layer);
		mPageNumVScrollLayerPageNumText = (TextView)findViewById(R.id.page_scroll_activity_pagenum_vscroll_layer_page_num_text);
		
		mPageNumText = (TextView)findViewById(R.id.page_scroll_activity_pagenum_text);
		
		// Comics in view 3 show the page number in the right-hand text view, matching the right
		// footer chosen above.
		if(mScrollView.getClass() == PageScrollView3.class && mWorkTypeName.equals("comic")){
			mPageNumText = (TextView)findViewById(R.id.page_scroll_activity_pagenum_text_r);
		}


		mReadTicketBalance = (TextView)findViewById(R.id.page_scroll_activity_read_ticket_balance_text);

		mReadTicketBalanceView = (View)findViewById(R.id.page_scroll_activity_read_ticket_balance_layout);
		
		
		mVScrollLayout = (View)findViewById(R.id.page_scroll_activity_vscroll_layout);
		mVScrollSpacer = (View)findViewById(R.id.page_scroll_activity_vscroll_spacer);
		mVScrollPageBar = (View)findViewById(R.id.page_scroll_activity_vscroll_pagebar);

		mHScrollLayout = (View)findViewById(R.id.page_scroll_activity_hscroll_layout);
		mHScrollSpacer = (View)findViewById(R.id.page_scroll_activity_hscroll_spacer);
		mHScrollPageBar = (View)findViewById(R.id.page_scroll_activity_hscroll_pagebar);

		mMenuPageNumText = (TextView)findViewById(R.id.page_scroll_activity_menu_pagenum_text);
		mWorkTocButton = (Button)findViewById(R.id.page_scroll_work_toc);
		
		// Consumes every touch inside the menu so it does not reach the scroll view behind it.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//メニュー内のタッチイベントを消費する
				return true;
			}
		});
		
		// Needs the header and menu views found above; it also sets the footer buttons through
		// updateFooterView.
		showMenu(false);
		
		// DOWN records whether the bar itself was grabbed, MOVE drags it, and UP commits the final
		// page; a tap elsewhere on the track moves the bar there on release.
		mHScrollLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				int actionCode = action & MotionEvent.ACTION_MASK;
				int TouchX = (int)event.getRawX();
				int TouchY = (int)event.getRawY();
				boolean onHScroll = false;
				int[] hbar_xy;
				
				if(actionCode == MotionEvent.ACTION_DOWN){
					mTouchIsDown = true;
					if(mHScrollPageBar != null){
						hbar_xy = new int[2];
						mHScrollPageBar.getLocationOnScreen(hbar_xy);
						
						// Hit test in raw screen coordinates, matching getLocationOnScreen.
						if(hbar_xy[0] <= TouchX && TouchX < hbar_xy[0] + mHScrollPageBar.getWidth()){
							if(hbar_xy[1] <= TouchY && TouchY < hbar_xy[1] + mHScrollPageBar.getHeight()){
								onHScroll = true;
							}
						}


						if(onHScroll){
							mTouchDragHBar = true;
							// Grip offset inside the bar, subtracted during MOVE so the bar keeps
							// its position under the finger.
							mTouchHBarDx = TouchX - hbar_xy[0];
							mTouchHBarDy = TouchY - hbar_xy[1];
							
						}else{
							mTouchDragHBar = false;
							mTouchHBarDx = 0;
							mTouchHBarDy = 0;
						}
						
					}
				}else if(actionCode == MotionEvent.ACTION_UP){

					if(mTouchIsDown && mHScrollPageBar != null && mHScrollLayout != null && mHScrollSpacer != null){
						int spc_w = 0;
						int pagebar_w = mHScrollPageBar.getWidth();
						int all_w = mHScrollLayout.getWidth();
						
						// A drag already moved the spacer, so its width is used as is. A tap
						// centres the bar on the finger, clamped to 0..all_w - pagebar_w: a track
						// at x 100 with an 80-wide bar tapped at 400 gives 400 - 40 - 100 = 260.
						if(mTouchDragHBar){
							spc_w = mHScrollSpacer.getWidth();
						}else{
							hbar_xy = new int[2];
							mHScrollLayout.getLocationOnScreen(hbar_xy);
							spc_w = TouchX - mHScrollPageBar.getWidth() / 2 - hbar_xy[0];
							if(spc_w < 0){
								spc_w = 0;
							}else if(all_w - pagebar_w < spc_w){
								spc_w = all_w - pagebar_w;
							}
						
							//まず即座に表示を反映させる
							mHScrollSpacer.setLayoutParams(new LinearLayout.LayoutParams(spc_w, mHScrollSpacer.getHeight()));
							mHScrollLayout.requestLayout();
							mHScrollLayout.invalidate();
						}
						
						if(mScrollView != null && mScrollView.getCurrentPageCount() > 0){

							//タッチを離した場合だけスクロール反映実行
							float ratio = Math.min(1.0f, (float)spc_w / (float)(all_w - pagebar_w));
							if(!mArrowToRight){
								ratio = 1.0f - ratio;
							}
							int page_idx = Math.round((float)(mScrollView.getCurrentPageCount() - 1) * ratio);
							mScrollView.setCurrentPageIndex(page_idx, true);
						}
						updateMenuPageNumText();
						
					}
					
					// Cleared on every release, so the scroll listener's onEndScroll resumes
					// moving the bar.
					mTouchIsDown = false;
									
				}else if(actionCode == MotionEvent.ACTION_CANCEL){
					mTouchIsDown = false;
					
				}else if(actionCode == MotionEvent.ACTION_OUTSIDE){
					mTouchIsDown = false;
					
				}else if(actionCode == MotionEvent.ACTION_MOVE){
					// Dragging only applies when DOWN landed on the bar; the spacer follows the
					// finger minus the grip offset, clamped like a tap.
					if(mTouchIsDown && mTouchDragHBar && mHScrollLayout != null && mHScrollPageBar != null && mHScrollLayout != null && mHScrollSpacer != null && mScrollView != null){
						hbar_xy = new int[2];
						mHScrollLayout.getLocationOnScreen(hbar_xy);
						int pagebar_w = mHScrollPageBar.getWidth();
						int all_w = mHScrollLayout.getWidth();
						int spc_w = TouchX - mTouchHBarDx - hbar_xy[0];
						
						if(spc_w < 0){
							spc_w = 0;
						}else if(all_w - pagebar_w < spc_w){
							spc_w = all_w - pagebar_w;
						}
						
						//まず即座に表示を反映させる
						mHScrollSpacer.setLayoutParams(new LinearLayout.LayoutParams(spc_w, mHScrollSpacer.getHeight()));
						mHScrollLayout.requestLayout();
						mHScrollLayout.invalidate();
						
						if(mScrollView != null && mScrollView.getCurrentPageCount() > 0){
							//ドラッグ中でも0.5秒に一回だけスクロール反映実行
							if(mTouchHBarScrollTime + 500L < System.currentTimeMillis()){
								float ratio = Math.min(1.0f, (float)spc_w / (float)(all_w - pagebar_w));
								if(!mArrowToRight){
									ratio = 1.0f - ratio;
								}
								int page_idx = Math.round((float)(mScrollView.getCurrentPageCount() - 1) * ratio);
								mScrollView.setCurrentPageIndex(page_idx, true);
								mTouchHBarScrollTime = System.currentTimeMillis();
							}
							
						}
						updateMenuPageNumText();
					}
				}
				// Returning true keeps this layout receiving the MOVE and UP events of the gesture
				// that DOWN started.
				return true;
			}
		});

		
		// Clears any previous pages before refreshContent loads new ones.
		mScrollView.clearContent();
		refreshContent();
	}
	
	/**
	 * Reuses the same scroll view for a new work: hides the menu, resets state, reads the new
	 * extras and reloads. The view type is not chosen again.
	 */
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		showMenu(false);
		clearContent();
		parseIntent(intent);

		refreshContent();
	}
	protected void onReloadContent(){
	}
	
	/**
	 * True whenever a scroll view exists and is visible.
	 */
	private boolean useScrollView2(){
		return (mScrollView != null && mScrollView.getVisibility() == View.VISIBLE);
	}
	
	/**
	 * Clears the scroll view's content before the base class tears the activity down.
	 */
	protected void onDestroy(){
		clearContent();
		super.onDestroy();
		
	}
	
	protected void onPause(){
		super.onPause();
	}
	
	/**
	 * Resets ids and work info and blanks the page labels; type and genre names are kept until the
	 * next parseIntent overwrites them.
	 */
	private void clearContent(){
		mWorkId = 0;
		mWorksetId = 0;
		mCurrentWorkInfo = null;
		
		if(mScrollView != null){
			mScrollView.clearContent();
		}
		setPageNumText("");

	}
	
    /**
     * MENU toggles the menu. BACK first closes an open menu; otherwise, when the second history
     * entry is HomeActivity, it finishes and opens the work top. Default handling runs when that
     * opens nothing.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event){

    	boolean done = false;

    	if(keyCode == KeyEvent.KEYCODE_MENU){
    		showMenu(!isMenuVisible());

    		done = true;

    	}else if(keyCode == KeyEvent.KEYCODE_BACK){
    		if(isMenuVisible()){
    			showMenu(false);
    			done = true;
        	}else{
        		if(mActivityHistory.size() >= 2 && mActivityHistory.get(1).equals("HomeActivity")){
        			finish();
        			done = showWorkTop();
        		}
        		if(!done){
        			done = super.onKeyDown(keyCode, event);
        		}
        	}
        	
        	// Runs on every BACK press, whatever the branches above did.
        	if(mScrollView != null){
        		mScrollView.onClickedReadTicketDialog();
        	}

    	}
    	return done;
	}
	
	/**
	 * Resets the flags before reading, so a field missing from the new intent falls back to the
	 * default. Bundle.getInt returns 0 for absent int keys.
	 */
	private void parseIntent(Intent intent){
        mWorkId = 0;
        mReqFpViewerMode = false;
		mIsProWork = false;
		if(mScrollView != null){
			mScrollView.clearContent();
		}

		
		
		Bundle extras = intent.getExtras();
		if(extras != null){
			
			mIsProWork = extras.getInt("is_prowork") != 0;
			mWorkId = extras.getInt("work_id");
			mWorksetId = extras.getInt("workset_id");
			
			mStartPageIndex = extras.getInt("page_idx");
			
			
			// String names are only replaced when present, so a reused activity keeps the previous
			// type and genre otherwise.
			if(extras.containsKey("work_type_name")){
				mWorkTypeName = extras.getString("work_type_name");
			}
			if(extras.containsKey("work_genre_name")){
				mWorkGenreName = extras.getString("work_genre_name"); 
			}
			if(extras.containsKey("req_viewer_mode") && extras.getInt("req_viewer_mode") == 1){
				mReqFpViewerMode = true;
			}
			
			mImageURL = null;
			mIsImageView = false;
			// The mere presence of "image_url" switches to image mode, even when the value is
			// null.
			if(extras.containsKey("image_url")){
				mIsImageView = true;
				mImageURL = extras.getString("image_url");
			}
			
			mCoverImageURL = null;
			if(extras.containsKey("thumb_url")){
				mCoverImageURL = extras.getString("thumb_url");
			}
			
			if(extras.containsKey("workset_all_page")){
				mWorksetAllPage = extras.getInt("workset_all_page");
			}
			
			
			mCurrentWorkInfo = null;
			
		}
	}
	
	/**
	 * Records the current screen through MyUtil.setLastScreenInfo under the same keys parseIntent
	 * reads. The page comes from the scroll view when it exists, otherwise from mStartPageIndex.
	 */
	private void saveCurrentScreenState(){
		StringMap last_screen = new StringMap();
		last_screen.put("screen", "page_scroll");
		last_screen.put("is_prowork", mIsProWork ? "1" : "0");
		last_screen.put("work_id", String.valueOf(mWorkId));
		last_screen.put("workset_id", String.valueOf(mWorksetId));
		last_screen.put("page_idx", (mScrollView != null ? String.valueOf(mScrollView.getCurrentPageIndex()) : String.valueOf(mStartPageIndex)));
		last_screen.put("work_type_name", mWorkTypeName);
		last_screen.put("work_genre_name", mWorkGenreName);
		MyUtil.setLastScreenInfo(this, last_screen);
	}
	
	
	/**
	 * Menu label in 1-based "current/total" form; it does nothing before the views exist.
	 */
	private void updateMenuPageNumText(){
		int pageIndex, pageCount;
		if(mScrollView != null && mMenuPageNumText != null){
			pageIndex = mScrollView.getCurrentPageIndex();
			pageCount = mScrollView.getCurrentPageCount();
			String text = String.format("%d/%d", pageIndex + 1, pageCount);
			mMenuPageNumText.setText(text);
		}
	}
	
	
	/**
	 * Inverse of the touch mapping: ratio = index / (count - 1), or 0 for a single page. With a
	 * range of 520 and index 5 of 21 the spacer is 130, and right-to-left it is 520 - 130 = 390.
	 */
	private void updateHScrollBarLayoutByCurrentPageIndex(){
		if(mHScrollPageBar != null && mHScrollLayout != null && mScrollView != null && mHScrollSpacer != null){
			int spc_w = 0;
			int pagebar_w = mHScrollPageBar.getWidth();
			int all_w = mHScrollLayout.getWidth();
			
			float ratio = 0.0f;
			if(mScrollView != null && mScrollView.getCurrentPageCount() - 1 > 0){
				ratio = (float)mScrollView.getCurrentPageIndex() / (float)(mScrollView.getCurrentPageCount() - 1);
			}
			spc_w = Math.round((float)(all_w - pagebar_w) * ratio);
			if(!mArrowToRight){
				spc_w = all_w - pagebar_w - spc_w;
			}
			mHScrollSpacer.setLayoutParams(new LinearLayout.LayoutParams(spc_w, mHScrollSpacer.getHeight()));
			mHScrollLayout.requestLayout();
			mHScrollLayout.invalidate();
		}
	}
	
	
	/**
	 * Checks the image menu in image mode and the page menu otherwise.
	 */
	private boolean isMenuVisible(){
		View menu_view = (mIsImageView ? mMenuViewImageViewer : mMenuView);
		return (menu_view != null && menu_view.getVisibility() == View.VISIBLE);
	}
	
	/**
	 * Swaps the add-to-bookshelf menu button for the viewer-change button.
	 */
	private void showChangeViewerButton(boolean change_viewer){
		if(change_viewer){
			findViewById(R.id.menu_button_viewer_change).setVisibility(View.VISIBLE);
			findViewById(R.id.menu_button_add_bookshelf).setVisibility(View.GONE);
		}else{
			findViewById(R.id.menu_button_viewer_change).setVisibility(View.GONE);
			findViewById(R.id.menu_button_add_bookshelf).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Both menus are set to GONE first, then only the one for the current mode is shown or made
	 * INVISIBLE. Showing restarts the menu animation and syncs the page bar and label; the footer
	 * is recomputed because updateFooterView hides it while mMenuView is visible.
	 */
	private void showMenu(boolean show){

		// Viewer change is offered only for non-pro comics.
		showChangeViewerButton(mWorkTypeName.equals("comic") && !mIsProWork);
		mMenuViewImageViewer.setVisibility(View.GONE);
		mMenuView.setVisibility(View.GONE);
		View menu_view = (mIsImageView ? mMenuViewImageViewer : mMenuView);
		if(show){
			mHeaderView.setVisibility(View.VISIBLE);
			menu_view.setVisibility(View.VISIBLE);
			mMenuAnimRunning = true;
			mMenuAnimStep = 0;
			mMenuAnimTime = 0L;
			updateMenuPageNumText();
			updateHScrollBarLayoutByCurrentPageIndex();
		}else{
			mHeaderView.setVisibility(View.INVISIBLE);
			menu_view.setVisibility(View.INVISIBLE);
			mMenuAnimRunning = false;
		}

		updateFooterView();
		
	}

	/**
	 * Registers the scroll view listeners again and starts loading. It is also reached through the
	 * RefreshPage callback and after a viewer-mode change, so each call replaces the earlier
	 * listeners.
	 */
	private void refreshContent(){
		mIsSelfWork = false;

		mScrollView.setShowMenuListener(new PageScrollView.ShowMenuListener() {
			@Override
			public void onShowMenu(boolean show) {
				PageScrollActivity.this.showMenu(show);
			}

			@Override
			public boolean isMenuVisible() {
				return PageScrollActivity.this.isMenuVisible();
			}
		});
		
		mScrollView.setWorksetAllPage(mWorksetAllPage);

		mScrollView.setReadTicketAgree(new CreaWork(mWorkId, mWorksetId, mIsProWork, mWorkTypeName));
		
		mScrollView.setPageOpenedListener(new PageScrollView.PageOpenedListener() {
			
			// A positive novelId replaces work_id in the work info. The arrow hint and history
			// need loaded info; history is only written for viewable type 0 pages and, for pro
			// works, only with a positive novelId. Screen state is saved on every page open.
			@Override
			public void onPageOpened(int pageIndex, int novelId, ViewerMode vm){
				if(novelId > 0 &&  mCurrentWorkInfo != null){
					mCurrentWorkInfo.put("work_id", String.valueOf(novelId));
				}
				if(mCurrentWorkInfo != null && mCurrentWorkInfo.size() > 0){
					
					if(!mArrowAnimDone && !mIsImageView){
						mShouldStartArrowAnim = true;
						mShouldStartArrowAnimTime = System.currentTimeMillis();
					}
					int viewableType = mScrollView.getPageViewableTypeAtIndex(pageIndex);
					if(viewableType == 0 && (novelId > 0 || !mIsProWork)){
						BookshelfData.addHistoryWork(PageScrollActivity.this, mCurrentWorkInfo, pageIndex, vm);
					}
				}
				
				saveCurrentScreenState();
			}
		});

		mScrollView.setOnShowPingErrMsgListerner(new PageScrollView.ShowPingErrMsgListener() {
			@Override
			public void onShowPingErrMsg(boolean showMsg){
				setShowPingErrMsg(showMsg);
			}
		});

		mScrollView.setRefreshPageRequestListener(new PageScrollView.RefreshPageRequestListener() {

			@Override
			public void RefreshPage() {
				refreshContent();

			}
		});
		
		mScrollView.setAddFavoriteRequestListener(new PageScrollView.AddFavoriteRequestListener() {
			@Override
			public void AddFavorite() {
				addToFavolite();
			}

			@Override
			public void AddFavoriteAndStartWorkLast(){ 
				addToFavolite(true);
			}
		});

		mScrollView.setReadTicketLoginBonusRequestListener(new PageScrollView.ReadTicketLoginBonusRequestListener(){
			@Override
			public void LoginBonus() {
				
				EstarAPI.getReadTicketLoginBonus.execute("", PageScrollActivity.this, mWorkId, mWorksetId, new EstarAPI.getReadTicketLoginBonus.Renderer(){
                    @Override
                    public void render(Object obj, final String message){
                    	MyUtil.showMessageDialog(PageScrollActivity.this, "エブリスタ図書券", message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i){
                    			if(mHScrollLayout != null){
                    				mHScrollLayout.invalidate();
                    			}
                            }
                    	});
                    }
                
				});
			}
		});
		
		// Every scroll event refreshes mLastScrollFinishedTime, so the page-number layer stays
		// visible until 200 ms after the last one.
		mScrollView.setScrollEventListener(new PageScrollView.ScrollEventListener() {
			@Override
			public void onBeginScroll(){
				mPageNumVScrollLayerVisible = true;
				showPageNumVScrollLayer(true);
				
				mLastScrollFinishedTime = System.currentTimeMillis();
			}
			@Override
			public void onEndScroll(){
				mLastScrollFinishedTime = System.currentTimeMillis();
				// The page bar is not moved while a finger is on it, so it does not fight the
				// drag.
				if(!mTouchIsDown){
					updateHScrollBarLayoutByCurrentPageIndex();
				}
			}
			@Override
			public void onScroll(){
				mLastScrollFinishedTime = System.currentTimeMillis();
				
				int pageIndex = mScrollView.getCurrentPageIndex();
				int pageCount = mScrollView.getCurrentPageCount();
				String page_num_text = String.format("%d/%d", pageIndex + 1, pageCount);
				if(mScrollView.getClass() == PageScrollView3.class){
					page_num_text = String.format("%d\n/%d", pageIndex + 1, pageCount);
				}
				setPageNumText(page_num_text);
				
				updateMenuPageNumText();
				
				float scale, ratio;
				int spc_h = 0;
				int[] recommend_point = new int[2];
				int[] scaled_page_bounds = new int[4];
				int all_h = mVScrollLayout.getHeight();
				int chg_h = all_h;
				int scroll_view_h = mScrollView.getHeight();
				
				// The view reports its scale and fills the scroll offset and scaled page bounds;
				// elements 1 and 3 of the bounds give the page's vertical extent.
				scale = mScrollView.getCurrentScrollCoords(recommend_point, scaled_page_bounds);
				boolean calc_flg = (scaled_page_bounds[3] - scaled_page_bounds[1] > 0);
				
				// Bar length = visible height / scaled page height, capped at 1. A view 800 high
				// over a 2000-high page at scale 1 gives 0.4, so a 500-high track gets a 200 bar;
				// an offset of 1000 gives a spacer of 400, capped at 500 - 200 = 300. With zero
				// page height the bar fills the track.
				if(calc_flg){
					//表示範囲の割合から縦スクロールバーの長さと位置を求める
					ratio = Math.min(1.0f, (float)scroll_view_h / ((float)(scaled_page_bounds[3] - scaled_page_bounds[1]) * scale));
					chg_h = (int)((float)all_h * ratio);
					spc_h = Math.min((int)((float)recommend_point[1] * ratio), all_h - chg_h);
				}
				
				
				
				mVScrollSpacer.setLayoutParams(new LinearLayout.LayoutParams(mVScrollSpacer.getWidth(), spc_h));
				mVScrollPageBar.setLayoutParams(new LinearLayout.LayoutParams(mVScrollPageBar.getWidth(), chg_h));
				mVScrollLayout.requestLayout();
				mVScrollLayout.invalidate();
				
			}
		});

		// Illust works load content here only in image mode.
		if(!mWorkTypeName.equals("illust") || mIsImageView){
			if(mIsProWork){
				// Pro workset info is fetched asynchronously; its renderer replaces
				// mCurrentWorkInfo, forces work_id to mWorkId and updates the subject, favourite
				// state, completion flag, cover and footer.
				if(mWorksetId != 0){
					class GetProWorksetInfoRenderer implements EstarAPI.GetProWorksetInfo.Renderer {
			    		public void render(Object object, int work_set_id, StringMap work_set_info, StringMapArray work_array, StringMapArray planinfo_array, StringMapArray review_array){
			    			mCurrentWorkInfo = work_set_info;
							mCurrentWorkInfo.put("work_id", Integer.toString(mWorkId));
			    			mSubjectText.setText(mCurrentWorkInfo.safeGet("subject"));
							mScrollView.setWorkSubject(mCurrentWorkInfo.safeGet("subject"));
			    			mHasFavoriteData = BookshelfData.isFavoriteWork(PageScrollActivity.this, mCurrentWorkInfo);
							mScrollView.setIsCompletedWork(mCurrentWorkInfo.getInt("complete_flg") == 1);
							mScrollView.setCoverImageURL(mCurrentWorkInfo.safeGet("thumb_url"));
			    			updateFooterView();
			    		}
			    	}
					EstarAPI.GetProWorksetInfo.execute("", null, mWorksetId, new GetProWorksetInfoRenderer());
				}
				
				
				// Content loading starts immediately rather than waiting for the info reply;
				// comics read right-to-left.
				if(mWorkTypeName.equals("comic")){
					mArrowToRight = false;
					mScrollView.setContentProComic(mWorkId, mStartPageIndex, mWorksetId);
				}else{
					mArrowToRight = true;
					mScrollView.setContentProEssayNovel(mWorkId, mStartPageIndex, mWorksetId);
				}
				// Cover from the intent; a renderer that runs later replaces it with the fetched
				// one.
				mScrollView.setCoverImageURL(mCoverImageURL);
				
			}else{
				
				if(mWorkId != 0){
					class GetUgcWorkInfoRenderer implements EstarAPI.GetUgcWorkInfo.Renderer {
			    		public void render(Object object, int work_id, StringMap work_info, StringMapArray chapter_array, StringMapArray work_array){
			    			mCurrentWorkInfo = work_info;
			    			mScrollView.setWorkSubject(mCurrentWorkInfo.safeGet("subject"));
			    			mSubjectText.setText(mCurrentWorkInfo.safeGet("subject"));
			    			mHasFavoriteData = BookshelfData.isFavoriteWork(PageScrollActivity.this, mCurrentWorkInfo);
			    			mScrollView.setIsCompletedWork(mCurrentWorkInfo.getInt("complete_flg") == 1);
			    			// The fetched cover is used only when is_user_image is 1; otherwise
			    			// the cover is set to null.
			    			mScrollView.setCoverImageURL(mCurrentWorkInfo.getInt("is_user_image") == 1 ? mCurrentWorkInfo.safeGet("thumb_url") : null);
			    			mIsSelfWork = (work_info.getInt("is_self_work") == 1);

			    			updateFooterView();
			    		}
			    	}
					EstarAPI.GetUgcWorkInfo.execute("", null, mWorkId, new GetUgcWorkInfoRenderer());
				}
				
				mScrollView.setCoverImageURL(mCoverImageURL);
				
				if(mWorkTypeName.equals("comic")){
					mArrowToRight = false;
					mScrollView.setContentUgcComic(mWorkId, mStartPageIndex, mReqFpViewerMode);
				}else if(mIsImageView){
					mScrollView.setContentImage(mImageURL, MyUtil.getWorkType(mWorkTypeName));
				}else{
					mArrowToRight = true;
					mScrollView.setContentUgcEssayNovel(mWorkId, mStartPageIndex);
				}
			}
		}
		
		// Non-pro comics turn the table-of-contents button into a return to the work top, matching
		// onClickToc.
		if(shouldChangeWorkTocButtonToWorkTop()){
			mWorkTocButton.setText("作品トップに戻る");
		}else{
			mWorkTocButton.setText("目次");
		}
		
		
		updateFooterView();
		
	}
	
	private boolean shouldChangeWorkTocButtonToWorkTop(){
		return (!mIsProWork && mWorkTypeName.equals("comic"));
	}
	
	
	
    /**
     * Eight star frames; the array length sets how many steps the star animation takes and the 7
     * in its progress formula.
     */
    private static int[] sStarAnimRes = {
        R.drawable.star_anim_1,
        R.drawable.star_anim_2,
        R.drawable.star_anim_3,
        R.drawable.star_anim_4,
        R.drawable.star_anim_5,
        R.drawable.star_anim_6,
        R.drawable.star_anim_7,
        R.drawable.star_anim_8,
    };

	public void onClickBack(View v){
		finish();
	}
	
	/**
	 * After the add-star request, restarts the star flight that onUpdateScreen draws; errors from
	 * the request appear there through AddStarErrMsg.
	 */
	public void onClickAddStar(View v){
		
		onClickAddStar(mIsProWork, mWorksetId, mWorkId);
		
		mStarAnimStep = 0;
		mStarAnimRunning = true;
	}

	/**
	 * Support is offered only for non-pro works; passing null guide values leaves out the guide
	 * button.
	 */
	public void onClickDoSupport(View v){
		if(!mIsProWork){
			AlertDialog.Builder b = getNagesenConfirm("応援画面に切り替わります。\nよろしいですか？", null, null, "キャンセル");
			b.show();
		}
	}

	/**
	 * Opens the edit page for the current page id, using the chapter edit screen when
	 * isCaptureNovelPage is true and the page edit screen otherwise.
	 */
	public void onClickDoEdit(View v){
		
		int novel_page_id = mScrollView.getCurrentPageNovelPageId();
		if(mScrollView.isCaptureNovelPage()){
			HomeActivity.startUrl(this, "_" + mWorkTypeName + "_edit_chap_mod?w=" + mWorkId + "&np=" + novel_page_id + "&modify=1");
		}else{
			HomeActivity.startUrl(this, "_" + mWorkTypeName + "_edit_page_mod?w=" + mWorkId + "&np=" + novel_page_id + "&modify=1");
		}

	}

	/**
	 * "Yes" opens the support page for mWorkId. A guide button is added only when a guide label is
	 * given and the URL is not blank, and the negative button simply closes the dialog.
	 */
	AlertDialog.Builder getNagesenConfirm(String msg, final String sup_guide_url, String sup_guid_msg, String negativ_butto_msg){

		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setMessage(msg);
    	b.setPositiveButton("はい",
		  	new DialogInterface.OnClickListener() {
		      	public void onClick(DialogInterface dialog, int which) {
		      		HomeActivity.startUrl(PageScrollActivity.this, "_nagesen_add_point?w=" + mWorkId + "&type=bookmark&full_html=1&app=A&viewer=1");
		      	}
		  });
    	if(sup_guid_msg != null && sup_guide_url.trim().length() > 0){
    		if(sup_guid_msg == null || sup_guid_msg.trim().length() < 1){
    			sup_guid_msg = "応援とは？";
	    	}
    		final String supGuideUrlCopy = sup_guide_url;
	    	b.setNeutralButton(sup_guid_msg,
	    		new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int which) {
	    	      		HomeActivity.startUrl(PageScrollActivity.this, supGuideUrlCopy);
	    			}
	    	});
    	}
    	
    	b.setNegativeButton(negativ_butto_msg,
  		  	new DialogInterface.OnClickListener() {
  		      	public void onClick(DialogInterface dialog, int which) {
  		      	}
  		  });
    	

    	return b;
	}

	/**
	 * Footer button priority is edit (own work), then favourite (not yet added), then support
	 * (non-pro), then none. The footer is shown when a button was chosen or a read ticket is in
	 * use, and is hidden while the page menu is open.
	 */
	void updateFooterView(){
		boolean hava_footer_bottom = false;
		boolean have_view = true;
		if(mMenuView.getVisibility() == View.VISIBLE){
			have_view = false;
		}else{
			if(mIsSelfWork){
				showFooterBottun("edit");
				hava_footer_bottom = true;
			}else if(!mHasFavoriteData){
				showFooterBottun("favorite");
				hava_footer_bottom = true;
			}else if(!mIsProWork){
				showFooterBottun("support");
				hava_footer_bottom = true;
			}else{
				showFooterBottun("none");
			}
			showReadTicketView(mReadTicketSpent);
			have_view = (mReadTicketSpent || hava_footer_bottom);
		}
		showFooterView(have_view);
	}
	
	/**
	 * A missing balance view is skipped.
	 */
	void showReadTicketView(boolean show){
		if(mReadTicketBalanceView != null){
			if(show ){
				mReadTicketBalanceView.setVisibility(View.VISIBLE);
			}else{
				mReadTicketBalanceView.setVisibility(View.GONE);
			}
		}
	}
	void showFooterView(boolean show){
		if(show){
			mFooterView.setVisibility(View.VISIBLE);
		}else{
			mFooterView.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Shows only the view whose name matches and hides the rest; an unknown name hides all four.
	 */
	void showFooterBottun(String buttonName){
		Button b;
		b = (Button)findViewById(R.id.page_scroll_add_favorite_button);
		showFooterBottun(b, buttonName.equals("favorite"));
		b = (Button)findViewById(R.id.page_scroll_support_button);
		showFooterBottun(b, buttonName.equals("support"));
		b = (Button)findViewById(R.id.page_scroll_edit_button);
		showFooterBottun(b, buttonName.equals("edit"));
		View b2 = (View)findViewById(R.id.page_scroll_no_button);
		showFooterBottun(b2, buttonName.equals("none"));
	}
	
	/**
	 * Null views are skipped.
	 */
	void showFooterBottun(View b, boolean show){
		if(b != null){
			if(show){
				b.setVisibility(View.VISIBLE);
			}else{
				b.setVisibility(View.GONE);
			}
		}
	}
	
	
	public void onClickAddToFavorite(View v){
		addToFavolite();
	}
	
	public void addToFavolite(){
		addToFavolite(false);
	}
	
	/**
	 * Needs loaded work info. mHasFavoriteData is set before the reply arrives, so the footer
	 * drops the favourite button at once. The reply shows a support dialog when sup_point_msg is
	 * non-blank, otherwise a plain message whose close starts the last-work screen when
	 * startWorkLast is true.
	 */
	public void addToFavolite(boolean startWorkLast){
		if(mCurrentWorkInfo != null && mCurrentWorkInfo.size() > 0){
			if(!BookshelfData.isFavoriteWork(this, mCurrentWorkInfo)){
				
				class NoticeFavoriteRender implements EstarAPI.noticeAddFavoriteWork.Renderer{
		            @Override
		            public void render(Object obj, int work_id, int workset_id, StringMap res_info){
		            	if(res_info.safeGet("sup_point_msg") != null && res_info.safeGet("sup_point_msg").trim().length() > 0){
		            		AlertDialog.Builder b = getNagesenConfirm(res_info.safeGet("msg"), res_info.safeGet("sup_guide_url"), res_info.safeGet("sup_guid_msg"), "閉じる");
		            		b.show();
		            	}else{
		            		MyUtil.showMessageDialog(PageScrollActivity.this, null, res_info.safeGet("msg"), !startWorkLast ? null : new DialogInterface.OnClickListener() {
		                        @Override
		                        public void onClick(DialogInterface dialogInterface, int i){
		                			mScrollView.startWorkLastActivity(false, false);
		                        }
		                	});
		            	}
		            }
		        }
				BookshelfData.addFavoriteWork(this, mCurrentWorkInfo, new NoticeFavoriteRender());
				mHasFavoriteData = true;
				updateFooterView();
			}else{
				MyUtil.showMessageDialog(this, null, "本棚に追加済みです。", null);
				
			}
		}
	}
	
	/**
	 * Only members with a positive work id send the request; others get a login prompt. A blank
	 * err_msg in the reply counts as success, and the error dialog is skipped if the activity is
	 * finishing.
	 */
	public void onClickAddToFavoriteEstar(View view){
		if(mWorkId > 0){
			if(isMemberUser()){
				showProgressAnimation(true);
				class AddToFavoriteEstar implements EstarAPI.AddFavoriteEstar.Renderer{
		            @Override
		            public void render(Object obj, int work_id, StringMap res_info){
		            	showProgressAnimation(false);
		            	if(res_info.safeGet("err_msg").trim().length() > 0){
		            		if(!isFinishing()){
		            			MyUtil.showMessageDialog(PageScrollActivity.this, null, res_info.safeGet("err_msg"), null);
		            		}
		            	}else{
		            		MyUtil.showMessageDialog(PageScrollActivity.this, null, "お気に入りに追加しました", null);
		            	}
		            }
		        }
				EstarAPI.AddFavoriteEstar.execute("", null, mWorkId, new AddToFavoriteEstar());
			}else{
				MyUtil.showLoginDialog(this, "作品をお気に入り登録するにはプロフィール登録が必要です");
			}
		}
	}
	
	/**
	 * When confirmed, toggles the viewer mode and restarts from page 0: clear the view, move it to
	 * index 0, then reload with the new flag.
	 */
	public void onClickChangeViewerMode(View v){
		if(mScrollView.canChangeViewerMode()){
			AlertDialog d = new AlertDialog.Builder(this).setMessage("1ページ目から読み直しになりますがよろしいですか？")
		        .setPositiveButton("はい", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                mReqFpViewerMode = !mReqFpViewerMode;
	                    mStartPageIndex = 0;
		                showMenu(false);
		                mScrollView.clearContent();
		                mScrollView.setCurrentPageIndex(0, true);
	                    refreshContent();
		            }
		        }).setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                //何もしない
		            }
		        }).create();
			d.show();

		}else{
			MyUtil.showMessageDialog(this, null, "この作品は全体表示に対応していません", null);
		}
	}
	
    /**
     * Pro works open the pro list and others the general ranking, both filtered by work type name.
     */
    public void onClickShowWorkList(View v){
		String workListType = null;
		if(mIsProWork){
			workListType = "pro_work";
		}else{
			workListType = "general_ranking";
		}
		if(workListType != null){
			HomeActivity.startUrl(this, "_common_work_list?key=" + workListType + "&wtn=" + mWorkTypeName);
		}
    }
    
    /**
     * Non-pro comics finish here and open the work top only when launched from HomeActivity. Other
     * works open the pro or user-posted table of contents, which needs a nonzero workset or work
     * id.
     */
    public void onClickToc(View v){
    	
    	if(shouldChangeWorkTocButtonToWorkTop()){
    		boolean shouldShowWorkTop = false;
    		if(mActivityHistory.size() >= 2 && mActivityHistory.get(1).equals("HomeActivity")){
    			shouldShowWorkTop = true;
    		}
    		finish();
    		if(shouldShowWorkTop){
    			showWorkTop();
    		}
    		
    		
    	}else{
	    	if(mIsProWork){

				if(mWorksetId != 0){
					Intent intent = new Intent(this, ProWorkTocActivity.class);
					intent.putExtra("is_prowork", 1);
					intent.putExtra("workset_id", mWorksetId);
					startActivity(intent);
				}
			}else{
				if(mWorkId != 0){
					Intent intent = new Intent(this, UgcWorkTocActivity.class);
					intent.putExtra("is_prowork", 0);
					intent.putExtra("work_id", mWorkId);
					startActivity(intent);
				}
			}
    	}
    }
    
    /**
     * Returns true only when a work top was launched, which needs a workset id for pro works and a
     * work id otherwise; onKeyDown falls back to default handling on false.
     */
    private boolean showWorkTop(){
    	boolean done = false;
		if((mIsProWork && mWorksetId != 0) || (!mIsProWork && mWorkId != 0)){
			HomeActivity.startWorkTop(this, mIsProWork, mWorksetId, mWorkId, mWorkTypeName);
			done = true;
		}
		
		return done;
    }
    
	/**
	 * The layer is shown only for paged, non-image views other than PageScrollView3. Its own page
	 * text shows only while the footer is hidden.
	 */
	private void showPageNumVScrollLayer(boolean show){
		if(show && !mIsImageView && mScrollView.getClass() != PageScrollView3.class){
			mPageNumVScrollLayer.setVisibility(View.VISIBLE);
			if(mFooterView.getVisibility() != View.VISIBLE){
				mPageNumVScrollLayerPageNumText.setVisibility(View.VISIBLE);
			}else{
				mPageNumVScrollLayerPageNumText.setVisibility(View.GONE);
			}
			
		}else{
			mPageNumVScrollLayer.setVisibility(View.INVISIBLE);
		}
		
	}
	
	/**
	 * Keeps the main and overlay page labels identical.
	 */
	private void setPageNumText(String page_num_text){
		mPageNumText.setText(page_num_text);
		mPageNumVScrollLayerPageNumText.setText(page_num_text);
	}
	
	
	/**
	 * A negative balance (no ticket in use) is shown as 0.
	 */
	private void updateReadTicketBalanceView(int read_ticket_balance){
		if(mReadTicketBalance != null){
			if(read_ticket_balance > -1){
				mReadTicketBalance.setText(String.valueOf(read_ticket_balance));
			}else{
				mReadTicketBalance.setText(String.valueOf(0));
			}
		}
		
	}
	
	/**
	 * Clamps the page to at least 0. A pro work opened past page 0 gets work_id "0" written into
	 * the caller's map instead of a history entry; other cases add history. Tablets with
	 * ViewerType2 and permission get PageScrollActivityL. The extras use the keys parseIntent
	 * reads.
	 */
	public static void startActivity(Context from, StringMap work_set_info, int work_id, boolean is_prowork, int workset_id, String work_type_name, String work_genre_name, int page_idx, int total_page, int page_viewable_type, int req_viewer_mode){

		int read_page_idx = (page_idx > 0 ? page_idx : 0);
		if(is_prowork && read_page_idx > 0){
			work_set_info.put("work_id", "0");
		}else{
			BookshelfData.addHistoryWork(from, work_set_info, read_page_idx);
		}
		Intent intent;
		if(MyUtil.getViewerType(from) == MyUtil.ViewerType.ViewerType2 && MyUtil.getIsTablet(from) && MyUtil.canUserScrollView2_3(is_prowork, EstarActivity.canUsePremiumContent())){
			intent = new Intent(from.getApplicationContext(), PageScrollActivityL.class);
		}else{
			intent = new Intent(from.getApplicationContext(), PageScrollActivity.class);
		}
		intent.putExtra("is_prowork", is_prowork ? 1 : 0);
		intent.putExtra("work_id", work_id);
		intent.putExtra("workset_id", workset_id);
		intent.putExtra("page_idx", read_page_idx);
		intent.putExtra("work_type_name", work_type_name);
		intent.putExtra("work_genre_name", work_genre_name);
		intent.putExtra("req_viewer_mode", req_viewer_mode);
		intent.putExtra("workset_all_page", total_page);
		intent.putExtra("thumb_url", work_set_info.safeGet("thumb_url"));
		from.startActivity(intent);
	}
	
	/**
	 * Optionally restores page and viewer mode from history, then fetches work info asynchronously
	 * and launches through the other startActivity. The default viewer mode is 2. Nothing starts
	 * when the needed id is 0.
	 */
	public static void startActivity(final EstarActivity from, final boolean is_prowork, final int workset_id, final int work_id, int page_idx, final boolean use_history){
		int viewer_mode = 2;
		final int total_page;
		if(use_history){
			StringMap h_work_info = BookshelfData.getHistoryInfo(from, is_prowork, workset_id, work_id);
			if(h_work_info != null){
				page_idx = h_work_info.getInt("read_page_idx");
				viewer_mode = h_work_info.getInt("last_viewer_mode");
				// Set to 1 when the history entry has no work_id or a zero one, else 0; an entry
				// for a different episode restarts at page 0.
				total_page = ((h_work_info.safeGet("work_id") == null || Integer.parseInt(h_work_info.safeGet("work_id")) == 0) ? 1 : 0);
				if(h_work_info.safeGet("work_id") != null && h_work_info.getInt("work_id") > 0 && work_id != h_work_info.getInt("work_id")){
					//履歴と異なるエピソードを開く場合は先頭から読む
					page_idx = 0;
				}
			}else{
				total_page = 0;
			}
		}else{
			total_page = 0;
		}

		// page_idx is reassigned above, so final copies are needed for the local renderer classes
		// to capture.
		final int pageIndexCopy = page_idx;
		final int reqViewerModeCopy = viewer_mode;
		final int totalPageCopy = total_page;

        if(is_prowork){
			if(workset_id != 0){
				from.showProgressAnimation(true);
				
				class GetProWorksetInfoRenderer implements EstarAPI.GetProWorksetInfo.Renderer {
		    		public void render(Object object, int work_set_id, StringMap work_set_info, StringMapArray work_array, StringMapArray planinfo_array, StringMapArray review_array){
		    			from.showProgressAnimation(false);
		    			if(work_set_info.safeGet("error_msg").trim().length() > 0){
		    				String ErrMsg = work_set_info.safeGet("error_msg").trim();
		    				MyUtil.showMessageDialog(from, null, ErrMsg, null);
		    			}else{
		    				// Pages before viewable_page_no are forced to viewable type 0.
		    				int page_viewable_type = MyUtil.parseInt(work_set_info.safeGet("page_viewable_type"));
		    				int need_login_page_index = MyUtil.parseInt(work_set_info.safeGet("viewable_page_no"));
		    				if(pageIndexCopy < need_login_page_index){
		    					page_viewable_type = 0;
		    				}
		    				int w_id = work_id;
		    				// With no work id, the pro path falls back to the first work in the
		    				// workset's list.
		    				if(w_id <= 0){
		    					w_id = MyUtil.parseInt(work_array.safeGet(0).safeGet("work_id"));
		    				}
		    				
		    				startActivity(from, work_set_info, w_id, true, workset_id, work_set_info.safeGet("work_type_name"), work_set_info.safeGet("work_genre_name"), pageIndexCopy, totalPageCopy, page_viewable_type, 2);
		    			}

		    		}
		    	}
				EstarAPI.GetProWorksetInfo.execute("", null, workset_id, new GetProWorksetInfoRenderer());
			}
        }else{
			// A user-posted work id takes precedence; otherwise the workset path launches with
			// work id 0 and viewer mode 2 instead of the history mode.
			if(work_id != 0){
				from.showProgressAnimation(true);
				class GetUgcWorkInfoRenderer implements EstarAPI.GetUgcWorkInfo.Renderer {
		    		public void render(Object object, int work_id, StringMap work_info, StringMapArray chapter_array, StringMapArray work_array){
		    			from.showProgressAnimation(false);
		    			if(work_info.safeGet("err_msg").trim().length() > 0){
		    				MyUtil.showMessageDialog(from, null, work_info.safeGet("err_msg"), null);
		    			}else{
		    				int page_viewable_type = MyUtil.parseInt(work_info.safeGet("page_viewable_type"));
		    				int need_login_page_index = MyUtil.parseInt(work_info.safeGet("viewable_page_no"));
		    				if(pageIndexCopy < need_login_page_index){
		    					page_viewable_type = 0;
		    				}
		    				startActivity(from, work_info, work_id, false, 0, work_info.safeGet("work_type_name"), work_info.safeGet("work_genre_name"), pageIndexCopy, totalPageCopy, page_viewable_type, reqViewerModeCopy);
		    			}
		    		}
		    	}
				EstarAPI.GetUgcWorkInfo.execute("", null, work_id, new GetUgcWorkInfoRenderer());
			}else if(workset_id != 0){
				from.showProgressAnimation(true);
				class GetUgcWorkSetInfoRenderer implements EstarAPI.GetUgcWorkSetInfo.Renderer {
		    		public void render(Object object, int work_set_id, StringMap work_set_info, StringMapArray chapter_array, StringMapArray work_array){
		    			from.showProgressAnimation(false);
		    			if(work_set_info.safeGet("err_msg").trim().length() > 0){
		    				MyUtil.showMessageDialog(from, null, work_set_info.safeGet("err_msg"), null);
		    			}else{
		    				int page_viewable_type = MyUtil.parseInt(work_set_info.safeGet("page_viewable_type"));
		    				int need_login_page_index = MyUtil.parseInt(work_set_info.safeGet("viewable_page_no"));
		    				if(pageIndexCopy < need_login_page_index){
		    					page_viewable_type = 0;
		    				}
		    				startActivity(from, work_set_info, 0, false, work_set_id, work_set_info.safeGet("work_type_name"), work_set_info.safeGet("work_genre_name"), pageIndexCopy, totalPageCopy, page_viewable_type, 2);
		    			}
		    		}
		    	}
				EstarAPI.GetUgcWorkSetInfo.execute("", null, workset_id, new GetUgcWorkSetInfoRenderer());
			}

        }
	}
	
}
