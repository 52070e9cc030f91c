/*
 * Shows a scrolling list of works, one row per entry of a StringMapArray whose string keys are
 * read per row. Rows come either from a list handed in by the caller or from a Downloader that is
 * asked for 30 rows at a time, starting at a running offset. Every row is rebuilt by
 * initWorkItemView from the shared list and the display flags. Row clicks, delete clicks and
 * notice check box clicks look up the row by an index stored in the view's tag. While the window
 * has focus, a main thread Handler loop animates a loading image.
 */
package jp.brabemex.android.estarap1.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.android.activity.HomeActivity;
import jp.brabemex.android.estarap1.util.MyUtil;
import jp.brabemex.android.estarap1.util.ResourceLoader;
import jp.brabemex.android.estarap1.util.StringMap;
import jp.brabemex.android.estarap1.util.StringMapArray;

/**
 * 作品リストビュー。
 *
 */
public class WorkListDynamicView extends FrameLayout {
    private static final String CLASSTAG = "estarap1." + WorkListDynamicView.class.getSimpleName();

    /**
     * Inner adapter whose row count is read from mWorkList, so notifyDataSetChanged must follow
     * every change to that list.
     */
    private WorkListAdapter mAdapter = null;
    private LayoutInflater mInflator = null;

    // Variables for Worklist.
    private String mListTitle = null;
    /**
     * Rows shown by the list; null counts as an empty list.
     */
    private StringMapArray mWorkList = null;
    /**
     * Start index for the next Downloader request; it moves forward by 30 on each request, or is
     * set to the size of a list given to setWorkList.
     */
    private int mWorkListDownloadOffset = 0;
    private boolean mShowRank = false;
    private boolean mShowDeleteBtn = false;
    private boolean mShowNoticeSettingBtn = false;
    private boolean mIsBookshelf = false;
    /**
     * When false, tapping a row shows a message instead of opening the work; showDeleteButton
     * turns it on and off.
     */
    private boolean mEnableJumpToWork = true;
    private boolean mSkipRestrictedWorkConfirmation = false;
    private String mClickFrom = "";

    private OnClickDeleteButtonListener mOnClickDeleteButtonListener = null;
    private OnClickNoticeSettingListener mOnClickNoticeSettingListener = null;

    // For async interface of StringMapArray
    public static interface Downloader {
        /**
         * Called with the current offset and a page size of 30; the view does not wait for or read
         * any result here.
         */
        public void download(int start, int limit);
    }
    /**
     * Stays set after a request and is used again by the more button, even after setWorkList with
     * a plain list.
     */
    private Downloader mDownloader = null;

    // Components
    private ListView mListView = null;
    private LinearLayout mBookShelfHistoryBtn = null;
    private View mBottomSpace = null;
    private View mMoreBtn = null;
    private View mPremExplainView = null;

    // For Screen Animation
    private int mQueueCnt = 0;
    private boolean mIsWindowFocused = false;
    /**
     * Bound to the main looper so the animation task runs on the UI thread whatever thread creates
     * the view.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mShowProgressAnim = false;
    private View mProgressOuterView = null;
    private ImageView mProgressImage = null;
    /**
     * Animation frames cycled in order; the frame shown is mProgressAnimCnt modulo this length.
     */
    private static int[] loadingBitmapRes = { R.drawable.loading1, R.drawable.loading2, R.drawable.loading3, R.drawable.loading4 };
    private int mProgressAnimCnt = 0;
    /**
     * Wall clock time of the last frame change, used to hold each frame for at least 300 ms.
     */
    private long mProgressAnimUpdatedTime = 0;


    /**
     * コンストラクタ3種。
     */
    public WorkListDynamicView(Context context) {
        super(context);
        // Every constructor ends here, so the layout and child views exist before any setter is
        // called.
        initInstance(context);
    }

