/*
 * Abstract scrolling list of work items that fills a LinearLayout a little at a time and runs a
 * looping loading animation, both driven by one self-reposting Runnable on the main looper.
 * Subclasses supply the outer and per-item layouts, bind each item's data and choose the clickable
 * child. After setWorkList, ScreenUpdateTask adds one item view roughly every 200 ms while the
 * window has focus. Views come from a static per-layout cache or from inflation, and tapping an
 * item opens HomeActivity's work screen for that entry's set and work ids.
 */
package jp.brabemex.android.estarap1.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.android.activity.HomeActivity;
import jp.brabemex.android.estarap1.util.MyUtil;
import jp.brabemex.android.estarap1.util.ResourceLoader;
import jp.brabemex.android.estarap1.util.StringMap;
import jp.brabemex.android.estarap1.util.StringMapArray;

public abstract class WorkListViewBase extends FrameLayout
{
	private static final String CLASSTAG = "estarap1." + WorkListViewBase.class.getSimpleName();

	/** 親レイアウトのレイアウトID */
	abstract public int getOuterLayoutResId();

	/** スクロールView */
	protected abstract ScrollView getScrollView();

	/** 各WorkViewのレイアウトID */
	abstract public int getItemLayoutResId();

	/** クリックアクションがひっかかる View を、itemViewの中から取ってくる */
	abstract public View getClickableViewFromWorkView(View itemView);

	/**
	 * ローディングアニメーションに表示する画像の一覧
	 * 順にループで切り替え表示する。
	 */
	protected static int[] loadingBitmapRes = new int[] {
		R.drawable.loading1,
		R.drawable.loading2,
		R.drawable.loading3,
		R.drawable.loading4,
	};

	protected LinearLayout mListLayout;

	/** onWindowFocusChangedのFocus状態を保持 */
	private boolean mIsWindowFocused = false;

	/** 待機中の画面更新タスクの数 */
	private int mQueueCnt = 0;

	abstract protected void onInitializeWorkItemView(View workView, StringMap workInfo);
	abstract public void onCleanupWorkView(View workView);

	/** 全WorkInfoのリスト */
	protected StringMapArray mWorkInfoList = new StringMapArray();

	/** mWorkInfoList のどこまで描画済みか */
	private int mWorkInfoRenderedCount = 0;
	/** mWorkInfoList の描画分最後にいつウェイトを入れたか */
	private long mWorkInfoRenderedTime = 0L;

	/** ローディングアニメーションを表示するか */
	private boolean mShowProgressAnim = false;

	/** ローディング進捗の表示部の外側 Viewへの Handle */
	private View mProgressOuterView = null;
	/** ローディング進捗の表示部 ImageView */
	private ImageView mProgressImage = null;
	/** ローディングアニメーションのパターンカウント */
	private int mProgressAnimCnt = 0;
	/** ローディングアニメーションの画像を最後に切り替えた時間 */
	private long mProgressAnimUpdatedTime = 0L;

	/** クリック元 */
	private String mClickFrom;

