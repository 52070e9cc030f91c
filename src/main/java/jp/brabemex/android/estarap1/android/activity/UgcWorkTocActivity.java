/*
 * Shows the chapter list of one work. The work id comes from the launching intent's "work_id"
 * extra. refreshContent clears the list and asks EstarAPI.GetUgcWorkInfo for the work and its
 * chapters, and the callback stores them and resets the render counters. onUpdateScreen then adds
 * at most one chapter row per pass, at least 100 ms apart, and every 150 ms recolours the text of
 * on-screen rows by whether their button is pressed. Each row's button maps to its chapter index
 * through mButtonIndexMap, and a click opens PageScrollActivity at that chapter's page.
 */
package jp.brabemex.android.estarap1.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.concurrent.ConcurrentHashMap;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.android.view.EmojiTextView;
import jp.brabemex.android.estarap1.util.EstarAPI;
import jp.brabemex.android.estarap1.util.MyUtil;
import jp.brabemex.android.estarap1.util.StringMap;
import jp.brabemex.android.estarap1.util.StringMapArray;

public class UgcWorkTocActivity extends EstarActivity {

    private static final String CLASSTAG = "estarap1." + UgcWorkTocActivity.class.getSimpleName();

    private LinearLayout mLayout;
    /**
     * 0 means no work; refreshContent then fetches nothing and the list stays empty.
     */
    private int mWorkId = 0;