    public WorkListDynamicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInstance(context);
    }

    public WorkListDynamicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInstance(context);
    }

    /**
     * ウィンドウがフォーカスを獲得または喪失した時に呼び出されるメソッド。
     * Viewがアクティビティの一番上にあるかどうか、またはアクティビティが一時停止、再開されているかどうかに応じて変動する。
     * @param hasWindowFocus ウィンドウがフォーカスを取得した場合はtrue
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Stored so the running task stops drawing frames and stops re-posting itself once focus
        // is lost.
        mIsWindowFocused = hasWindowFocus;

        // 次の画面更新用のタスクを登録していなければ登録
        if (mIsWindowFocused && mQueueCnt == 0) {
            // 次の画面更新を登録
            mQueueCnt++;
            // Starts the loop only when none is pending, so focus changing back and forth does not
            // create more than one loop.
            mHandler.postDelayed(new ScreenUpdateTask(), 10);
        }
    }

    /**
     * 画面更新タスク。
     */
    private class ScreenUpdateTask implements Runnable {
        /**
         * タスク実行。
         */
        @Override
        public void run() {
            // This task is now running, so it no longer counts as pending.
            if (mQueueCnt > 0) {
                mQueueCnt--;
            }

            // プログレスアニメーション
            if (mShowProgressAnim) {
                // The task runs about every 50 ms, but the frame moves only once more than 300 ms
                // have passed since the last change.
                if (mProgressAnimUpdatedTime + 300 < System.currentTimeMillis()) {
                    // The wrap keeps the counter from overflowing; for example a count of 5 shows
                    // loadingBitmapRes[1].
                    mProgressAnimCnt = (mProgressAnimCnt+1)%10000000;
                    if (mProgressImage != null && mIsWindowFocused) {
                        // The counter still moves while the window has no focus; only the image
                        // update is skipped.
                        mProgressImage.setImageDrawable(ResourceLoader.getDrawable(getContext(), loadingBitmapRes[mProgressAnimCnt%loadingBitmapRes.length]));
                    }
                    mProgressAnimUpdatedTime = System.currentTimeMillis();
                }
            }

            // 次のアニメーションを行う
            if (mQueueCnt == 0 && hasWindowFocus()) {
                // Posts the same task again while the window has focus; when focus returns after a
                // stop, onWindowFocusChanged starts a new loop.
                mQueueCnt++;
                mHandler.postDelayed(this, 50);
            }
        }
    }

    /**
     * instance初期化処理。
     */
    private void initInstance(Context context) {
        mInflator = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the layout into this FrameLayout, so the findViewById calls below search the
        // inflated children.
        mInflator.inflate(R.layout.worklist_dynamic_view, this, true);

        // プログレスビュー
        mProgressOuterView = findViewById(R.id.worklist_view_progress_layout);
        mProgressImage = (ImageView)findViewById(R.id.worklist_view_progress_image);

        mListView = (ListView)findViewById(R.id.worklist_dynamic_view_list);
        // Header and footer are fixed list views; adapter positions passed to getView start at the
        // first work and do not include them.
        mListView.addHeaderView(mInflator.inflate(R.layout.worklist_dynamic_view_header, null));
        mListView.addFooterView(mInflator.inflate(R.layout.worklist_dynamic_view_footer, null));

        // Set before any list exists; getCount gives 0 while mWorkList is null.
        mAdapter = new WorkListAdapter();
        mListView.setAdapter(mAdapter);

        mPremExplainView = findViewById(R.id.worklist_view_prem_explain);

        mBookShelfHistoryBtn = (LinearLayout)findViewById(R.id.worklist_view_bookshelf_change_log_button_layout);
        mBottomSpace = (View)findViewById(R.id.worklist_view_bottom_space);
        mMoreBtn = (View)findViewById(R.id.worklist_view_more);
        // The more button can be missing from the layout, so the click hookup is skipped when it
        // is.
        if (mMoreBtn != null) {
            mMoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Without a Downloader the more button does nothing.
                    if (mDownloader != null) {
                        showMoreButton(false);
                        showProgressAnimation(true);
                        // The request uses the offset before the increment: after setWorkList with
                        // a Downloader the first press asks for (30, 30), and after a plain list
                        // of 12 rows it asks for (12, 30).
                        mDownloader.download(mWorkListDownloadOffset, 30);
                        mWorkListDownloadOffset += 30;
                    }
                }
            });
        }
    }

    /**
     * 作品アイテムViewの初期化。
     * @param position 作品アイテムの位置を指定
     */
    private void initWorkItemView(View view, int position) {
        // Fills one recycled row view for a position: it picks the row's data, sets texts and
        // visibility from the flags and row keys, picks the thumbnail, and stores the position in
        // tags for the three click listeners. Each view state is set again on every call because
        // the view may still hold another row's state.
        View baseBtn = (View)view.findViewById(R.id.worklist_item_btn);
        EmojiTextView WorkListTitle = (EmojiTextView)view.findViewById(R.id.worklist_title);
        LinearLayout WorkListTitleLayout = (LinearLayout)view.findViewById(R.id.worklist_title_layout);
        TextView rankText = (TextView)view.findViewById(R.id.worklist_item_rank);
        EmojiTextView subjectText = (EmojiTextView)view.findViewById(R.id.worklist_item_subject);
        EmojiTextView authorText = (EmojiTextView)view.findViewById(R.id.worklist_item_creaname);
        EmojiTextView descriptionText = (EmojiTextView)view.findViewById(R.id.worklist_item_description);
        TextView detailText = (TextView)view.findViewById(R.id.worklist_item_description_detail_text);
        HttpImageView workImage = (HttpImageView)view.findViewById(R.id.worklist_item_image);
        ImageView shadowImage = (ImageView)view.findViewById(R.id.worklist_item_image_shadow);
        LinearLayout deleteBtnLayout = (LinearLayout)view.findViewById(R.id.worklist_item_delete_layout);
        View deleteBtn = (View)view.findViewById(R.id.worklist_item_delete_btn);
        LinearLayout noticeSettingBtnLayout = (LinearLayout)view.findViewById(R.id.worklist_item_notice_setting_layout);
        CheckBox noticeSettingBtn = (CheckBox)view.findViewById(R.id.worklist_item_setting_push_notice_checkbox);
        ImageView rightArrow = (ImageView)view.findViewById(R.id.worklist_item_arrow_right_image);

        // 作品情報
        StringMap workInfo;
        // Out of range positions or a null list give an empty map, so the code below still runs
        // and shows blank texts.
        if (mWorkList != null && position >= 0 && position < mWorkList.size()) {
            workInfo = mWorkList.safeGet(position);
        }
        else {
            workInfo = new StringMap();
        }

        // タイトル
        if (workInfo.safeGet("list_title") != null && workInfo.safeGet("list_title").length() > 0) {
            WorkListTitle.setText(workInfo.safeGet("list_title"));
            WorkListTitle.setVisibility(View.VISIBLE);
            WorkListTitleLayout.setVisibility(View.VISIBLE);
        }
        else {
            WorkListTitleLayout.setVisibility(View.GONE);
            WorkListTitle.setVisibility(View.GONE);
        }

        // 作品のタイトル、作者名
        subjectText.setText(workInfo.safeGet("subject"));
        authorText.setText(workInfo.safeGet("creaname"));

        // 作品の解説文
        if (mIsBookshelf) {
            // In bookshelf mode the description is hidden and gets no touch listener.
            descriptionText.setVisibility(View.GONE);
        }
        else {
            descriptionText.setText(workInfo.safeGet("description"));

            // The listener is attached again on each bind, so it always acts on the text now in
            // this view.
            descriptionText.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (view instanceof EmojiTextView) {
                        EmojiTextView textView = (EmojiTextView)view;
                        MyUtil.TextDecorationItem item;

                        int action = event.getAction();
                        int actionCode = action & MotionEvent.ACTION_MASK;

                        switch (actionCode) {
                            case MotionEvent.ACTION_DOWN: {
                                // Raw screen coordinates are passed to hitTest; if a decorated
                                // link item is hit, its page opens and the touch is consumed.
                                item = textView.hitTest((int)event.getRawX(), (int)event.getRawY());
                                if (item != null) {
                                    MyUtil.onClickPageLink(view.getContext(), item);
                                    return true;
                                }
                            }
                        }
                    }
                    // Returning false for every other touch lets the row's click listener still
                    // run.
                    return false;
                }
            });
        }

        // 作品の読了率や公開日、スター数表示
        StringBuilder detailTextHtml = new StringBuilder();
        // The read position is only shown in bookshelf mode and only when the row has a
        // read_page_idx value.
        if (mIsBookshelf && workInfo.safeGet("read_page_idx").length() > 0) {
            int page_num_all = workInfo.getInt("page_num");  // スマホ用の総ページ数
            // For comics, usePcComicInfo can switch the total to the PC page count.
            if (workInfo.safeGet("work_type_name").equals("comic") && MyUtil.usePcComicInfo(workInfo, workInfo))
                page_num_all = workInfo.getInt("page_num_pc");  // PC用の総ページ数

            if (workInfo.safeGet("workset_work_show_order") != null) {
                detailTextHtml.append(workInfo.safeGet("workset_work_show_order"));
                detailTextHtml.append(" ");
            }

            if (page_num_all > 0) {
                // read_page_idx counts from zero, so index 4 of 20 pages is shown as 5/20 pages.
                detailTextHtml.append(String.format(
                        "%d/%dﾍﾟｰｼﾞ",
                        workInfo.getInt("read_page_idx") + 1,
                        page_num_all
                ));
            }
        }

        // Non-pro novel and howto rows show genre, page count and status; pro rows show only
        // status.
        if (workInfo.getInt("is_prowork") == 0) {
            if (workInfo.safeGet("work_type_name").equals("novel") || workInfo.safeGet("work_type_name").equals("howto")) {
                if (detailTextHtml.length() > 0) {
                    detailTextHtml.append("<br>");
                }
                // For example genre G, page_num 12 and complete_flg 1 give G 12 pages followed by
                // a red complete label; complete_flg 0 gives the ongoing label instead.
                detailTextHtml.append(String.format(
                    "%s %sﾍﾟｰｼﾞ <font color='red'>%s</font>",
                    workInfo.safeGet("genre_name"),
                    workInfo.safeGet("page_num"),
                    (workInfo.getInt("complete_flg") != 0 ? "完結" : "連載中")
                ));
            }
        }
        else if (workInfo.getInt("is_prowork") != 0) {
            // The line break is only added when text is already present, so a block never starts
            // with an empty line.
            if (detailTextHtml.length() > 0) {
                detailTextHtml.append("<br>");
            }
            detailTextHtml.append(String.format(
                "<font color='red'>%s</font>",
                (workInfo.getInt("complete_flg") != 0 ? "完結" : "連載中")
            ));
        }

        // The update date joins the current line after a space, not a new line; comics may use the
        // PC date text instead.
        if (mIsBookshelf && workInfo.safeGet("mod_date_text").length() > 0) {
            String mod_date_text = workInfo.safeGet("mod_date_text");
            if (workInfo.safeGet("work_type_name").equals("comic") && MyUtil.usePcComicInfo(workInfo, workInfo))
                mod_date_text = workInfo.safeGet("mod_date_pc_text");

            detailTextHtml.append(
                " " +
                mod_date_text +
                "更新"
            );
        }

        if (workInfo.getInt("is_prowork") == 0) {
            // The star and review line is added only for non-pro works that have at least one star
            // or review.
            if (workInfo.getInt("star_num") > 0 || workInfo.getInt("review_num") > 0) {
                if (detailTextHtml.length() > 0) {
                    detailTextHtml.append("<br>");
                }

                if (workInfo.getInt("star_num") > 0) {
                    // The %,d pattern adds grouping separators, so 1234 stars are shown as 1,234.
                    detailTextHtml.append(String.format(
                        "ｽﾀｰ<font color='#cccc00'>★</font> %,d ",
                        workInfo.getInt("star_num")
                    ));
                }
                if (workInfo.getInt("review_num") > 0) {
                    detailTextHtml.append(String.format(
                        "ﾚﾋﾞｭｰ %,d ",
                        workInfo.getInt("review_num")
                    ));
                }
            }
        }

        // The text is built as HTML so the font colour tags show as colours.
        if (detailTextHtml.length() > 0) {
            detailText.setText(Html.fromHtml(detailTextHtml.toString()));
        }
        else {
            // Cleared when no detail applies, so a recycled view does not keep another row's text.
            detailText.setText(null);
        }

        // ランキング順位
        if (mShowRank) {
            rankText.setVisibility(View.VISIBLE);
            // The rank shows as the row's rank value with a place suffix, for example 3 becomes
            // 3位.
            if (workInfo.containsKey("rank")) {
                String rank = workInfo.safeGet("rank") +"位";
                rankText.setText(rank);
            }
        }
        else {
            rankText.setVisibility(View.GONE);
        }

        // 削除ボタン
        if (mShowDeleteBtn) {
            deleteBtnLayout.setVisibility(View.VISIBLE);
        }
        else {
            deleteBtnLayout.setVisibility(View.GONE);
        }

        // 通知設定ボタン
        if(mShowNoticeSettingBtn){
            // The check box state comes from push_notice parsed as an integer; any value above
            // zero means checked.
            noticeSettingBtn.setChecked((MyUtil.parseInt(workInfo.safeGet("push_notice"))>0));
            noticeSettingBtnLayout.setVisibility(View.VISIBLE);
        }else{
            noticeSettingBtnLayout.setVisibility(View.GONE);
        }

        // 右矢印アイコン
        if (!mShowDeleteBtn && !mShowNoticeSettingBtn) {
            // The right arrow shows only when neither the delete nor the notice control is on.
            rightArrow.setVisibility(View.VISIBLE);
        }
        else{
            rightArrow.setVisibility(View.GONE);
        }

        // 作品画像
        if (workInfo.getInt("is_prowork") != 0) {
            // Pro work thumbnails need a workset_id above zero; otherwise the image URL is
            // cleared.
            workImage.setImageType(HttpImageView.ImageType.IMAGE_PROWORK_LIST_THUMBNAIL);
            shadowImage.setVisibility(View.VISIBLE);
            int worksetId = workInfo.getInt("workset_id");
            if (worksetId > 0) {
                // A non-blank thumb_url is used first; otherwise a cover image API URL is built
                // from the workset id, a timed device key and a width of 84.
                if (workInfo.safeGet("thumb_url") != null && workInfo.safeGet("thumb_url").trim().length() > 0) {
                    workImage.setUrl(workInfo.safeGet("thumb_url"));
                } else {
                    workImage.setUrl(MyUtil.getAPIUrl(
                            "cmd=get_pro_work_cover_image" +
                                    "&key=" + MyUtil.getTimedDeviceKey(null) +
                                    "&width=84" +
                                    "&ws=" + String.valueOf(worksetId)
                    ));
                }
            }
            else {
                workImage.setUrl(null);
            }
        }
        else {
            // A thumb_url containing novel/item, noimage or loading is shown with the novel design
            // image type and no shadow; any other URL gets the normal type with a shadow.
            if (workInfo.safeGet("thumb_url").indexOf("novel/item") < 0 && workInfo.safeGet("thumb_url").indexOf("noimage") < 0 && workInfo.safeGet("thumb_url").indexOf("loading") < 0) {
                workImage.setImageType(HttpImageView.ImageType.IMAGE_UGCWORK_LIST_THUMBNAIL);
                shadowImage.setVisibility(View.VISIBLE);
            }
            else {
                // ノベルデザインの初期アイテム画像
                workImage.setImageType(HttpImageView.ImageType.IMAGE_UGCWORK_LIST_THUMBNAIL_NOVELDESIGN);
                shadowImage.setVisibility(View.GONE);
            }

            // An empty URL is passed on as null rather than as an empty string.
            String url = workInfo.safeGet("thumb_url");
            if (url.length() > 0) {
                workImage.setUrl(url);
            }
            else {
                workImage.setUrl(null);
            }
        }

        // アイテム
        baseBtn.setTag(R.id.worklist_view_item_index_tag, new Integer(position));
        // The position is read from the tag at click time, so a recycled view opens the row it now
        // shows.
        baseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int index = -1;
                Object tag = arg0.getTag(R.id.worklist_view_item_index_tag);
                if (tag != null && tag instanceof Integer) {
                    index = (Integer)tag;
                }

                // The index is checked against the current list because the list may have changed
                // since the row was bound.
                if (mWorkList != null && index >= 0 && index < mWorkList.size()) {
                    StringMap workInfo = mWorkList.safeGet(index);

                    // While jumping is off, for example while delete buttons are shown, the tap
                    // only shows a message.
                    if (!mEnableJumpToWork) {
                        MyUtil.showMessageDialog(getContext(),
                                null,
                                "作品を表示するには、右上の「完了」をタップしてください",
                                null);
                    }
                    else {
                        // 作品トップページに遷移
                        HomeActivity.startWorkTop(
                                getContext(),
                                (workInfo.getInt("is_prowork") == 1 ? true : false),
                                workInfo.getInt("workset_id"),
                                workInfo.getInt("work_id"),
                                workInfo.safeGet("work_type_name")
                        );
                    }
                }
            }
        });

        // 削除ボタン
        if (deleteBtn != null) {
            // The delete button gets its own index tag because its click does not go through the
            // row's base button.
            deleteBtn.setTag(R.id.worklist_view_item_index_tag, new Integer(position));
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    int index = -1;
                    Object tag = arg0.getTag(R.id.worklist_view_item_index_tag);
                    if (tag != null && tag instanceof Integer) {
                        index = (Integer)tag;
                    }

                    if (mWorkList != null && index >= 0 && index < mWorkList.size()) {
                        StringMap workInfo = mWorkList.safeGet(index);

                        // Pro works are named by workset_id and workset_id_orig; other works are
                        // named by work_id alone.
                        final boolean isProWork = MyUtil.parseInt(workInfo.safeGet("is_prowork")) == 0 ? false : true;
                        int workId = 0;
                        int worksetId = 0;
                        int worksetIdOrig = 0;
                        if (isProWork) {
                            worksetId = workInfo.getInt("workset_id");
                            worksetIdOrig = workInfo.getInt("workset_id_orig");
                        }
                        else {
                            workId = MyUtil.parseInt(workInfo.safeGet("work_id"));
                        }

                        // 作品削除リスナ呼び出し
                        if ((worksetId != 0 || workId != 0) && mOnClickDeleteButtonListener != null) {
                            // Reached only when the chosen id is not zero and a listener is set;
                            // otherwise the click is dropped.
                            mOnClickDeleteButtonListener.onClick(isProWork, worksetId, workId, worksetIdOrig);
                        }
                    }
                }
            });
        }


        //通知設定ボタン
        if(noticeSettingBtn!=null){
            // Uses the same tag scheme so the check box resolves its row at click time.
            noticeSettingBtn.setTag(R.id.worklist_view_item_index_tag, new Integer(position));
            noticeSettingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = -1;
                    Object tag = v.getTag(R.id.worklist_view_item_index_tag);
                    if (tag != null && tag instanceof Integer) {
                        index = (Integer)tag;
                    }

                    if (mWorkList != null && index >= 0 && index < mWorkList.size()) {
                        final StringMap workInfo = mWorkList.safeGet(index);

                        CheckBox checkBox=(CheckBox)v;
                        // By the time onClick runs the check box has already toggled, so this is
                        // the new state.
                        boolean  isChecked=checkBox.isChecked();

                        // 通知設定リスナ呼び出し
                        if(mOnClickNoticeSettingListener!=null){
                            // Gets the row's map and the new state; the view does not itself
                            // update push_notice in the row.
                            mOnClickNoticeSettingListener.onClick(workInfo, isChecked);
                        }
                    }
                }
            });
        }
    }

    /**
     * 作品をすべて削除する
     */
    public void removeAllWork(){
        // Resets to a new empty list only if one existed; a null list stays null.
        if (mWorkList != null) {
            mWorkList = new StringMapArray();
        }
        // Paging restarts from zero for the next Downloader request.
        mWorkListDownloadOffset = 0;

        mAdapter.notifyDataSetChanged();
    }

    /**
     * 表示される作品情報を設定する。
     */
    public void setWorkList(StringMapArray workList, String clickFrom) {
        // The previous list object is dropped, not cleared, so a caller's list keeps its rows.
        removeAllWork();
        mWorkList = workList;
        // Setting the offset to the list size lets the more button ask for the rows that follow
        // this list.
        mWorkListDownloadOffset = workList != null ? workList.size() : 0;
        mClickFrom = clickFrom;

        mAdapter.notifyDataSetChanged();
    }

    /**
     * ワークリスト長を取得する
     */
    public int getWorkListLength(){
        // Same count as the adapter's getCount.
        return mWorkList == null ? 0 : mWorkList.size();
    }

    /**
     * 表示される作品情報を追加する。
     */
    public void addWorkList(StringMapArray workList, String clickFrom) {
        addWorkList(workList, clickFrom, null);
    }
    public void addWorkList(StringMapArray workList, String clickFrom, String listTitle) {
        // Creates the list on first use, so rows can be added before any setWorkList call.
        if (mWorkList == null) {
            mWorkList = new StringMapArray();
        }

        // The title is put on the first incoming row's list_title key, which initWorkItemView
        // shows as a heading above that row; an empty list gets no title.
        if (listTitle != null && workList.size() > 0 && workList.safeGet(0) != null) {
            workList.safeGet(0).put("list_title", listTitle);
        }

        // Rows are added to the end and the download offset is left as it is.
        mWorkList.addAll(workList);
        mClickFrom = clickFrom;

        mAdapter.notifyDataSetChanged();
    }

    /**
     * 表示される作品情報を設定する。
     */
    public void setWorkList(Downloader downloader) {
        // Clears the rows, hides the more button and shows the progress image before the first
        // request goes out.
        removeAllWork();
        showMoreButton(false);
        showProgressAnimation(true);

        mDownloader = downloader;
        // The first request is always (0, 30), since removeAllWork just reset the offset.
        mDownloader.download(mWorkListDownloadOffset, 30);
        mWorkListDownloadOffset += 30;
    }

    /**
     * 本棚モードの場合はtrueに設定。
     */
    public void setIsBookshelf(boolean isBookshelf) {
        mIsBookshelf = isBookshelf;
    }

    /**
     * 有料会員説明文の表示、非表示を設定。
     */
    public void showPremiumExplanation(boolean show) {
        // Views missing from the layout are skipped without error.
        if (mPremExplainView != null) {
            if (show) {
                mPremExplainView.setVisibility(View.VISIBLE);
            }
            else {
                mPremExplainView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * ランキングの順位表示を設定。
     */
    public void showRank(boolean show) {
        mShowRank = show;
    }

    /**
     * 作品の削除ボタンの表示、非表示を設定。
     */
    public void showDeleteButton(boolean show) {
        mShowDeleteBtn = show;

        // 削除ボタンを表示している場合は、作品アイテムをタップした時の遷移を行わない
        if (mShowDeleteBtn) {
            // While delete buttons are shown, row taps do not open works; a later enableJumpToWork
            // call can override this.
            enableJumpToWork(false);
        }
        else {
            enableJumpToWork(true);
        }
    }

    /**
     * 通知設定ボタンの表示、非表示を設定。
     */
    public void showNoticeSettingButton(boolean show) {
        mShowNoticeSettingBtn = show;
    }

    /**
     * 本棚から履歴を見るボタンの表示、非表示を設定する。
     */
    public void showBookShelfHistoryButton(boolean show) {
        if (mBookShelfHistoryBtn != null) {
            if (show) {
                mBookShelfHistoryBtn.setVisibility(View.VISIBLE);
            }
            else {
                mBookShelfHistoryBtn.setVisibility(View.GONE);
            }
        }

        if (mBottomSpace != null) {
            if (show) {
                // The bottom spacer is shown only when the history button is hidden;
                // showMoreButton also hides it while the more button is shown.
                mBottomSpace.setVisibility(View.GONE);
            }
            else {
                mBottomSpace.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * もっと見る のボタン表示、非表示を設定する。
     */
    public void showMoreButton(boolean show) {
        if (mMoreBtn != null) {
            if (show) {
                mMoreBtn.setVisibility(View.VISIBLE);
            }
            else {
                mMoreBtn.setVisibility(View.GONE);
            }
        }

        if (mBottomSpace != null) {
            // The spacer shows only when neither the more button nor the history button is
            // visible.
            if (show || (mBookShelfHistoryBtn != null && mBookShelfHistoryBtn.getVisibility()==View.VISIBLE)) {
                mBottomSpace.setVisibility(View.GONE);
            }
            else {
                mBottomSpace.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 作品アイテムをタップした時の遷移の有無を設定する。
     */
    public void enableJumpToWork(boolean enable) {
        mEnableJumpToWork = enable;
    }

    /**
     * 作品削除ボタンをクリックしたときのイベントリスナーを登録。
     */
    public void setOnClickDeleteButtonListener(OnClickDeleteButtonListener listener) {
        mOnClickDeleteButtonListener = listener;
    }

    /**
     * 作品通知設定のイベントリスナーを登録。
     */
    public void setOnClickNoticeSettingCheckBoxListener(OnClickNoticeSettingListener listener) {
        mOnClickNoticeSettingListener = listener;
    }

    /**
     * 作品削除ボタンを押した時のリスナークラス。
     */
    public interface OnClickDeleteButtonListener {
        /**
         * Pro works get non-zero workset ids and a zero workId; other works get zero workset ids
         * and a non-zero workId.
         */
        public void onClick(boolean isProWork, int worksetId, int workId, int worksetIdOrig);
    }

    /**
     * 作品通知設定のリスナークラス。
     */
    public interface OnClickNoticeSettingListener {
        /**
         * Gets the row's own map from the list together with the new checked state.
         */
        public void onClick(StringMap work_info, boolean isChecked);
    }

    /**
     * 制限付き作品の確認を省略するかどうかを設定する。
     * @param skip 確認を省略する場合はtrue
     */
    public void skipRestrictedWorkConfirmation(boolean skip) {
        mSkipRestrictedWorkConfirmation = skip;
    }

    /**
     * プログレスアニメーションを表示する
     * @param flag 表示する場合はtrue
     */
    public void showProgressAnimation(boolean flag) {
        // The flag is read by ScreenUpdateTask, so frames only change while it is true and the
        // window has focus.
        mShowProgressAnim = flag;
        if (mProgressOuterView != null) {
            if (mShowProgressAnim)
                mProgressOuterView.setVisibility(View.VISIBLE);
            else
                mProgressOuterView.setVisibility(View.GONE);
        }
    }


    /**
     * Listviewに作品情報をセットするAdapterのための内部クラス。
     *
     */
    private class WorkListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Rows only; header and footer are added by the ListView itself.
            return mWorkList == null ? 0 : mWorkList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the row's map; callers must read mWorkList themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // A view is inflated only when the ListView has none to recycle; recycled views are
            // rebound in full below.
            if (view == null) {
                view = mInflator.inflate(R.layout.worklist_view_item, null);
            }

            // Binding is done on every call, because a recycled view still holds the last row it
            // showed.
            initWorkItemView(view, position);

            return view;
        }
    }
}