	/**
	 * Bound to the main looper so ScreenUpdateTask and the view changes it makes run on the UI
	 * thread.
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * mQueueCnt counts pending posts of this task, and a run only reposts itself when none is
	 * pending, so one chain keeps rescheduling itself; each run does at most one animation step
	 * and adds at most one item view.
	 */
	protected class ScreenUpdateTask implements Runnable
	{
		@Override
		public void run()
		{
			if (mQueueCnt > 0)
				mQueueCnt -= 1;

			//
			// ローディングアニメーションの更新
			//
			if (mShowProgressAnim == true &&
				mProgressAnimUpdatedTime + 300L < System.currentTimeMillis())
			{
				// The modulo keeps the counter well below int overflow; the frame shown is the
				// counter modulo the four images, so a count of 5 picks index 1, loading2.
				mProgressAnimCnt = (mProgressAnimCnt + 1) % 10000000;
				// The counter still advances when the window is unfocused or the image view is
				// absent; only the drawable swap is skipped.
				if (mProgressImage != null && mIsWindowFocused) {
					Drawable d = ResourceLoader.getDrawable(getContext(), loadingBitmapRes[mProgressAnimCnt % loadingBitmapRes.length]);
					mProgressImage.setImageDrawable(d);
				}
				mProgressAnimUpdatedTime = System.currentTimeMillis();
			}

			//
			// WorkInfo のリストを描画
			//
			if (mWorkInfoRenderedTime + 200L < System.currentTimeMillis()) {

				// One entry is rendered per pass, so a list of 10 entries needs ten passes spaced
				// more than 200 ms apart; a null list renders nothing.
				if (mWorkInfoList != null && mWorkInfoRenderedCount < mWorkInfoList.size()) {
					createWorkItemView(true, mWorkInfoRenderedCount);
					mWorkInfoRenderedCount += 1;
				}

				mWorkInfoRenderedTime = System.currentTimeMillis();
			}

			onScreenUpdate();

			// Rescheduling stops when focus is lost; onWindowFocusChanged starts a new chain once
			// focus returns.
			if (mQueueCnt == 0 && hasWindowFocus())
			{
				mQueueCnt += 1;
				mHandler.postDelayed(this, 50L);
			}
		}
	}

	/** 画面更新タスクの実行ごとに呼ばれる */
	protected void onScreenUpdate()
	{
	}

	public WorkListViewBase(Context context)
	{
		super(context);
		initWorkListViewBase(context);
	}

	public WorkListViewBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initWorkListViewBase(context);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		super.onWindowFocusChanged(hasWindowFocus);

		// Focusしてないときに、アニメーションを止めるようにする
		mIsWindowFocused = hasWindowFocus;