    /**
     * Ties each row button to its index in mChapInfoList; it is cleared on every refresh, so a
     * click on a row from an earlier list finds no entry.
     */
    private ConcurrentHashMap<Button, Integer> mButtonIndexMap = new ConcurrentHashMap<Button, Integer>();
    private StringMapArray mChapInfoList = new StringMapArray();
    /**
     * Count of chapters already added as rows, which is also the index of the next one to add.
     */
    private int mChapInfoRendered = 0;
    /**
     * Time of the last row pass; the fetch callback sets it to 0 so the first row is added on the
     * next update without waiting.
     */
    private long mChapInfoRenderedTime = 0;
    /**
     * Work info from the last fetch, passed to PageScrollActivity on click; null until a fetch
     * returns.
     */
    private StringMap mCurrentWorkInfo = null;
    private long mButtonStateCheckedTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ugc_work_toc_activity);

        // Must run before refreshContent, which reads mWorkId.
        parseIntent(getIntent());

        // 画面部品を特定
        mLayout = (LinearLayout) findViewById(R.id.ugc_work_toc_list);

        refreshContent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        parseIntent(intent);

        refreshContent();
    }

    @Override
    protected void onReloadContent() {
        refreshContent();
    }

    private void parseIntent(Intent intent) {
        // Reset first so an intent without the extra clears the id left by an earlier intent
        // instead of keeping it.
        mWorkId = 0;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.containsKey("work_id")) {
                mWorkId = extras.getInt("work_id");
            }
        }
    }

    @Override
    protected void onUpdateScreen() {
        super.onUpdateScreen();

        // 100ms間引いて要素を1件ずつ追加する
        if (mChapInfoRenderedTime + 100 < System.currentTimeMillis()) {
            // Example: with 5 chapters, rows 0 to 4 are added on five passes at least 100 ms
            // apart; once mChapInfoRendered reaches 5 nothing more is added, but the timestamp
            // below still moves.
            if (mChapInfoRendered < mChapInfoList.size()) {
                // 次の要素を追加
                addChapInfoItem(mChapInfoRendered);

                mChapInfoRendered++;
            }
            mChapInfoRenderedTime = System.currentTimeMillis();
        }

        // ボタンの押下状態に応じてテキスト色を変える。150ms間引く。
        if (mButtonStateCheckedTime + 150 < System.currentTimeMillis()) {
            if (mLayout != null) {
                int childCount = mLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    // 子供を取り出す
                    View view = mLayout.getChildAt(i);

                    // 画面上に表示されているかどうかをチェック
                    Rect r = new Rect();
                    // Rows scrolled out of view give false here and are skipped, so only visible
                    // rows are recoloured.
                    if (view == null || view.getGlobalVisibleRect(r) == false) {
                        continue;
                    }

                    // 子供から Buttonを取り出す
                    View btn = view.findViewById(R.id.ugc_work_toc_item_button);
                    // 子供から EmojiTextViewを取り出す
                    EmojiTextView ugcWorkTocItemText = (EmojiTextView) view.findViewById(R.id.ugc_work_toc_item_text);

                    // ボタンの押下状態に応じて色を変える
                    boolean pressed = false;
                    // The ids set in addChapInfoItem let these lookups find this row's own button
                    // and text, because the search starts from the row frame.
                    if (btn != null && btn.isPressed()) {
                        pressed = true;
                    }
                    if (ugcWorkTocItemText != null) {
                        // White while the button is held, black otherwise.
                        ugcWorkTocItemText.setTextColor(pressed ? Color.WHITE : Color.BLACK);
                    }
                }
            }

            mButtonStateCheckedTime = System.currentTimeMillis();
        }
    }

    /**
     * Builds one row: a frame of item height holding a full-size button and, above it, a centred
     * LinearLayout with the chapter subject. It appends the row to mLayout and records the
     * button's index. onUpdateScreen calls it with consecutive indices.
     */
    private void addChapInfoItem(int buttonIndex) {
        StringMap chapInfo = mChapInfoList.safeGet(buttonIndex);

        // サイズをリソースから取得
        int FrameHeight = getResources().getDimensionPixelSize(R.dimen.ugc_work_toc_item_height);

        // ボタンを作成
        Button btn = new Button(mLayout.getContext());
        // Every row reuses this id and the text id, and onUpdateScreen looks them up inside each
        // row frame.
        btn.setId(R.id.ugc_work_toc_item_button);
        FrameLayout.LayoutParams btnlp = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                FrameHeight);
        btn.setLayoutParams(btnlp);
        btn.setBackgroundResource(R.drawable.common_greybtn_selector);
        // 配置用フレームを作成
        FrameLayout fl = new FrameLayout(mLayout.getContext());
        LinearLayout.LayoutParams fllp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                FrameHeight);
        fl.setLayoutParams(fllp);
        fl.addView(btn);
        // テキストを生成
        EmojiTextView tv = new EmojiTextView(mLayout.getContext());
        // サイズをリソースから取得
        tv.setTextSize(getResources().getDimension(R.dimen.ugc_work_toc_item_text_size));
        tv.setId(R.id.ugc_work_toc_item_text);
        LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(tvlp);
        tv.setText(chapInfo.safeGet("subject"));
        // 他ボタンと同じサイズを使う
        tv.setTextSize(getResources().getDimension(R.dimen.common_button_text_size));
        // テキストのレイアウト
        LinearLayout ll = new LinearLayout(mLayout.getContext());
        FrameLayout.LayoutParams lllp = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                FrameHeight);
        ll.setLayoutParams(lllp);
        ll.setGravity(Gravity.CENTER);
        // Padding is in pixels, 40 on each side, keeping long subjects away from the row edges.
        ll.setPadding(40, 0, 40, 0);
        ll.addView(tv);
        // Added after the button, so the text is drawn over it.
        fl.addView(ll);
        mLayout.addView(fl);
        // ボタンのクリック定義
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // イベントを発生したボタン
                Button b = (Button) v;
                // ボタンからチャプタインデックスに変換
                if (mButtonIndexMap.containsKey(b) == false) {
                    // A button missing from the map belongs to a list from before the last
                    // refresh, which cleared the map.
                    return;
                }
                int index = mButtonIndexMap.get(b);
                // インデックスから StringMapを取り出す
                if (index < 0 || mChapInfoList.size() <= index) {
                    // Guards against a later fetch that replaced the list with a shorter one.
                    return;
                }
                // The opening page is page_no minus one, floored at 0: page_no 1 gives 0, and
                // page_no 0 also gives 0.
                StringMap chapInfo = mChapInfoList.safeGet(index);
                // 次画面に遷移
                PageScrollActivity.startActivity(v.getContext(), mCurrentWorkInfo, mWorkId, false, 0,
                        mCurrentWorkInfo.safeGet("work_type_name"),
                        mCurrentWorkInfo.safeGet("work_genre_name"),
                        Math.max(0, chapInfo.getInt("page_no") - 1), 0,
                        MyUtil.parseInt(chapInfo.safeGet("page_viewable_type")),
                        2);
            }
        });
        // The key is the Button object itself, so each listener finds the index of its own row.
        mButtonIndexMap.put(btn, buttonIndex);
    }

    /**
     * Clears the rows and chapter data before the fetch so the old list is not shown while it
     * runs; mChapInfoRendered is reset only when the data arrives.
     */
    private void refreshContent() {
        // リストをクリア
        mLayout.removeAllViews();
        // 情報をクリア
        mChapInfoList = new StringMapArray();
        mButtonIndexMap.clear();
        // データを取得
        if (mWorkId != 0) {
            showProgressAnimation(true);
            EstarAPI.GetUgcWorkInfo.execute("", null, mWorkId,
                    new EstarAPI.GetUgcWorkInfo.Renderer() {
                        @Override
                        public void render(Object obj, int work_id, StringMap work_info,
                                StringMapArray chap_info_list, StringMapArray rel_work_list) {
                            showProgressAnimation(false);
                            // 作品情報を保持
                            mCurrentWorkInfo = work_info;
                            // Replacing the list and zeroing both counters restarts the row-by-row
                            // build on the next onUpdateScreen.
                            mChapInfoList = chap_info_list;
                            // レンダリング情報に初期値を設定
                            mChapInfoRendered = 0;
                            mChapInfoRenderedTime = 0;
                        }
                    });
        }
    }
}
