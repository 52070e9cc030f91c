/*
 * Base class for a paged reader view. Subclasses implement page navigation and content loading
 * through the abstract methods. This class holds the state they share: workset and work ids, page
 * index, work type, the pro flag and the listeners the host wires in. It also runs the flows that
 * leave the viewer at the end of a work and that gate pages behind read tickets. The read-ticket
 * prompts share one displayed flag, set by onShowReadTicketDialog and cleared by
 * onClickedReadTicketDialog, so only one prompt opens at a time; the WebView form is also tracked
 * through m_readTicketAlertDlg. Point supplies 2-D vector math for subclass geometry.
 */
package jp.brabemex.android.estarap1.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import jp.brabemex.android.estarap1.android.activity.EstarActivity;
import jp.brabemex.android.estarap1.android.activity.HomeActivity;
import jp.brabemex.android.estarap1.model.BookshelfData;
import jp.brabemex.android.estarap1.model.CreaWork;
import jp.brabemex.android.estarap1.model.ReadTicketAgree;
import jp.brabemex.android.estarap1.model.ViewerMode;
import jp.brabemex.android.estarap1.model.WorkType;
import jp.brabemex.android.estarap1.util.MyUtil;

public abstract class PageScrollView extends View {
	private static final String CLASSTAG = "estarap1." + PageScrollView.class.getSimpleName();
	protected PageOpenedListener mPageOpenedListener = null;
	public void setPageOpenedListener(PageOpenedListener listener) {
		mPageOpenedListener = listener;
	}
	public abstract int getCurrentPageWorkId();
	public abstract int getWorkIdAtIndex(int pageIndex);
	public abstract int getCurrentPageNovelPageId();
	public abstract int getPageViewableTypeAtIndex(int pageIndex);
	public abstract int getCurrentPageElementIndex();
	public abstract float getCurrentScrollCoords(int pageCoords [], int childCoords []);
	public abstract int getCurrentPageCount();
	public abstract int getCurrentPageIndex();

	protected RefreshPageRequestListener mRefreshPageRequestListener = null;
	public void setRefreshPageRequestListener(RefreshPageRequestListener RefreshPageRequestListener) {
		mRefreshPageRequestListener = RefreshPageRequestListener;
	}
	protected AddFavoriteRequestListener mAddFavoriteRequestListener = null;
	public void setAddFavoriteRequestListener(AddFavoriteRequestListener AddFavoriteRequestListener) {
		mAddFavoriteRequestListener = AddFavoriteRequestListener;
	}
	protected ReadTicketLoginBonusRequestListener mReadTicketLoginBonusRequestListener = null;
	public void setReadTicketLoginBonusRequestListener(ReadTicketLoginBonusRequestListener listener) {
		mReadTicketLoginBonusRequestListener = listener;
	}
	/**
	 * Null until setReadTicketAgree runs. The agree dialog's positive button dereferences it, so
	 * it must be set before that dialog can be accepted.
	 */
	protected ReadTicketAgree mReadTicketAgree;
	protected boolean mFinishShowViewerChangeMessage = false;