		// Posts only when nothing is pending, so repeated focus gains don't stack parallel update
		// loops.
		if (mIsWindowFocused == true && mQueueCnt == 0) {
			mQueueCnt += 1;
			mHandler.postDelayed(new ScreenUpdateTask(), 10L);
		}
	}

	/**
	 * WorkView作成する メインスレッドから呼び出す
	 */
	private View createWorkItemView(boolean definiteCall, int dataIndex)
	{
		View itemViewReused = null;

		if (mWorkInfoList == null || dataIndex < 0 || mWorkInfoList.size() <= dataIndex)
			return null;

		StringMap workInfo = mWorkInfoList.safeGet(dataIndex);

		// Entries whose work_id and workset_id are both null, empty or "0" get no view and null is
		// returned.
		if (!((workInfo.safeGet("work_id") != null && !"".equals(workInfo.safeGet("work_id")) && !"0".equals(workInfo.safeGet("work_id"))) ||
			(workInfo.safeGet("workset_id") != null && !"".equals(workInfo.safeGet("workset_id")) && !"0".equals(workInfo.safeGet("workset_id")))))
			return null;


		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		boolean addNewViewFlag = false;

		// A child already at this position is rebound in place and is not added again.
		if (dataIndex >= 0 && dataIndex < mListLayout.getChildCount()) {
			itemViewReused = mListLayout.getChildAt(dataIndex);
		}
		else {

			// 再利用できる子Viewがない　→ キャッシュから取り出すか new する
			ConcurrentLinkedQueue<View> cache = sViewCache.get(getItemLayoutResId());
			// The cache is static and keyed by item layout id, so views can pass between instances
			// that share a layout.
			if (cache != null)
				itemViewReused = cache.poll();

			if (itemViewReused == null) {
				itemViewReused = inflater.inflate(getItemLayoutResId(), null);
			}

			addNewViewFlag = true;
		}

		onInitializeWorkItemView(itemViewReused, workInfo);

		// tagにindexを持たせる
		View itemViewClickable = getClickableViewFromWorkView(itemViewReused);

		// The index is read back from the tag at click time, so the listener follows whichever
		// entry this view was last bound to.
		itemViewClickable.setTag(R.id.worklist_view_item_index_tag, new Integer(dataIndex));
		itemViewClickable.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int itemIdx = -1;
				Object idxObj = v.getTag(R.id.worklist_view_item_index_tag);
				if (idxObj != null && idxObj instanceof Integer)
					itemIdx = (Integer) idxObj;

				if (mWorkInfoList != null && itemIdx >= 0 && itemIdx < mWorkInfoList.size()) {

					StringMap workInfo = mWorkInfoList.safeGet(itemIdx);

					int setId = workInfo.getInt("workset_id");
					int workId = workInfo.getInt("work_id");

					// is_prowork is parsed as a number, and any nonzero value counts as a pro
					// work.
					HomeActivity.startWorkTop(getContext(), MyUtil.parseInt(workInfo.safeGet("is_prowork")) != 0, setId, workId, workInfo.safeGet("work_type_name"));
				}
			}
		});

		if (addNewViewFlag == true) {

			// true appends at the end, matching the forward rendering order; false inserts at the
			// top.
			if (definiteCall == true) {
				mListLayout.addView(itemViewReused);
			}
			else {
				mListLayout.addView(itemViewReused, 0);
			}
		}

		return itemViewReused;
	}

	/**
	 * removeAllWork drops the previously set list before the new one takes its place.
	 */
	public void setWorkList(StringMapArray workList, String clickFrom)
	{
		removeAllWork();

		// The list is kept as given; with a null list, ScreenUpdateTask and createWorkItemView
		// render nothing, and the reset count restarts rendering from entry 0.
		mWorkInfoList = workList;
		mWorkInfoRenderedCount = 0;

		mClickFrom = clickFrom;
	}

	public void removeAllWork()
	{
		mWorkInfoList = new StringMapArray();
		mWorkInfoRenderedCount = 0;
		// A zero render time lets the next update pass render at once.
		mWorkInfoRenderedTime = 0L;

		if (mListLayout.getChildCount() > 0) {

			ConcurrentLinkedQueue<View> cache = sViewCache.get(getItemLayoutResId());
			if (cache == null) {
				cache = new ConcurrentLinkedQueue<View>();
				sViewCache.put(getItemLayoutResId(), cache);
			}

			for (int i = 0; i < mListLayout.getChildCount(); ++i) {
				// onCleanupWorkView runs on each child only while the cache for this layout holds
				// fewer than 30 views.
				if (cache.size() < 30) {
					View itemView = mListLayout.getChildAt(i);
					onCleanupWorkView(itemView);
				}
			}

			mListLayout.removeAllViews();
		}
	}

	static private ConcurrentHashMap<Integer, ConcurrentLinkedQueue<View>> sViewCache = new ConcurrentHashMap<Integer, ConcurrentLinkedQueue<View>>();

	/** initWorkListViewBaseの処理の中でだけ呼び出す。 */
	protected void onInitializeWorkListView() {
	}

	/**
	 * Runs from both constructors, so getOuterLayoutResId and onInitializeWorkListView are called
	 * before subclass field initializers have run.
	 */
	private void initWorkListViewBase(Context context)
	{
		LayoutInflater inflater =
				(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(getOuterLayoutResId(), this);

		onInitializeWorkListView();

		// The outer layout must contain this id, since mListLayout is used without null checks;
		// the progress views below are optional and every use of them checks for null.
		mListLayout = (LinearLayout) findViewById(R.id.worklist_view_list);

		setBackgroundColor(Color.WHITE);

		mProgressOuterView = findViewById(R.id.worklist_view_progress_layout);
		mProgressImage = (ImageView)findViewById(R.id.worklist_view_progress_image);
	}

	/**
	 * Only sets the flag and the visibility; frames advance in ScreenUpdateTask and change only
	 * while the window has focus.
	 */
	public void showProgressAnimation(boolean showFlag)
	{
		mShowProgressAnim = showFlag;

		if (mProgressOuterView != null) {
			if (showFlag == true) {
				mProgressOuterView.setVisibility(VISIBLE);
			}
			else {
				mProgressOuterView.setVisibility(GONE);
			}
		}
	}
}