	/**
	 * Mutable 2-D vector. The static helpers always return new instances and leave their arguments
	 * unchanged.
	 */
	protected static class Point
	{
		public float x = 0.0f;
		public float y = 0.0f;
		public Point ()
		{
			x = 0.0f;
			y = 0.0f;
		}
		public Point ( float x_, float y_ )
		{
			x = x_;
			y = y_;
		}
		public Point ( Point v )
		{
			x = v.x;
			y = v.y;
		}
		public String toString ()
		{
			return "x:"+x+"y:"+y;
		}
		/**
		 * Returns the point that divides segment p1–p2 in the ratio weight1:weight2, measured from
		 * p1. For example, p1=(0,0), p2=(10,0), weights 1 and 3 give p1·3/4 + p2·1/4 = (2.5,0), a
		 * quarter of the way along. Zero total weight would divide by zero, so null is returned
		 * and callers must handle it.
		 */
		public static Point DividingPoint ( Point p1, Point p2, float weight1, float weight2 ){
			if (weight1 + weight2 == 0 )
			{
				return null;
			}
			return Sum( Multiplication(p1, weight2/( weight1 + weight2) ), Multiplication( p2, weight1/( weight1 + weight2) ) );
		}
		public static Point Sum ( Point p1, Point p2 )
		{
			return new Point( p1.x + p2.x, p1.y + p2.y);
		}
		public static Point Multiplication ( Point p1, float k)
		{
			return new Point ( p1.x * k, p1.y * k );
		}
		/**
		 * Euclidean length sqrt(x²+y²), returned boxed as Float.
		 */
		public Float Absolute() {
			return (float) Math.sqrt( x*x+y*y );
		}
		/**
		 * Length of p1 − p2. For example, (3,4) and (0,0) give 5.
		 */
		public static float getDistance(Point p1, Point p2) {
			return Sum(p1, Multiplication(p2, -1)).Absolute();
		}
		/**
		 * Rotates the vector a quarter turn, so (2,3) becomes (-3,2) with the same length. When x
		 * is 0 it returns the unit vector (1,0) instead, which is perpendicular to any (0,y) and
		 * also gives (0,0) a non-zero direction.
		 */
		public Point getVertical() {
			if ( x == 0.0f ) {
				return new Point( 1.0f, 0.0f );
			} else {
				return new Point( -y, x );
			}
		}
	}
	protected boolean mReqFpViewerMode = false;
	protected ViewerMode mViewerMode = ViewerMode.FP;
	protected boolean mIsProWork = false;
	protected int mWorksetId = 0;
	protected int mWorkId = 0;
	protected int mWsAllPage = 0;
	public void setWorksetAllPage(int WsAllPage) {
		mWsAllPage = WsAllPage;
	}
	protected WorkType mWorkType = WorkType.UNKNOWN;
	public abstract void setCurrentPageIndex(int pageIndex);
	public abstract void setCurrentPageIndex(int pageIndex, boolean animate);
	public abstract void setCurrentPageIndex(int pageIndex, boolean animate, boolean forceFpMode);
	protected int mPageIndex = 0;
	public abstract void clearContent();
	public abstract void clearPage();
	public abstract void removePages();
	protected boolean mIsCompletedWork = false;
	protected boolean mIsImageViewer;

	protected boolean mPageMoving = false;

	protected boolean mCanChangeViewerMode = false;
	protected ScrollEventListener mScrollEventListener = null;
	public void setScrollEventListener(ScrollEventListener listener) {
		mScrollEventListener = listener;
	}

	public boolean canChangeViewerMode() {
		return mCanChangeViewerMode;
	}

	/**
	 * Shortcut that always allows the bookshelf prompt.
	 */
	public void startWorkLastActicity(boolean showPremiumButton) {
		startWorkLastActivity(showPremiumButton, true);
	}
	/**
	 * Does nothing in image-viewer mode. While a bookshelf prompt is open, repeated calls are
	 * ignored. A pro work that is not yet on the bookshelf gets the prompt when showBookShelfAlert
	 * is true. Every other case launches the work-last screen directly.
	 */
	public void startWorkLastActivity(boolean showPremiumButton, boolean showBookShelfAlert) {
		if (!mIsImageViewer) {
			boolean showMarketLink = false;
			if (showAddFavoriteDialog) {
				// 既に追加ダイアログを表示中（*１にて連続呼び出し）
			} else if (!BookshelfData.isFavoriteWork(getContext(), mIsProWork, mWorkId, mWorksetId) && mIsProWork && showBookShelfAlert) {
				AlertDialog.Builder b = new AlertDialog.Builder(getContext());
				b.setMessage("この作品を本棚に追加しますか？");
				b.setPositiveButton("追加する(無料)", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showAddFavoriteDialog = false;
						// Hands off to the host listener, which must be set, to add the work to
						// the bookshelf and then open the work-last screen.
						mAddFavoriteRequestListener.AddFavoriteAndStartWorkLast();
					}
				});
				b.setNegativeButton("追加しない", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showAddFavoriteDialog = false;
						// Re-enters with the prompt disabled, so the call falls through to the
						// direct launch.
						startWorkLastActivity(false, false);
					}
				});
				b.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						// Cancelling only clears the guard and stays in the viewer.
						showAddFavoriteDialog = false;
					}
				});
				b.show();
				// show() does not block, so the guard is raised here and the button and cancel
				// callbacks lower it later.
				showAddFavoriteDialog = true;
			} else if (!showAddFavoriteDialog) { // *１
				// The market link is offered only for a work already on the bookshelf when MyUtil
				// reports no logged market link.
				if (BookshelfData.isFavoriteWork(getContext(), mIsProWork, mWorkId, mWorksetId) && !MyUtil.hasLogLinkToMarket(getContext())) {
					showMarketLink = true;
				}
				// The work type is passed as its lower-cased enum name. mPageIndex is passed
				// unchanged.
				HomeActivity.startWorkLast(getContext(), mIsProWork, mWorksetId, mWorkId, mPageIndex, mWorkType.toString().toLowerCase(), showPremiumButton, showMarketLink);
			}
		}
	}
	
	public abstract boolean isCaptureNovelPage();
	public abstract void setIsCompletedWork(boolean isCompleted);
	public abstract void setContentUgcWorkSet(int cwsId, int wsAllPage, WorkType type);
	public abstract void setWorkSubject(String workSubject);
	public abstract void setCoverImageURL(String serverUrl);
	public abstract void setContentImage(String imageUrl, WorkType workType);
	public abstract void setContentUgcComic(int cwId, int wPage, boolean isPro);
	public abstract void setContentProComic(int wsId, int wId, int wPage);
	public abstract void setContentUgcEssayNovel(int wId, int wPage);
	public abstract void setContentProEssayNovel(int wsId, int wId, int wPage);
	public abstract void startView(boolean show_ask_comic_dialog);
	protected ShowMenuListener mShowMenuListener = null;
	protected boolean mShowMenu = true;
	public void setShowMenuListener(ShowMenuListener listener) {
		mShowMenuListener = listener;
	}
	protected enum ScrollMode
	{
		IN_PAGE,
		TO_LEFT_PAGE,
		TO_RIGHT_PAGE,
	}
	protected enum ClipPage
	{
		CUR_PAGE,
		LEFT_PAGE,
		RIGHT_PAGE,
		RIGHT2_PAGE,
		LEFT2_PAGE,
	}
	public interface ScrollEventListener {
		void onBeginScroll();
		void onEndScroll();
		void onScroll();
	}
	public interface ShowMenuListener {
		void onShowMenu(boolean show);
		boolean isMenuVisible();
	}
	public interface RefreshPageRequestListener {
		void RefreshPage();
	}
	public interface PageOpenedListener {
		void onPageOpened(int workId, int pageIndex, ViewerMode viewerMode);
	}
	public interface AddFavoriteRequestListener {
		void AddFavorite();
		void AddFavoriteAndStartWorkLast();
	}
	public interface ReadTicketLoginBonusRequestListener {
		void LoginBonus();
	};

	public PageScrollView(Context context) {
		super(context);
	}
	public PageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	protected interface PageDownloader {
		void downloadPage(int pageIndex, boolean finish_ask_view_mode);
	}
	public interface ShowPingErrMsgListener {
		void onShowPingErrMsg(boolean pingErr);
	}
	protected ShowPingErrMsgListener mShowPingErrMsgListener = null;
	public void setOnShowPingErrMsgListerner(ShowPingErrMsgListener listener) {
		mShowPingErrMsgListener = listener;
	}

	/**
	 * Guard that stops startWorkLastActivity from stacking bookshelf prompts.
	 */
	private boolean showAddFavoriteDialog = false;

	/**
	 * The open WebView read-ticket dialog, or null. It is kept so the WebView client, the cancel
	 * listener or a later open can dismiss it.
	 */
	AlertDialog m_readTicketAlertDlg = null;

	/**
	 * Opens the web confirmation form only when no read-ticket prompt is marked as displayed, and
	 * marks one displayed first.
	 */
	protected void openReadTicketForm(String read_ticket_invisible_reason, String dialog_message, boolean show_login_bonus_button )
	{
		if (!isReadTicketDialogDisplayed() ) {
			onShowReadTicketDialog();
			openWebViewForReadTicket(); 
		}
	}
	protected void openWebViewForReadTicket()
	{
		// Dismisses any earlier form so that only one WebView dialog is referenced at a time.
		if ( m_readTicketAlertDlg != null ) {
			m_readTicketAlertDlg.dismiss();
			m_readTicketAlertDlg = null;
		}

		AlertDialog.Builder b = new AlertDialog.Builder(getContext());
		LinearLayout l = new LinearLayout(getContext());
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT );
		ll.setMargins(20, 10, 20, 10);
		WebView webview = new WebView(getContext());
		webview.setWebViewClient(new WebViewClient() {
			public void closeDialog() {
				if ( m_readTicketAlertDlg != null ) {
					m_readTicketAlertDlg.dismiss();
					m_readTicketAlertDlg = null;
				}
			}
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if ( url.startsWith("estar://jp.brabemex.android.estarap1/start?spc=read_ticket_view") ) {
					clearPage();
					closeDialog();
					setCurrentPageIndex( mPageIndex );
					return true;
				}
				if ( url.startsWith("estar://jp.brabemex.android.estarap1/start?spc=close") ) {
					closeDialog();
					HomeActivity.startWorkTop(getContext(), mIsProWork, mWorksetId, mWorkId, mWorkType.toString().toLowerCase());
					return true;
				}
				// 本ダイアログでURIスキームを処理した場合は、本ダイアログを閉じてください
				if (url.startsWith("estar://")) {
					closeDialog();
					MyUtil.parseAndExecuteIntentUrl((EstarActivity) getContext(), url, CLASSTAG);
					return true;
				}
				return false;
			}
			@Override
			public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host, String realm) {
				handler.proceed("AUTH_USER_PLACEHOLDER", "AUTH_PASSWORD_PLACEHOLDER");
			}
		});

		// return_to is the path back to the current page with a 1-based page number, so mPageIndex
		// 4 becomes p=5. It is URL-encoded as Shift_JIS, and stays empty if encoding throws.
		String return_to = "";
		try {
			return_to = java.net.URLEncoder.encode( 
				java.lang.String.format( "/_w?w=%d&p=%d", this.getCurrentPageWorkId(), mPageIndex+1 ) , "SHIFT_JIS");
		} catch ( Exception e ) {
		}
		// Confirmation page on the host from MyUtil.getWebHostName, requested over plain http with
		// the current page's work id.
		String url = java.lang.String.format( "http://%s/es/read_ticket/confirm?w=%d&return_to=%s&_ajax=1&_css=1",
			MyUtil.getWebHostName(), this.getCurrentPageWorkId(), return_to);
		WebSettings setting = webview.getSettings();
		// The WebView uses the cached user agent from MyUtil.
		String ua = MyUtil.getCachedHttpUserAgentForWebView();
		setting.setUserAgentString( ua );
		setting.setJavaScriptEnabled( true );
		setting.setLightTouchEnabled( true );
		setting.setSaveFormData( true );
		setting.setLoadsImagesAutomatically( true );
		setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.loadUrl( url );

		webview.setLayoutParams(ll);
		l.addView(webview);

		// Cancelling the form (back key or outside tap) dismisses it and leaves the viewer for the
		// work top.
		b.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if ( m_readTicketAlertDlg != null ) {
					m_readTicketAlertDlg.dismiss();
					m_readTicketAlertDlg = null;
				}
				HomeActivity.startWorkTop(getContext(), mIsProWork, mWorksetId, mWorkId, mWorkType.toString().toLowerCase());
			}		
		});
		b.setView(l);

		// show() returns the dialog, which is stored so the WebView client and later calls can
		// close it.
		m_readTicketAlertDlg = b.show();
	}
	/**
	 * Builds a dialog whose body is the message in a white, size-24 EmojiTextView that can open
	 * links. The caller adds the buttons and shows it.
	 */
	private AlertDialog.Builder makeReadTicketAlertDialogBuilder( String dialog_message )
	{
		AlertDialog.Builder b = new AlertDialog.Builder(getContext());
		LinearLayout l = new LinearLayout(getContext());
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ll.setMargins(20, 10, 20, 10);

		EmojiTextView e = new EmojiTextView(getContext());
		e.setTextSize(24);
		e.setTextColor(Color.WHITE);
		e.setText(dialog_message);
		e.setLayoutParams(ll);
		l.addView(e);

		e.setOnTouchListener(new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            boolean handled = false;
            if (view instanceof EmojiTextView) {
                EmojiTextView textView = (EmojiTextView) view;
                int action = motionEvent.getAction();
                // Masking with 0xFF drops the pointer-index bits so ACTION_DOWN matches whichever
                // pointer data is packed in.
                int actioncode = action & 0xFF;
                switch (actioncode) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are what hitTest receives. A hit opens the link
                        // at once, on press rather than release.
                        int downX = (int) motionEvent.getRawX();
                        int downY = (int) motionEvent.getRawY();
                        {
                            // タップ位置のリンクを開く
                            MyUtil.TextDecorationItem e = textView.hitTest(downX, downY);
                            if (e != null) {
                                MyUtil.onClickPageLink(view.getContext(), e);
                                handled = true;
                            }
                        }
                        break;
                }
            }
            // Returns false when no link was hit, so the touch is not consumed.
            return handled;
        }
    	});
		b.setView(l);
		return b;
	}
	/**
	 * Opens user registration with the workset, work and 0-based page index. return_to in the
	 * WebView form uses a 1-based page instead.
	 */
	private void openReadTicketUserReg(){
		HomeActivity.startUrl(getContext(), java.lang.String.format("_sp_reg?from=confirm_read_ticket&_from=pwork_viewer&return_func=pwork_viewer&ws=%d&w=%d&p=%d",
			mWorksetId, mWorkId, mPageIndex));
	}
	/**
	 * Shared flag behind isReadTicketDialogDisplayed for all three read-ticket prompts.
	 */
	private boolean m_read_ticket_dialog_on_display = false;
	/**
	 * Shows either the purchase button or the login-bonus button, never both, plus a close button.
	 */
	private void showReadTicketInsufficientFunds( String dialog_message, boolean show_login_bonus_button )
	{
		if (!isReadTicketDialogDisplayed() ) {
			onShowReadTicketDialog();
			AlertDialog.Builder b = makeReadTicketAlertDialogBuilder( dialog_message );

			if ( !show_login_bonus_button ) {
				b.setPositiveButton("図書券を購入する", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Purchase page carrying the work, workset and 0-based page index.
						HomeActivity.startUrl(getContext(), java.lang.String.format("_purchase_read_ticket?f_w=%d&f_ws=%d&f_p=%d&_from=&from_func=android_viewer",
							mWorkId, mWorksetId, mPageIndex));
					}
				});
			} else {
				b.setNeutralButton("無料ﾛｸﾞｲﾝﾎﾞｰﾅｽを取得", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Steps back one page but not below 0, so 3 goes to 2 and 0 stays 0. It
						// then clears the displayed flag, asks the host for the bonus and redraws.
						setCurrentPageIndex(Math.max(0, mPageIndex - 1), true );
						onClickedReadTicketDialog();
						mReadTicketLoginBonusRequestListener.LoginBonus();
						invalidate();
					}
				});
			}

			b.setNegativeButton("閉じる", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Leaves through the work-last flow with the premium button hidden; the
					// bookshelf prompt can still appear.
					startWorkLastActicity(false);
				}
			});
			// Cancelling clears the displayed flag and stays on the current page.
			b.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					onClickedReadTicketDialog();
				}		
			});
			b.show();			
		}
	}
	/**
	 * Accepting records the agreement through mReadTicketAgree, clears the page and reopens the
	 * same index animated with FP mode forced. Closing clears the page and steps back one page,
	 * not below 0.
	 */
	private void showReadTicketAgreeDialog( String dialog_message )
	{
		if (!isReadTicketDialogDisplayed() ) {
			onShowReadTicketDialog();
			final AlertDialog.Builder b = makeReadTicketAlertDialogBuilder(dialog_message);
			b.setPositiveButton("図書券を使う", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onClickedReadTicketDialog();
					mReadTicketAgree.doAgree( getContext() );
					clearPage();
					setCurrentPageIndex( mPageIndex, true, true );
				}
			});
			b.setNegativeButton("閉じる", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onClickedReadTicketDialog();
					clearPage();
					setCurrentPageIndex( Math.max( 0, mPageIndex - 1), true );
				}
			});
			b.show();
		}
	}
	/**
	 * Public so that code outside the dialogs can also release the single-prompt guard.
	 */
	public void onClickedReadTicketDialog() {
		m_read_ticket_dialog_on_display = false;
	}
	private void onShowReadTicketDialog() {
		m_read_ticket_dialog_on_display = true;
	}
	protected boolean isReadTicketDialogDisplayed() { return m_read_ticket_dialog_on_display; }
	public abstract int getCurrentReadTicketBalance();
	/**
	 * Each call replaces the previous agreement object with one built from the given work.
	 */
	public void setReadTicketAgree( CreaWork creaWork ) {
		mReadTicketAgree = new ReadTicketAgree( creaWork );
	}
}
